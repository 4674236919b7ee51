/*
 * Keeps navigation inside the WebView by loading each requested URL in the same view.
 */
package com.galvetor.ui.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SelfLoadWebViewClient extends WebViewClient {
	@Override 
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url); 
    } 

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url); //载入网页
        // Returning true marks the URL as handled by this client.
        return true; 
    }
}
