/*
 * Weibo screen with two modes, chosen in onCreate by the "action" extra. In share mode it builds a
 * webpage message from the intent extras and passes it to weiboShareApi with the saved account
 * token. Its response callback finishes on codes 0 to 2, showing a toast for code 2. In login mode
 * it keeps the "artical" extra and calls ssoHandler.a. A valid token in the Bundle callback leads
 * to a users/show profile request. That profile is saved and sent to the app server with type "0",
 * and a server status of 1 opens CommitArticalActivity with the stored article. onResponse tells
 * the two replies apart by URL prefix, and every failure path shows a toast and finishes.
 */
package com.galvetor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galvetor.Json.LoginResult;
import com.galvetor.Json.SinaUserJson;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.ResponseCallback;
import com.galvetor.net.ServerRequest;
import com.sina.weibo.sdk.auth.a_2;
import com.sina.weibo.sdk.api.WebpageObject;

import org.sytavik.wbpalmstar.widgetone.uexyulele.MenuManager;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;
import org.sytavik.wbpalmstar.widgetone.uexyulele.UserInfo;

public class WBLoginActivity extends BaseAvatarActivity implements
		ResponseCallback, com.sina.weibo.sdk.a.c, com.sina.weibo.sdk.api.a.f {
	private com.sina.weibo.sdk.a.a.a ssoHandler;
	/**
	 * Taken from the "artical" extra in login mode and passed to CommitArticalActivity after a
	 * successful server login; it stays null in share mode.
	 */
	private Object articalData;

	private MenuManager configStore = new MenuManager();
	private String shareTitle, shareUrl, shareImageUrl, shareSummary;
	private UserInfo prefStore = new UserInfo();

	/**
	 * Requests the profile for uid from the Weibo users/show endpoint. Its URL does not start with
	 * the app-server prefix, so onResponse treats the reply as profile JSON.
	 */
	private void requestUserProfile(String token, String uid) {
		String url = "https://api.weibo.com/2/users/show.json?access_token="
				+ token + "&uid=" + uid + "&source=YOUR_WEIBO_APP_KEY";
		ServerRequest request = new ServerRequest(url);
		request.setListener(this);
		request.execute();
	}

	/**
	 * Sends the login type, avatar URL and screen name with the configured uid to the app server.
	 * onResponse recognises the reply by the app-server prefix.
	 */
	private void requestServerLogin(String userType, String userPic,
			String userName) {
		String url = ApiUrls.getUserInfoUrl(userType, userPic,
				userName, configStore.getUid());
		ServerRequest request = new ServerRequest(url);
		request.setListener(this);
		request.execute();
	}
	
	/**
	 * Created in onCreate and used only by the login-mode ssoHandler; shareToWeibo builds its own
	 * local instance with a longer scope list.
	 */
	private a_2 weiboAuth;

	/**
	 * Created only in share mode, which is why onNewIntent checks it for null.
	 */
	private com.sina.weibo.sdk.api.a.g weiboShareApi;

	/**
	 * The message id is the current time in milliseconds, as a string. loadAccount returns null
	 * only for a null context, so with nothing saved the access token passed is usually an empty
	 * string read from preferences.
	 */
	private void shareToWeibo() {
		com.sina.weibo.sdk.api.h weiboMessage = new com.sina.weibo.sdk.api.h();
		WebpageObject webpageObject = buildWebpageObject();
		weiboMessage.a = webpageObject;
		com.sina.weibo.sdk.api.a.h msg = new com.sina.weibo.sdk.api.a.h();
		msg.a = String.valueOf(System.currentTimeMillis());
		msg.c = weiboMessage;
		a_2 weiboAuth = new a_2(this,
				"YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog,invitation_write");
		com.sina.weibo.sdk.auth.Oauth2AccessToken token = WeiboAccountStore
				.loadAccount(getApplicationContext());
		String accessToken = "";
		if (token != null) {
			accessToken = token.getAccessToken();
		}
		weiboShareApi.a(this, msg, weiboAuth, accessToken, this);
	}

	/**
	 * The title fills both d and g, the summary fills e, and the ic_launcher bitmap decoded from
	 * resources is passed to mediaObject.a. The link is the shared url with "/fx/1" appended.
	 */
	private WebpageObject buildWebpageObject() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.c = com.sina.weibo.sdk.d.q.a();
		mediaObject.d = shareTitle;
		mediaObject.e = shareSummary;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		mediaObject.a(bitmap);
		mediaObject.a = shareUrl + "/fx/1";
		mediaObject.g = shareTitle;
		return mediaObject;
	}

	@Override
	public void a() {
		finish();
	}

	/**
	 * The profile request is the first of two chained requests; login completes only after the
	 * later app-server reply. An invalid session shows the failure toast and finishes here.
	 */
	@Override
	public void a(Bundle values) {
		// 从 Bundle 中解析 Token
		com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = com.sina.weibo.sdk.auth.Oauth2AccessToken.fromBundle(values);
		if (accessToken.isSessionValid()) {
			String phoneNum = accessToken.getPhoneNum();
			long expires = accessToken.getExpiresTime();
			String userId = accessToken.getUid();
			String token = accessToken.getAccessToken();
			Log.d("storage", phoneNum + "-" + expires + "-" + userId);
			requestUserProfile(token, userId);
		} else {
			values.getString("code", "");
			Toast.makeText(this, this.getString(R.string.login_failed),
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	/**
	 * Codes 0 and 1 just finish, and code 2 shows share_failed first. Any other code leaves the
	 * activity open.
	 */
	@Override
	public void a(com.sina.weibo.sdk.api.a.c weiboResponse) {
		switch (weiboResponse.b) {
		case 0:
			finish();
			break;
		case 1:
			finish();
			break;
		case 2:
			Toast.makeText(WBLoginActivity.this,
					getString(R.string.share_failed), Toast.LENGTH_LONG).show();
			finish();
			break;
		}
	}
	@Override
	public void a(com.sina.weibo.sdk.c.c e) {
		finish();
	}

	/**
	 * Replies that start with the app-server prefix carry a LoginResult, and everything else is
	 * the Weibo profile. The profile is saved raw with type "0" before parsing, so it is stored
	 * even when parsing returns null.
	 */
	@Override
	public void onResponse(String request, byte status, String result) {
		if (status == 1) {
			com.json.mapper.JsonMapper mapper = new com.json.mapper.JsonMapper();
			if (request.startsWith("http://api.server.example/")) {
				LoginResult loginResult = mapper.fromJson(
						result, LoginResult.class);
				if (loginResult != null && loginResult.status == 1) {
					Toast.makeText(this, this.getString(R.string.login_sucess),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, CommitArticalActivity.class);
					intent.putExtra("artical", (Parcelable) articalData);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, this.getString(R.string.login_failed),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				prefStore.saveLoginInfo(result, "0");
				Log.d("storage", "用户信息:" + result);
				SinaUserJson snaUserJson = mapper.fromJson(result, SinaUserJson.class);
				if (snaUserJson != null) {
					requestServerLogin("0", snaUserJson.profile_image_url,
							snaUserJson.screen_name);
				} else {
					Toast.makeText(this, this.getString(R.string.login_failed),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		} else {
			Toast.makeText(this, this.getString(R.string.login_failed),
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * ssoHandler exists only in login mode, so in share mode results are not forwarded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		weiboAuth = new a_2(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html", "");
		configStore.load();
		String action = getIntent().getStringExtra("action");
		if (action!=null&&action.equals("share")) {
			weiboShareApi = com.sina.weibo.sdk.api.a.p.a(this,
					"YOUR_WEIBO_APP_KEY");
			// On recreation, the activity's intent is passed to weiboShareApi.a with this as the
			// callback before the share is rebuilt.
			if (savedInstanceState != null) {
				weiboShareApi.a(getIntent(), this);
			}
			// 处理用户传入的要分享的数据
			shareUrl = getIntent().getStringExtra("url");
			shareTitle = getIntent().getStringExtra("title");
			shareSummary = getIntent().getStringExtra("discrupt");
			shareImageUrl = getIntent().getStringExtra("imgurl");
			shareToWeibo();
		} else {
			articalData = getIntent().getParcelableExtra("artical");
			// Built from weiboAuth, with its a method called right away; onActivityResult later
			// forwards activity results to this handler.
			ssoHandler = new com.sina.weibo.sdk.a.a.a(WBLoginActivity.this, weiboAuth);
			ssoHandler.a(WBLoginActivity.this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only share mode forwards new intents to weiboShareApi.
		if (weiboShareApi != null) {
			weiboShareApi.a(intent, this);
		}
	}

	public void onWeiboLoginClick(View view) {
	}

}
