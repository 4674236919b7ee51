/*
 * Runs on every layout pass of the view it is attached to, including repeated ones. Each time, it
 * sends message what 0 to the fragment's handler. All the old and new bounds it is given are
 * ignored.
 */
package com.galvetor.ui.view;

import android.view.View;

/**
 * Each new layout of the article's WebView tells ArticleHandler, which enables the font box.
 */
class ArticleLayoutChangeListener implements View.OnLayoutChangeListener {
	final ArticleFragment fragment;

	ArticleLayoutChangeListener(ArticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
			int oldTop, int oldRight, int oldBottom) {
		fragment.handler.sendEmptyMessage(0);
	}
}
