/*
 * Handles WeChat work for the app. onCreate reads the share extras, registers with the SDK, and
 * then sends either one share request or one auth request. WeChat's answers come back through
 * handleIntent into onResp. A successful auth answer starts a chain of GETs through ServerRequest,
 * and each of their answers reaches onResponse. onResponse tells the answers apart only by URL
 * prefix, and each success issues the next request. Only success at the final step opens
 * CommitArticalActivity. A failure at any step shows the failure toast and finishes.
 */
package org.sytavik.wbpalmstar.widgetone.uexyulele.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galvetor.Json.LoginResult;
import com.galvetor.Json.WXUserJson;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.ResponseCallback;
import com.galvetor.net.ServerRequest;
import com.galvetor.ui.activity.BaseAvatarActivity;
import com.galvetor.ui.activity.CommitArticalActivity;
import com.json.mapper.JsonMapper;
import com.share.util.BitmapCompressor;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexyulele.MenuManager;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;
import org.sytavik.wbpalmstar.widgetone.uexyulele.UserInfo;

/**
 * Sends one webpage share to WeChat when created, or with action "login" asks WeChat for a login
 * and then logs in to the app server. Any response other than ERR_OK finishes the activity with
 * RESULT_CANCELED.
 */
public class WXEntryActivity extends BaseAvatarActivity implements
		IWXAPIEventHandler, ResponseCallback {

	/**
	 * Copied from the url, title and discrupt extras in onCreate. Each is null when its extra is
	 * missing.
	 */
	private String shareTitle, shareDescription, shareUrl;
	private IWXAPI wxApi;
	/**
	 * The article extra, passed on unchanged to the comment screen after a successful login.
	 */
	private Object articalData;
	/**
	 * Supplies the uid sent with the server login. load() is called only on the login path, before
	 * requestLogin.
	 */
	private MenuManager configStore = new MenuManager();
	/**
	 * Where the WeChat profile JSON is saved as login type "2", which BaseActivity then reads to
	 * show the avatar.
	 */
	private UserInfo prefStore = new UserInfo();
	/**
	 * onResponse matches answers against these two prefixes. Any other URL is treated as the app
	 * server's login answer.
	 */
	private final String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";
	private final String profileUrl = "https://api.weixin.qq.com/sns/userinfo";

	/**
	 * 创建唯一的事务ID。
	 * 
	 * @param prefix
	 *            事务ID的前缀
	 * @return 事务ID。
	 */
	private String createTransaction(String prefix) {
		// The result is the prefix plus current milliseconds, e.g. "webpage" followed by the
		// millis value. Two calls in the same millisecond give equal IDs.
		if (prefix == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return prefix + System.currentTimeMillis();
		}
	}

	private void registerWxApp() {
		// wxApi is set here, and every share, login and handleIntent call uses it. registerWxApp
		// must therefore run before any of them in onCreate.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		// The registration result is only logged. The share is attempted even when it returns
		// false.
		boolean registResult = wxApi.registerApp("YOUR_WX_APP_ID");
		if (registResult) {
			Log.d("YOUR_WX_APP_ID", "sucess");
		}
	}

	/**
	 * Differs from shareToTimeline only in the scene. The launcher bitmap is decoded afresh on
	 * each call and recycled once it has been compressed.
	 */
	public void shareToSession() {
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = shareTitle;
		msg.description = shareDescription;
		// The thumbnail is always the launcher icon. The "imgurl" extra is not used here.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		byte[] thumbData = BitmapCompressor
				.compress(bmp, true);
		msg.thumbData = thumbData;

		SendMessageToWX.Req request = new SendMessageToWX.Req();
		request.transaction = createTransaction("webpage");
		request.message = msg;
		request.scene = SendMessageToWX.Req.WXSceneSession;
		// The return value of sendReq is ignored. The outcome arrives later, in onResp.
		wxApi.sendReq(request);
	}

	public void shareToTimeline() {
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = shareTitle;
		msg.description = shareDescription;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		byte[] thumbData = BitmapCompressor
				.compress(bmp, true);
		msg.thumbData = thumbData;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = createTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	private void requestLogin() {
		SendAuth.Req req = new SendAuth.Req();
		// Asks for user-info scope, which the later profile request needs in order to read the
		// nickname and avatar.
		req.scope = "snsapi_userinfo";
		req.state = createTransaction("login");
		wxApi.sendReq(req);
	}

	/**
	 * Each call starts a new ServerRequest with this activity as listener. Every answer therefore
	 * arrives in onResponse, whose first argument is matched against the URL prefixes.
	 */
	private void request(String url) {
		ServerRequest request = new ServerRequest(url);
		request.setListener(this);
		request.execute();
	}

	/**
	 * The code from WeChat buys a token, the token the profile, which is stored as login type "2"
	 * and sent to the app server; that answer ends the screen as WBLoginActivity does.
	 */
	@Override
	public void onResponse(String request, byte status, String result) {
		// Status 1 means a body was received. Any other status, and every branch below that does
		// not return, falls through to the failure toast and finish.
		if (status == 1) {
			JsonMapper mapper = new JsonMapper();
			try {
				if (request.startsWith(tokenUrl)) {
					JSONObject token = new JSONObject(result);
					// For example, a token answer with access_token A and openid O leads to a GET
					// of profileUrl?access_token=A&openid=O.
					request(profileUrl + "?access_token=" + token.getString("access_token")
							+ "&openid=" + token.getString("openid"));
					return;
				} else if (request.startsWith(profileUrl)) {
					WXUserJson user = mapper.fromJson(result, WXUserJson.class);
					// A profile that is unreadable or has no openid counts as a failed login and
					// is not saved.
					if (user != null && !TextUtils.isEmpty(user.openid)) {
						prefStore.saveLoginInfo(result, "2");
						// The server login sends type "2", the avatar URL, the nickname and
						// configStore's uid.
						request(ApiUrls.getUserInfoUrl("2", user.headimgurl, user.nickname,
								configStore.getUid()));
						return;
					}
				} else {
					LoginResult loginResult = mapper.fromJson(result, LoginResult.class);
					// Only status 1 counts as success. A null result from unreadable JSON fails
					// like any other answer.
					if (loginResult != null && loginResult.status == 1) {
						Toast.makeText(this, getString(R.string.login_sucess),
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(this, CommitArticalActivity.class);
						// articalData is null when the extra was absent. Casting null to
						// Parcelable does not throw.
						intent.putExtra("artical", (Parcelable) articalData);
						startActivity(intent);
						finish();
						return;
					}
				}
			} catch (JSONException e) {
				// Reached when the token answer lacks a key or is not JSON. Execution then
				// continues to the failure toast below.
				e.printStackTrace();
			}
		}
		Toast.makeText(this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// 处理用户传入的要分享的数据
		shareUrl = getIntent().getStringExtra("url");
		shareTitle = getIntent().getStringExtra("title");
		shareDescription = getIntent().getStringExtra("discrupt");
		// getParcelableExtra gives null when no article was passed, which is the usual case for a
		// plain share.
		articalData = getIntent().getParcelableExtra("artical");
		registerWxApp();
		// "sharefriend" true posts to the timeline. If it is absent or false, the message goes to
		// a single chat.
		if ("login".equals(getIntent().getStringExtra("action"))) {
			// Must run before requestLogin, because the chain reaches configStore.getUid only at
			// the last step in onResponse.
			configStore.load();
			requestLogin();
		} else if (getIntent().getBooleanExtra("sharefriend", false)) {
			shareToTimeline();
		} else {
			shareToSession();
		}
		// Runs after sending, so a WeChat response carried by the launching intent reaches onResp.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() pointing at the latest intent before it is handed to the API.
		setIntent(intent);
		wxApi.handleIntent(intent, WXEntryActivity.this);
	}

	/**
	 * Finishes without setting a result, so the caller receives RESULT_CANCELED, as for any
	 * activity that finishes without one.
	 */
	public void onSkipAdClick(View view) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are ignored, since every type falls to default.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		// Only ERR_OK leaves the activity open. Every other code, listed or not, cancels and
		// finishes.
		case BaseResp.ErrCode.ERR_OK:
			// A share answer with ERR_OK does nothing more here. Only an auth answer carries a
			// code to trade for a token.
			if (resp instanceof SendAuth.Resp) {
				// The auth code is placed in the token request. Its answer is handled by the
				// tokenUrl branch of onResponse.
				request(tokenUrl + "?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
						+ ((SendAuth.Resp) resp).code + "&grant_type=authorization_code");
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		case BaseResp.ErrCode.ERR_SENT_FAILED:
		default:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
}
