/*
 * Refresh callback for EventListView: it stamps the loading layout with the current date and time,
 * chooses the page, and then requests it.
 */
package com.galvetor.ui.view;

import android.text.format.DateUtils;
import android.widget.ListView;

class EventRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>{
	final EventListView outer;
	 EventRefreshListener(EventListView outer) {
		super();
		this.outer = outer;
	}
	@Override
	public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(outer.context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		
		// Do work to refresh the list here.
		
		if(outer.listView.q()){
			// Taken when q() returns true; page 1 makes onResponse clear the list before adding
			// the reply.
			outer.page = 1;
		}
		else if(outer.listView.r()){
			// If the next page comes back empty or fails, onResponse steps page back down.
			outer.page++;
		}
		// Runs in every case, so when neither q() nor r() is true, the current page is requested
		// again.
		outer.loadPage();
	}
}
