// Stand-in for the QQ connect SDK (sign-in and share): login answers as QQ does for a user who
// accepts, for the stand-in account of the system properties standin.qq.openid (default
// "QQ10001"), to a screen still open (a closed one gets no answer, as on a phone); the access
// tokens it issues are remembered so that UserInfo can check them. Share logs what it was given
// and answers "sent".
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static final String TAG = "StandIn";
	private static final String EXPIRES_IN = "7776000";
	/** Access tokens issued by login, each with the openid it belongs to. */
	private static final Map<String, String> ISSUED = new HashMap<String, String>();
	private static int counter;

	private final String appId;
	private String accessToken;
	private String expiresIn;
	private String openId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent a(String appId, Context context) {
		Log.i(TAG, "qq: create for app " + appId + " in " + context.getPackageName());
		return new Tencent(appId);
	}

	/** Sets the session's access token and its lifetime in seconds. */
	public void a(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}

	/** Sets the session's openid. */
	public void a(String openId) {
		this.openId = openId;
	}

	/** The session's access token. */
	public String b() {
		return accessToken;
	}

	/** Login: the user accepts at once, so the listener gets the new session. */
	public int a(final Activity activity, String scope, final IUiListener listener) {
		String account = System.getProperty("standin.qq.openid", "QQ10001");
		String token;
		synchronized (ISSUED) {
			counter++;
			token = "qq-token-" + account + "-" + counter;
			ISSUED.put(token, account);
		}
		Log.i(TAG, "qq: login for app " + appId + ", scope " + scope + ", account " + account);
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("access_token", token);
			response.put("expires_in", EXPIRES_IN);
			response.put("openid", account);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		accessToken = token;
		expiresIn = EXPIRES_IN;
		openId = account;
		// Answers at once without opening QQ, so login never ends in onCancel or onError.
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && !activity.isFinishing()) {
					listener.onComplete(response);
				}
			}
		});
		return 0;
	}

	/** Share to QQ: logs what would be shared and answers "sent". */
	public void a(Activity activity, Bundle params, final IUiListener listener) {
		Log.i(TAG, "qq share: title=" + params.getString("title")
				+ " summary=" + params.getString("summary")
				+ " targetUrl=" + params.getString("targetUrl")
				+ " imageUrl=" + params.getStringArrayList("imageUrl"));
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// Answers ret 0 without opening QQ or checking params, both of which the SDK does.
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(response);
				}
			}
		});
	}

	/**
	 * Hands an activity result to the listener when it carries a QQ answer (a JSON string in the
	 * "key_response" extra). Returns whether the result was one.
	 */
	public static boolean a(int requestCode, int resultCode, Intent data, final IUiListener listener) {
		// requestCode and resultCode are ignored, and onCancel is never called, unlike the SDK.
		final String raw = data == null ? null : data.getStringExtra("key_response");
		if (raw == null) {
			return false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				JSONObject json;
				try {
					json = new JSONObject(raw);
				} catch (JSONException e) {
					listener.onError(new UiError(-4, "response is not JSON", raw));
					return;
				}
				listener.onComplete(json);
			}
		});
		return true;
	}

	/** The openid an access token was issued to by login, or null (used by UserInfo). */
	public static String issuedOpenId(String accessToken) {
		synchronized (ISSUED) {
			return accessToken == null ? null : ISSUED.get(accessToken);
		}
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
