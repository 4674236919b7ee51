/*
 * Resets MainActivity's back-press counter when a message with what 0 arrives. Messages with any
 * other what value are ignored.
 */
package com.galvetor.ui.activity;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {

		switch (msg.what) {
		case 0:
			activity.backPressCount = 0;
		}
	}

}
