/*
 * Hosts a WebView that shows the mall page, whose address comes from the first base configuration
 * loaded through MenuManager. The pull-to-refresh wrapper only holds the WebView, with pulling
 * turned off, and SelfLoadWebViewClient keeps links inside the view. The WebView is destroyed
 * together with the fragment's view.
 */
package com.galvetor.ui.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.galvetor.menu.Baseconfig;

import org.sytavik.wbpalmstar.widgetone.uexyulele.MenuManager;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class MallFragment extends Fragment{
	WebView webView;
	PullToRefreshWebView refreshWebView;
	MenuManager dataHelper = new MenuManager();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mall, container,false); 
	}
	
	
	// 界面创建后初始化WebView并加载商城地址
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshWebView = (PullToRefreshWebView) getActivity().findViewById(R.id.pull_refresh_webview);
		// Pull gestures are disabled; the wrapper only supplies the WebView.
		refreshWebView.setMode(Mode.DISABLED);
		webView = refreshWebView.getRefreshableView();
		
		WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new SelfLoadWebViewClient());
        dataHelper.load();
        Baseconfig[] conf = dataHelper.getBaseConfigs();
        // With no configuration nothing is loaded and the view stays blank.
        if(conf !=null && conf.length>0){
        	 webView.loadUrl(conf[0].bc_mallurl);
        }
	}


	// 视图销毁时释放WebView
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the WebView's resources; it must not be used after this point.
		webView.destroy();
		webView.destroyDrawingCache();
	}
}
