/*
 * Handles pulls on the newspaper list: it stamps the refresh header with the current date and
 * time, then sets the owner's pageIndex and asks the owner for that page.
 */
package com.galvetor.ui.view;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class NewspaperRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final NewspaperListView owner;

	NewspaperRefreshListener(NewspaperListView newspaperListView) {
		owner = newspaperListView;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Update the LastUpdatedLabel
        String label = DateUtils
                .formatDateTime(
                        owner.context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // When q() returns true the list restarts at page 1; otherwise, when r() returns true, it
        // moves on one page; if neither holds, the current page is requested again.
        if (owner.listView.q()) {
        	owner.pageIndex = 1;
        } else if (owner.listView.r()) {
        	owner.pageIndex = owner.pageIndex + 1;
        }
        
        owner.requestPage();
	}
}
