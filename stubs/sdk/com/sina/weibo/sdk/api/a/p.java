// Stand-in for the Weibo SDK (sign-in and share): creates the share API.
package com.sina.weibo.sdk.api.a;

import android.content.Context;

public class p {
	private p() {
	}

	public static g a(Context context, String appKey) {
		return new StandInShareApi(appKey);
	}
}
