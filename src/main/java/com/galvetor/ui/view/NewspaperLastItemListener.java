/*
 * A last-item-visible listener for NewspaperListView that holds its owner; reaching the end of the
 * list triggers nothing, and paging runs through NewspaperRefreshListener.
 */
package com.galvetor.ui.view;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class NewspaperLastItemListener implements
		PullToRefreshBase.OnLastItemVisibleListener {
	final NewspaperListView owner;

	NewspaperLastItemListener(NewspaperListView newspaperListView) {
		owner = newspaperListView;
	}

	@Override
	public void onLastItemVisible() {
		
	}
}
