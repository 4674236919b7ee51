// Stand-in for the JPush push client: no push service is reached; the calls are logged and the
// action and extra names used by the app's push receiver are defined here.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static final String TAG = "StandIn";

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "push: debug mode " + debug);
	}

	/**
	 * Only logs, so no registration-ID broadcast follows here, as one does after the real init
	 * registers with the push service.
	 */
	public static void init(Context context) {
		Log.i(TAG, "push: init for " + context.getPackageName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "push: resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "push: pause " + context.getClass().getName());
	}
}
