package com.galvetor.ui.activity;

import android.os.Handler;
import android.os.Message;

class ArticalDetailHandler extends Handler {
	final ArticalDetailActivity activity;

	ArticalDetailHandler(
			ArticalDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Overriding dispatchMessage routes every message, whatever its what or callback, to
	 * addLowerFragments. Posted Runnables are never run.
	 */
	@Override
	public void dispatchMessage(Message message) {
		activity.addLowerFragments();
	}
}
