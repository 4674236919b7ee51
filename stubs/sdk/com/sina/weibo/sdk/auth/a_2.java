// Stand-in for the Weibo SDK (sign-in and share): the app's registration details (app key,
// redirect URL, requested scope) handed to sign-in and share.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class a_2 {
	private final String appKey;
	private final String redirectUrl;
	private final String scope;

	public a_2(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	@Override
	public String toString() {
		return "appKey=" + appKey + " redirectUrl=" + redirectUrl + " scope=" + scope;
	}
}
