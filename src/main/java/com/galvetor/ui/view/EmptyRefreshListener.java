/*
 * A last-item-visible listener for a RadioListView that does nothing when the end of the list
 * comes into view.
 */
package com.galvetor.ui.view;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

class EmptyRefreshListener implements OnLastItemVisibleListener {
	final RadioListView owner;

	EmptyRefreshListener(RadioListView owner) {
		this.owner = owner;
	}

	@Override
	public void onLastItemVisible() {

	}

}
