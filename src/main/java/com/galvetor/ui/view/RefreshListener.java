/*
 * Refresh callback for ArticalListView: it stamps the loading layout with the current date and
 * time, chooses the page, and then reloads articles.
 */
package com.galvetor.ui.view;

import android.text.format.DateUtils;
import android.widget.ListView;

class RefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>{
	final ArticalListView outer;
	 RefreshListener(ArticalListView outer) {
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
			// Taken when q() returns true; the article list goes back to its first page.
			outer.page = 1;
		}
		else if(outer.listView.r()){
			// Otherwise, when r() returns true, the next page is requested.
			outer.page++;
		}
		// Runs in every case, so when neither q() nor r() is true, the current page is requested
		// again.
		outer.loadArticals();
	}
}
