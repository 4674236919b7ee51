/*
 * Sends a broadcast carrying QQActivity's closeAction for every message it dispatches, whatever
 * the message's what value or contents.
 */
package com.galvetor.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class QQMessageHandler extends Handler {
	final QQActivity activity;

	QQMessageHandler(QQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {

		activity.sendBroadcast(new Intent(activity.closeAction));
	}

}
