/*
 * Shows a coupon's details as a web page: onCreate takes the coupon id from the intent extra
 * "ct_id", builds its URL with ApiUrls and loads it in a WebView with JavaScript enabled and a
 * BrowserClient as its WebViewClient. Both the title back button and the hardware back key first
 * launch StartActivity when AppStatus reports the app as not started.
 */
package com.galvetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galvetor.net.ApiUrls;

import org.sytavik.wbpalmstar.widgetone.uexyulele.AppStatus;
import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class CouponDetailActivity extends BaseActivity {

    WebView webView;

    public void onBackViewClick(View view) {
        AppStatus status = new AppStatus();
        if (!status.isStarted()) {
            Intent intent = new Intent(this, StartActivity.class);
            this.startActivity(intent);
        }
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_coupon);
        findViewById(R.id.imv_title_back).setVisibility(View.VISIBLE);
        findViewById(R.id.imv_title_menu).setVisibility(View.GONE);
        String id = this.getIntent().getStringExtra("ct_id");
        webView = (WebView) findViewById(R.id.web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        BrowserClient webClient = new BrowserClient();
        webView.setWebViewClient(webClient);
        String url = ApiUrls.getCouponInfoUrl(id);
        webView.loadUrl(url);
        CQApp.getInstance().addActivity(this);
    }

    /**
     * Destroys the WebView to release it when the screen goes away, and removes the app registry
     * entry added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CQApp.getInstance().removeActivity(this);
        if (webView != null) {
            webView.destroy();
            webView.destroyDrawingCache();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppStatus status = new AppStatus();
            if (!status.isStarted()) {
                Intent intent = new Intent(this, StartActivity.class);
                this.startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
