/*
 * Finishes the owning activity whenever a broadcast it is registered for arrives. The intent and
 * its action are never checked.
 */
package com.galvetor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityFinishReceiver extends BroadcastReceiver {
	private final BaseAvatarActivity owner;

	ActivityFinishReceiver(BaseAvatarActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.finish();
	}

}
