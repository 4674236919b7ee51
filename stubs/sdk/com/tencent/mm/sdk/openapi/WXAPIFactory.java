// Stand-in for the WeChat SDK (sign-in and share): creates the API object.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// Ignores checkSignature, unlike the SDK.
		return new StandInWXAPI(context, appId);
	}
}
