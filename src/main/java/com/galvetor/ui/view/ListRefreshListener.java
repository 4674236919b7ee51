/*
 * Handles a pull on a RadioListView. It stamps the refresh label with the current date and time,
 * adjusts the owner's page and asks the owner to load.
 */
package com.galvetor.ui.view;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class ListRefreshListener implements OnRefreshListener<ListView> {

	final RadioListView owner;

	ListRefreshListener(RadioListView owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(owner.context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// If q() holds, page restarts at 1. Otherwise, if r() holds, page goes up by one. If
		// neither holds, page is unchanged before loadPage runs.
		if (owner.listView.q()) {
			owner.page = 1;
		} else if (owner.listView.r()) {
			owner.page = owner.page + 1;
		}
		owner.loadPage();
	}

}
