/*
 * Holds one OAuth 2 credential set built from a Bundle of string values. fromBundle reads each key
 * through readString with an empty default, turns the relative expires_in seconds into an absolute
 * millisecond time, and stores the other values as given. isSessionValid checks only that the
 * access token is non-empty and does not look at the expiry.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String uid = "";
	private String accessToken = "";
	private String refreshToken = "";
	private long expiresTime = 0;
	private String phoneNum = "";

	/**
	 * Returns defValue when the bundle is null or has no non-null string under the key.
	 */
	private static String readString(Bundle bundle, String key, String defValue) {
		String value;
		if (bundle == null || (value = bundle.getString(key)) == null) {
			return defValue;
		} else
			return value;

	}

	private void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(accessToken);
	}

	public String getUid() {
		return uid;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	/**
	 * Converts seconds into an absolute time in milliseconds, e.g. "3600" at time T gives T +
	 * 3,600,000. An empty value or "0" leaves expiresTime as it was, and a non-numeric value
	 * throws NumberFormatException.
	 */
	public void setExpiresIn(String expiresIn) {
		if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
			setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	/**
	 * Returns null for a null bundle; keys that are missing become empty strings.
	 */
	public static Oauth2AccessToken fromBundle(Bundle values) {
		Oauth2AccessToken token = null;
		if (values != null) {
			token = new Oauth2AccessToken();
			token.setUid(Oauth2AccessToken.readString(values, "uid", ""));
			token.setAccessToken(Oauth2AccessToken.readString(values, "access_token", ""));
			token.setExpiresIn(Oauth2AccessToken.readString(values, "expires_in", ""));
			token.setRefreshToken(Oauth2AccessToken.readString(values, "refresh_token", ""));
			token.setPhoneNum(Oauth2AccessToken.readString(values, "phone_num", ""));
		}
		return token;
	}

	@Override
	public String toString() {
		return "uid: " + this.uid + ", " + "access_token: " + this.accessToken + ", " + "refresh_token: "
				+ this.refreshToken + ", " + "phone_num: " + this.phoneNum + ", " + "expires_in: "
				+ Long.toString(this.expiresTime);
	}

}
