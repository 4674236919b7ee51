/*
 * Shows one article in a WebView that is built in code and added to the activity's relative
 * layout, with a checkbox that switches the page text between normal and larger size. The URL
 * depends on the article's type and includes the user id from MenuManager. The WebView client and
 * a layout-change listener are both given this fragment. When ArticleHandler handles any message,
 * it enables the checkbox and stores the WebView height. The checkbox handler then switches the
 * container height between wrapping its content and a stored pixel value as the text size changes.
 */
package com.galvetor.ui.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galvetor.Json.PaperArtical;
import com.galvetor.Json.TodayNewsArtical;
import com.galvetor.net.ApiUrls;

import org.sytavik.wbpalmstar.widgetone.uexyulele.MenuManager;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class ArticleFragment extends Fragment implements CompoundButton.OnCheckedChangeListener{
	LayoutListener layoutListener;
	WebView webView;
	private String url;
	private MenuManager helper = new MenuManager();
	String tag=getClass().getName();
	/**
	 * Written both by ArticleHandler and by checking the box; while it is 0, unchecking leaves the
	 * container height unchanged.
	 */
	int expandedHeight = 0;
	private int normalHeight = 0;
	CheckBox characterBox;
	private FrameLayout.LayoutParams layoutParams;
	private RelativeLayout container;
	Handler handler = new ArticleHandler(this);
	private Object article;
	
	public ArticleFragment(Object article) {
		super();
		this.article = article;
	}
	public String getUrl() {
		return url;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_web, container, false);
	}
	
	public void setLayoutListener(LayoutListener layoutListener) {
		this.layoutListener = layoutListener;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		helper.load();
		webView = new WebView(getActivity());
		container = (RelativeLayout) getActivity().findViewById(R.id.relativelayout);
		characterBox = (CheckBox) getActivity().findViewById(R.id.imv_web_character);
		characterBox.setOnCheckedChangeListener(this);
		// Stays disabled until ArticleHandler handles a message, which at the same moment records
		// expandedHeight.
		characterBox.setEnabled(false);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new ArticleWebViewClient(this));
		// Only TodayNewsArtical and PaperArtical build a URL; any other article type leaves url
		// null, so nothing is loaded or added to the container.
		if(article instanceof TodayNewsArtical){
			TodayNewsArtical a = (TodayNewsArtical) article;
			url = ApiUrls.getArticleDetailUrl(a.a_id, helper.getUid()+"");
		}
		else if(article instanceof PaperArtical){
			PaperArtical p = (PaperArtical) article;
			url = ApiUrls.getPaperInfoUrl(p.na_id, helper.getUid()+"");
		}
		Log.d(tag, "" + url);
		if(url != null){
			webView.loadUrl(url);
			container.addView(webView);
			// The container's params are cast to FrameLayout.LayoutParams, so its parent must be a
			// FrameLayout; this same object is edited and reapplied in onCheckedChanged.
			layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
			webView.addOnLayoutChangeListener(new ArticleLayoutChangeListener(this));
		}
		
	}
	@Override
	public void onDestroyView() {
		// The WebView is destroyed before its reference is dropped; ArticleHandler checks webView
		// for null, so a later message skips the height read.
		webView.destroyDrawingCache();
		webView.destroy();
		webView = null;
		helper = null;
		article = null;
		url = null;
		super.onDestroyView();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		WebSettings settings = webView.getSettings();
		Log.d(tag, "height:"+container.getHeight());
		if(isChecked){
			// Checking saves the current height first, and lets the container wrap the larger text
			// only once an uncheck has set normalHeight.
			expandedHeight = webView.getHeight();
			if(normalHeight>0){
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			settings.setTextSize(WebSettings.TextSize.LARGER);
		}
		else{
			
			// Example: a 800 px WebView in a 1000 px container gives normalHeight 1000, so
			// normalHeight never ends up below the container height.
			normalHeight=webView.getHeight();
			if(normalHeight <= container.getHeight()){
				normalHeight = container.getHeight();
			}
			settings.setTextSize(WebSettings.TextSize.NORMAL);
			if(expandedHeight > 0){
				layoutParams.height = expandedHeight;
			}
			
		}
		container.setLayoutParams(layoutParams);
	}
}
