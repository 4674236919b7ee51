/*
 * Receiver that BaseActivity registers for CQApp.stopKey. It keeps a strong reference to its
 * activity until that activity unregisters it in onDestroy.
 */
package com.galvetor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes its owning screen whenever any broadcast it is registered for arrives.
 */
class BaseFinishReceiver extends BroadcastReceiver {
	private final BaseActivity owner;

	BaseFinishReceiver(BaseActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.finish();
	}

}
