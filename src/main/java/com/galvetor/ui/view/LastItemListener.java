package com.galvetor.ui.view;

/**
 * Built with ArticalListView; its onLastItemVisible() has an empty body, so the callback has no effect.
 */
class LastItemListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener {
	final ArticalListView outer;

	 LastItemListener(ArticalListView outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void onLastItemVisible() {

	}
	
}
