/*
 * Signs a user in through QQ, WeChat or Weibo and, once the server confirms, forwards the article
 * passed in as "artical" to CommitArticalActivity. onCreate loads the MenuManager config, builds
 * the Tencent instance and listeners, then calls tencentAuth at once. loginSucess sends the user
 * profile with the stored uid to the server, and onResponse decides success from the parsed
 * status. The WeChat and Weibo buttons hand off to their own activities and close this one.
 */
package com.galvetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvetor.Json.LoginResult;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.ResponseCallback;
import com.galvetor.net.ServerRequest;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexyulele.MenuManager;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;
import org.sytavik.wbpalmstar.widgetone.uexyulele.UserInfo;
import org.sytavik.wbpalmstar.widgetone.uexyulele.wxapi.WXEntryActivity;

public class LoginActivity extends BaseAvatarActivity implements
		ResponseCallback {
	private final String scope = "get_simple_userinfo";
	public static Tencent tencentAuth;
	com.tencent.connect.UserInfo userInfoApi = null;
	private LoginListener qqLoginListener;
	private LoginListener userInfoListener;
	/**
	 * The article is kept as an Object and cast to Parcelable only when forwarded; a null value
	 * passes through as a null extra.
	 */
	private Object article;

	private MenuManager appConfig = new MenuManager();
	UserInfo loginHelper = new UserInfo();

	/**
	 * The request carries appConfig's uid, so appConfig.load() in onCreate must run before
	 * this.
	 */
	void loginSucess(String userType, String userPic, String userName) {
		String url = ApiUrls.getUserInfoUrl(userType, userPic, userName,
				appConfig.getUid());
		ServerRequest request = new ServerRequest(url);
		request.setListener(this);
		request.execute();
	}

	/**
	 * Any exception, such as a missing key, is swallowed. tencentAuth receives nothing unless all
	 * three values are non-empty, and because the method is static it relies on initTencent having
	 * set tencentAuth.
	 */
	public static void saveToken(JSONObject values) {
		try {
			String token = values.getString("access_token");
			String expires = values.getString("expires_in");
			String openId = values.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				tencentAuth.a(token, expires);
				tencentAuth.a(openId);
			}
		} catch (Exception e) {

		}
	}

	private void initTencent() {
		tencentAuth = Tencent.a("YOUR_QQ_APP_ID",
				getApplicationContext());
		qqLoginListener = new LoginListener(this, this);
		userInfoListener = new LoginListener(this, this, scope);
	}
	

	public void fetchUserInfo() {
		userInfoApi.a(userInfoListener);
	}
	

	@Override
	public void onResponse(String url, byte type, String message) {
		// Success needs type 1, a body that parses and a status of 1; every other path falls
		// through to the failure toast below.
		if (type == 1) {
			LoginResult result = new com.json.mapper.JsonMapper().fromJson(message,
					LoginResult.class);
			if (result != null) {
				if (result.status == 1) {
					Toast.makeText(this, getString(R.string.login_sucess),
							Toast.LENGTH_SHORT).show();
					// RESULT_OK here is what lets a caller such as NewsPaperCommitArticalActivity
					// stay open after login.
					setResult(RESULT_OK);
					Intent intent = new Intent(this, CommitArticalActivity.class);
					intent.putExtra("artical", (Parcelable)article);
					startActivity(intent);
					finish();
					return;
				}
			}
		}
		Toast.makeText(this, getString(R.string.login_failed),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Non-OK results are dropped here and are not forwarded.
		if (resultCode == RESULT_OK) {
			Tencent.a(requestCode, resultCode, intent,
					new LoginListener(LoginActivity.this, this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		article = getIntent().getParcelableExtra("artical");
		appConfig.load();
		initTencent();
		tencentAuth.a(this, "all", new LoginListener(this, this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	public void onQQLoginClick(View view) {
		tencentAuth.a(this, "all", new LoginListener(this, this));
	}

	public void onWeiXinLoginClick(View view) {
		Intent intent = new Intent(this, WXEntryActivity.class);
		intent.putExtra("action", "login");
		startActivity(intent);
		// Finishing without setResult means a caller waiting through startActivityForResult
		// receives RESULT_CANCELED.
		finish();
	}

	public void onWeiboLoginClick(View view) {
		Intent intent = new Intent(this, WBLoginActivity.class);
		startActivity(intent);
		finish();
	}

}
