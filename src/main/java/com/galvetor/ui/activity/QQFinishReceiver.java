/*
 * Finishes the QQActivity whenever a broadcast it is registered for arrives. The intent and its
 * action are never checked.
 */
package com.galvetor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class QQFinishReceiver extends BroadcastReceiver {
	private final QQActivity activity;

	QQFinishReceiver(QQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}

}
