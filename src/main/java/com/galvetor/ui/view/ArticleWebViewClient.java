/*
 * Runs the superclass's page-finished work first, then adds the lower fragments and posts message
 * 0 to the fragment's handler. A page that finishes more than once repeats both steps.
 */
package com.galvetor.ui.view;

import android.webkit.WebView;

/**
 * Keeps links in the article's WebView. A finished page lets the detail screen add its lower
 * fragments and tells ArticleHandler.
 */
class ArticleWebViewClient extends SelfLoadWebViewClient {
	final ArticleFragment fragment;

	ArticleWebViewClient(ArticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		fragment.layoutListener.addLowerFragments();
		fragment.handler.sendEmptyMessage(0);
	}
}
