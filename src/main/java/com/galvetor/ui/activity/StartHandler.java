package com.galvetor.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class StartHandler extends Handler {
	final StartActivity activity;

	StartHandler(StartActivity activity) {
		this.activity = activity;

	}

	@Override
	public void dispatchMessage(Message msg) {
		// 0 asks for the device config, 4 asks for the home and 3 leaves the start screen.
		switch (msg.what) {
		case 0:

			activity.requestDeviceConfig();
			break;
		case 4:
			activity.requestGuide();
			break;
		case 3:
			// destroyed makes leaving happen once. Other pending 3 messages are removed so none
			// starts a second screen.
			if (!activity.destroyed) {
				activity.destroyed = true;
				activity.handler.removeMessages(3);
				if (activity.adLoadDone) {
					// 进入
					Intent intent = new Intent(activity, IntroduceActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					Intent intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}

			}
			break;
		}
	}

}
