// Stand-in for the Weibo SDK (sign-in and share): the share API.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Intent;

public interface g {
	/** Sends a share request. */
	boolean a(Activity activity, h request, com.sina.weibo.sdk.auth.a_2 authInfo, String accessToken,
			com.sina.weibo.sdk.a.c listener);

	/** Reads Weibo's answer from an intent; returns whether it held one. */
	boolean a(Intent intent, f handler);
}
