/*
 * Shows one event's web page in a pull-to-refresh WebView, loading the URL carried by the
 * Parcelable "event" extra. Both the title back view and the hardware back key consult AppStatus
 * and open StartActivity first when it reports the app not started; MainActivity calls markStarted
 * in onResume and clearStarted in onDestroy.
 */
package com.galvetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.galvetor.Json.Event;

import org.sytavik.wbpalmstar.widgetone.uexyulele.AppStatus;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class EventDetailActivity extends BaseActivity {
	
	WebView webView;
	PullToRefreshWebView pullRefreshWebView;
	
	private Event event;
	
	public void onBackViewClick(View view) {
		AppStatus appHelper = new AppStatus();
		if (!appHelper.isStarted()){
			Intent intent = new Intent(this, StartActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eventdetail);
		
		// The extra must be present, because onCreate dereferences it for e_url below;
		// getParcelableExtra returns null when the extra is missing, so such a launch fails there.
		event = getIntent().getParcelableExtra("event");
		
		findViewById(R.id.imv_title_menu).setVisibility(View.GONE);
		findViewById(R.id.imv_title_back).setVisibility(View.VISIBLE);

		pullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
		webView = pullRefreshWebView.getRefreshableView();
		pullRefreshWebView.setMode(Mode.PULL_FROM_START);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BrowserClient());
		webView.loadUrl(event.e_url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This only adds the StartActivity launch; returning super's result keeps the default back
		// handling, which finishes this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppStatus status = new AppStatus();
			if (!status.isStarted()) {
				startActivity(new Intent(this, StartActivity.class));
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
