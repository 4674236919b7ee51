// Stand-in for the WeChat SDK (sign-in and share): answers as WeChat does for a user who accepts.
// A share is logged and answered "sent"; a sign-in is answered with the code of the system
// property standin.wx.code (default "wx-code-10001"). The answer comes back as WeChat sends it:
// an Intent to the app's <package>.wxapi.WXEntryActivity, read by handleIntent.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

class StandInWXAPI implements IWXAPI {
	static final String EXTRA_TYPE = "_wxapi_command_type";
	static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	static final String EXTRA_ERRSTR = "_wxapi_baseresp_errstr";
	static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
	static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
	private static final String TAG = "StandIn";

	private final Context context;
	private String appId;

	StandInWXAPI(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		Log.i(TAG, "wechat: registered app " + appId);
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		String pkg = context.getPackageName();
		final Intent answer = new Intent();
		answer.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
		answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Runs no check of the request's fields; the SDK's sendReq returns false for one that
		// fails them, such as a thumbnail over 32 KB.
		if (req instanceof SendMessageToWX.Req) {
			SendMessageToWX.Req share = (SendMessageToWX.Req) req;
			WXMediaMessage msg = share.message;
			String url = msg != null && msg.mediaObject instanceof WXWebpageObject
					? ((WXWebpageObject) msg.mediaObject).webpageUrl : null;
			Log.i(TAG, "wechat share (app " + appId + "): title=" + (msg == null ? null : msg.title)
					+ " description=" + (msg == null ? null : msg.description)
					+ " webpageUrl=" + url
					+ " thumbData=" + (msg == null || msg.thumbData == null ? 0 : msg.thumbData.length) + " bytes"
					+ " scene=" + (share.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session"));
		} else if (req instanceof SendAuth.Req) {
			SendAuth.Req auth = (SendAuth.Req) req;
			Log.i(TAG, "wechat sign-in (app " + appId + "): scope=" + auth.scope + " state=" + auth.state);
			answer.putExtra(EXTRA_CODE, System.getProperty("standin.wx.code", "wx-code-10001"));
			answer.putExtra(EXTRA_STATE, auth.state);
		} else {
			return false;
		}
		answer.putExtra(EXTRA_TYPE, req.getType());
		answer.putExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
		answer.putExtra(EXTRA_TRANSACTION, req.transaction);
		// Answers ERR_OK at once, with no WeChat screen, so a user cancel never occurs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.startActivity(answer);
			}
		});
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		BaseResp resp;
		int type = intent.getIntExtra(EXTRA_TYPE, 0);
		SendAuth.Resp auth = new SendAuth.Resp();
		SendMessageToWX.Resp share = new SendMessageToWX.Resp();
		if (type == auth.getType()) {
			auth.code = intent.getStringExtra(EXTRA_CODE);
			auth.state = intent.getStringExtra(EXTRA_STATE);
			resp = auth;
		} else if (type == share.getType()) {
			resp = share;
		} else {
			return false;
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
		resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		// Only onResp is called here; the SDK also hands WeChat's own requests to onReq.
		handler.onResp(resp);
		return true;
	}
}
