// Stand-in for the Weibo SDK (sign-in and share): single sign-on. Authorize answers as Weibo does
// for a user who accepts, for the stand-in account of the system properties standin.weibo.uid
// (default "20001") and standin.weibo.token (default "weibo-token-20001"), to a screen still open
// (a closed one gets no answer, as on a phone).
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class a {
	private final Activity activity;
	private final com.sina.weibo.sdk.auth.a_2 authInfo;
	private com.sina.weibo.sdk.a.c pending;

	public a(Activity activity, com.sina.weibo.sdk.auth.a_2 authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	/** Authorize: the listener gets the stand-in account's token once. */
	public void a(final com.sina.weibo.sdk.a.c listener) {
		pending = listener;
		String uid = System.getProperty("standin.weibo.uid", "20001");
		String token = System.getProperty("standin.weibo.token", "weibo-token-20001");
		final Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", token);
		values.putString("expires_in", "86400");
		values.putString("refresh_token", token + "-refresh");
		Log.i("StandIn", "weibo: authorize " + authInfo + " from " + activity.getClass().getName() + " for uid " + uid);
		// Answers without opening the Weibo app or web page, which the SDK does first.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(listener, values);
			}
		});
	}

	/** The authorize result: passed on when an authorize waits and the data holds a token. */
	public void a(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are ignored and cancel is never reported, unlike the SDK's
		// callback.
		if (pending != null && data != null && data.hasExtra("access_token")) {
			deliver(pending, data.getExtras());
		}
	}

	private void deliver(com.sina.weibo.sdk.a.c listener, Bundle values) {
		if (pending != listener || listener == null || activity.isFinishing()) {
			return;
		}
		pending = null;
		listener.a(values);
	}
}
