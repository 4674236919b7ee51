/*
 * Builds a Weibo access token from values kept in the com_weibo_sdk_android preferences file, and
 * returns null only when the context is null.
 */
package com.galvetor.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class WeiboAccountStore {

	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";
	private static final String KEY_REFRESH_TOKEN = "refresh_token";

	/**
	 * 从 SharedPreferences 读取 Token 信息。
	 * 
	 * @param context 应用程序上下文环境
	 * @return 返回 Token 对象
	 */
	public static com.sina.weibo.sdk.auth.Oauth2AccessToken loadAccount(Context context) {
		if (context == null) {
			return null;
		}

		com.sina.weibo.sdk.auth.Oauth2AccessToken token = new com.sina.weibo.sdk.auth.Oauth2AccessToken();

		SharedPreferences pref = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_APPEND);
		// Missing keys fall back to empty strings and an expiry of 0, so a token object is
		// returned even when nothing was saved.
		token.setUid(pref.getString(KEY_UID, ""));
		token.setAccessToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));

		return token;
	}

}
