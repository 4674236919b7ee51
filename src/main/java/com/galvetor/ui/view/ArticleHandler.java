package com.galvetor.ui.view;

import android.os.Handler;
import android.os.Message;

/**
 * Any message, whatever it holds, enables the font checkbox and refreshes expandedHeight.
 */
class ArticleHandler extends Handler {
	final ArticleFragment articleFragment;

	 ArticleHandler(ArticleFragment articleFragment) {
		super();
		this.articleFragment = articleFragment;
	}

	@Override
	public void dispatchMessage(Message msg) {
		
		articleFragment.characterBox.setEnabled(true);
		// webView is null after onDestroyView(), so the height is only read while the view exists.
		if(articleFragment.webView != null){
			articleFragment.expandedHeight = articleFragment.webView.getHeight();
		}
		
	}
	
}
