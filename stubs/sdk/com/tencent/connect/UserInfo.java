// Stand-in for the QQ connect SDK (sign-in and share): the user-profile request. A token issued by
// the stand-in login gets the profile of the stand-in account (system properties
// standin.qq.nickname, default "QQ读者", and standin.qq.figureurl, default
// "http://app.example/upload/avatar/qq.png"); any other token gets error 100030.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final String accessToken;

	public UserInfo(Context context, String accessToken) {
		this.accessToken = accessToken;
	}

	/** Gets the signed-in user's profile. */
	public void a(final IUiListener listener) {
		final String openId = Tencent.issuedOpenId(accessToken);
		Log.i("StandIn", "qq: user info for token " + accessToken + " -> " + openId);
		JSONObject profile = null;
		if (openId != null) {
			String figure = System.getProperty("standin.qq.figureurl", "http://app.example/upload/avatar/qq.png");
			profile = new JSONObject();
			try {
				profile.put("ret", 0);
				profile.put("msg", "");
				profile.put("nickname", System.getProperty("standin.qq.nickname", "QQ读者"));
				profile.put("gender", "男");
				profile.put("figureurl", figure);
				profile.put("figureurl_1", figure);
				profile.put("figureurl_2", figure);
				profile.put("figureurl_qq_1", figure);
				profile.put("figureurl_qq_2", figure);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		final JSONObject answer = profile;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (answer != null) {
					listener.onComplete(answer);
				} else {
					listener.onError(new UiError(100030, "invalid token", null));
				}
			}
		});
	}
}
