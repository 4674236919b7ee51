package com.galvetor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.galvetor.Json.QQUserInfoJson;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Login callback. Without a scope, the result is the login response. With a scope, the result is
 * the user info JSON.
 */
class LoginListener implements IUiListener {
	private Context context;
	private String scope;
	private boolean cancelled;
	final LoginActivity activity;

	public LoginListener(LoginActivity act, Context context) {
		this.activity = act;
		this.context = context;
	}

	public LoginListener(LoginActivity act, Context context, String scope) {
		this.activity = act;
		this.context = context;
		this.scope = scope;
	}

	@Override
	public void onCancel() {
		activity.finish();
		if (cancelled) {
		}
	}

	@Override
	public void onError(UiError arg0) {
		activity.finish();
		if (cancelled) {

		}
	}

	@Override
	public void onComplete(Object arg0) {
		if (!cancelled) {
			if (scope == null) {
				// Stores the session and then fetches the user info through a new UserInfo.
				LoginActivity.saveToken((JSONObject) arg0);
				activity.userInfoApi = new UserInfo(activity, LoginActivity.tencentAuth.b());
				activity.fetchUserInfo();
			} else {
				com.json.mapper.JsonMapper mapper = new com.json.mapper.JsonMapper();
				QQUserInfoJson info = mapper.fromJson(arg0.toString(), QQUserInfoJson.class);
				Log.d("storage", info.figureurl_1);
				Log.d("storage", "userinfo:" + arg0.toString());

				// Type "1" is the value BaseActivity later reads back to choose the
				// QQUserInfoJson parser.
				activity.loginSucess("1", info.figureurl_qq_1, info.nickname);
				activity.loginHelper.saveLoginInfo(arg0.toString(), "1");

				// RESULT_OK tells the caller the login succeeded before the screen closes.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}

		}
	}

}
