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
		// msgGuideLoaded asks for the device config, msgInit asks for the home and msgEnterMain
		// leaves the start screen.
		switch (msg.what) {
		case StartActivity.msgGuideLoaded:

			activity.requestDeviceConfig();
			break;
		case StartActivity.msgInit:
			activity.requestGuide();
			break;
		case StartActivity.msgEnterMain:
			// destroyed makes leaving happen once. Other pending msgEnterMain messages are removed so
			// none starts a second screen.
			if (!activity.destroyed) {
				activity.destroyed = true;
				activity.handler.removeMessages(StartActivity.msgEnterMain);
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
