// Stand-in for the Weibo SDK (sign-in and share): the share API. A share is logged and answered
// "sent" as Weibo does: by starting the calling activity again with the answer in the extras
// "_weibo_resp_errcode" and "_weibo_transaction", which a(Intent, f) reads.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.api.WebpageObject;

class StandInShareApi implements g {
	static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
	static final String EXTRA_TRANSACTION = "_weibo_transaction";

	private final String appKey;

	StandInShareApi(String appKey) {
		this.appKey = appKey;
	}

	@Override
	public boolean a(final Activity activity, h request, com.sina.weibo.sdk.auth.a_2 authInfo, String accessToken,
			com.sina.weibo.sdk.a.c listener) {
		WebpageObject page = request == null || request.c == null ? null : request.c.a;
		if (page == null) {
			Log.i("StandIn", "weibo share (app " + appKey + "): nothing to share");
			return false;
		}
		Log.i("StandIn", "weibo share (app " + appKey + "): title=" + page.d + " description=" + page.e
				+ " link=" + page.a + " text=" + page.g
				+ " thumbnail=" + (page.thumbData == null ? 0 : page.thumbData.length) + " bytes"
				+ " signed in=" + (accessToken != null && accessToken.length() > 0));
		// Every share is answered sent without the Weibo share screen the SDK opens, so none is
		// ever cancelled.
		final Intent answer = new Intent(activity, activity.getClass());
		answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		answer.putExtra(EXTRA_ERRCODE, 0);
		answer.putExtra(EXTRA_TRANSACTION, request.a);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(answer);
			}
		});
		return true;
	}

	@Override
	public boolean a(Intent intent, f handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
			return false;
		}
		c response = new c();
		response.b = intent.getIntExtra(EXTRA_ERRCODE, 2);
		handler.a(response);
		return true;
	}
}
