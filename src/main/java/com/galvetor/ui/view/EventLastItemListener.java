package com.galvetor.ui.view;

/**
 * Built with EventListView; its onLastItemVisible() has an empty body, so the callback has no effect.
 */
class EventLastItemListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener {
	final EventListView outer;

	 EventLastItemListener(EventListView outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void onLastItemVisible() {

	}
	
}
