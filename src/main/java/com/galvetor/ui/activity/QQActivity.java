/*
 * In share mode (an "action" extra of "share") it builds a QQ share bundle from the intent extras,
 * passes it to tencentApi.a and finishes; with any other action it finishes at once. It also holds
 * login entry points. The QQ button calls tencentApi.a with scope "all" and a new QQLoginListener,
 * while the WeiXin and Weibo buttons start their own activities and finish this one. loginSucess
 * sends the user type, picture and name with the stored uid to the app server, and onResponse
 * turns the reply into a toast and a result code. tencentApi is static, so saveTokenFromJson works
 * on whichever instance initTencent last created.
 */
package com.galvetor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvetor.net.ApiUrls;
import com.galvetor.net.ResponseCallback;
import com.galvetor.net.ServerRequest;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexyulele.MenuManager;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;
import org.sytavik.wbpalmstar.widgetone.uexyulele.UserInfo;
import org.sytavik.wbpalmstar.widgetone.uexyulele.wxapi.WXEntryActivity;

public class QQActivity extends BaseAvatarActivity implements
		ResponseCallback {
	/**
	 * Given to the user-info listener created in initTencent.
	 */
	private final String userInfoScope = "get_simple_userinfo";
	/**
	 * Static so that saveTokenFromJson can reach it without an instance. It holds the object from
	 * the most recent initTencent call and is null until one runs.
	 */
	public static Tencent tencentApi;
	// 用于获取用户信息的api调用
	com.tencent.connect.UserInfo userInfoApi = null;

	private MenuManager appConfig = new MenuManager();
	private String shareTitle, shareUrl, shareImageUrl, shareSummary;
	private QQLoginListener shareListener, userInfoListener;
	UserInfo preferenceStore = new UserInfo();
	private IntentFilter receiverFilter = new IntentFilter();
	/**
	 * closeReceiver is registered for this action only in share mode. receiverRegistered records
	 * that, so onDestroy unregisters the receiver only when it was actually registered.
	 */
	String closeAction = "activity_quite";
	private BroadcastReceiver closeReceiver = new QQFinishReceiver(this);
	private boolean receiverRegistered = false;
	/**
	 * Receives message 0 three seconds after onStart. onResume removes it, so it reaches
	 * QQMessageHandler only if the activity has not resumed within that time.
	 */
	Handler timeoutHandler = new QQMessageHandler(this);

	/**
	 * The app server's reply comes back through onResponse, where only a body of "1" counts as
	 * success.
	 */
	void loginSucess(String userType, String userPic, String userName) {
		String url = ApiUrls.getUserInfoUrl(userType, userPic, userName,
				appConfig.getUid());
		ServerRequest request = new ServerRequest(url);
		request.setListener(this);
		request.execute();
	}

	/**
	 * Reads access_token, expires_in and openid, and passes them on only when all three are
	 * non-empty: first the token with its expiry, then the openid. If a key is missing, getString
	 * throws, the exception is swallowed, and nothing is stored.
	 */
	public static void saveTokenFromJson(JSONObject authJson) {
		try {
			String accessToken = authJson.getString("access_token");
			String expireSecond = authJson.getString("expires_in");
			String openId = authJson.getString("openid");
			if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expireSecond)
					&& !TextUtils.isEmpty(openId)) {
				tencentApi.a(accessToken, expireSecond);
				tencentApi.a(openId);
			}
		} catch (Exception e) {}
	}

	
	/**
	 * req_type 0 and cflag 1 are sent as given, and the single image URL goes in a one-element
	 * list. The target URL is the given url with "/fx/1" appended, so a url ending in /a/9 becomes
	 * /a/9/fx/1.
	 */
	private void shareToQQ() {
		final Bundle params = new Bundle();
		params.putInt("req_type", 0);
		params.putString("title", shareTitle); // 标题
		params.putString("summary", shareSummary); // 分享描述
		params.putString("targetUrl", shareUrl + "/fx/1"); // 目标跳转链接
		ArrayList<String> imageUrl = new ArrayList<String>();
		imageUrl.add(shareImageUrl); // 分享图 链接url
		params.putStringArrayList(
				"imageUrl", imageUrl);
		params.putInt("cflag", 1);
		tencentApi.a(QQActivity.this,
				params, shareListener);
		finish();
	}

	/**
	 * Must run before anything uses tencentApi or the two listeners; onCreate calls it right after
	 * loading the config.
	 */
	private void initTencent() {
		tencentApi = Tencent.a(
				"YOUR_QQ_APP_ID", getApplicationContext());
		shareListener = new QQLoginListener(
				QQActivity.this, this);
		userInfoListener = new QQLoginListener(
				QQActivity.this, this, userInfoScope);
	}

	public void fetchUserInfo() {
		userInfoApi.a(userInfoListener);
	}

	/**
	 * Only status 1 with a body of exactly "1" counts as success: it shows a toast, sets RESULT_OK
	 * and finishes. Any other body or status shows the failure toast and leaves the activity open.
	 */
	@Override
	public void onResponse(String request, byte status, String result) {
		if (status == 1) {
			if (result.equals("1")) {
				Toast.makeText(this, this.getString(R.string.login_sucess),
						Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, this.getString(R.string.login_failed),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, this.getString(R.string.login_failed),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result is handed to the static Tencent.a with a freshly created QQLoginListener,
		// not the shareListener field.
		Tencent.a(requestCode,
				resultCode, data, new QQLoginListener(QQActivity.this, this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appConfig.load();
		initTencent();
		// Extras are read only in share mode: "discrupt" carries the summary and "imgurl" the
		// image link.
		if ("share".equals(getIntent().getStringExtra("action"))) {
			shareUrl = getIntent().getStringExtra("url");
			shareTitle = getIntent().getStringExtra("title");
			shareSummary = getIntent().getStringExtra("discrupt");
			shareImageUrl = getIntent().getStringExtra("imgurl");
			shareToQQ();
			
			// Registered after shareToQQ has already called finish, so the receiver stays
			// registered until onDestroy.
			receiverFilter.addAction(closeAction);
			registerReceiver(closeReceiver, receiverFilter);
			receiverRegistered = true;
		} else {
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			unregisterReceiver(closeReceiver);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	

	public void onQQLoginClick(View view) {
		tencentApi.a(this, "all",
				new QQLoginListener(QQActivity.this, this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		timeoutHandler.removeMessages(0);
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with removeMessages(0) in onResume.
		timeoutHandler.sendEmptyMessageDelayed(0, 3000);
	}
	
	public void onWeiXinLoginClick(View view) {
		startActivity(new Intent(this, WXEntryActivity.class));
		finish();
	}

	public void onWeiboLoginClick(View view) {
		startActivity(new Intent(this, WBLoginActivity.class));
		finish();
	}

	
}
