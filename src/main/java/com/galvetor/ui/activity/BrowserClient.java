/*
 * Loads each link the WebView follows in that same view and returns true so the view handles it.
 */
package com.galvetor.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
