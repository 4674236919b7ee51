package com.galvetor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.share.util.BitmapCompressor;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

/**
 * Sends one webpage share to WeChat when created. Any response other than ERR_OK finishes the
 * activity with RESULT_CANCELED.
 */
public class ShareWXActivity extends BaseAvatarActivity implements
		IWXAPIEventHandler {

	private String shareTitle, shareDescription, shareUrl;
	private IWXAPI wxApi;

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
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		// The registration result is only logged. The share is attempted even when it returns
		// false.
		boolean registResult = wxApi.registerApp("YOUR_WX_APP_ID");
		if (registResult) {
			Log.d("YOUR_WX_APP_ID", "sucess");
		}
	}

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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// 处理用户传入的要分享的数据
		shareUrl = getIntent().getStringExtra("url");
		shareTitle = getIntent().getStringExtra("title");
		shareDescription = getIntent().getStringExtra("discrupt");
		registerWxApp();
		// "sharefriend" true posts to the timeline. If it is absent or false, the message goes to
		// a single chat.
		if (getIntent().getBooleanExtra("sharefriend", false)) {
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
		wxApi.handleIntent(intent, ShareWXActivity.this);
	}

	@Override
	public void onReq(BaseReq req) {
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
