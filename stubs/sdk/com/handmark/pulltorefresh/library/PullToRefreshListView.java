// Stand-in for the pull-to-refresh widget library: a pull-to-refresh ListView. Its header row
// (list position 0) holds the pull label; it tells a listener when the last row comes into view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private OnLastItemVisibleListener lastItemListener;
	private boolean endInView;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		final ListView list = new ListView(context);
		list.setId(android.R.id.list);
		list.addHeaderView(getStartLabelHolder(), null, false);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				boolean hasRows = totalItemCount > list.getHeaderViewsCount() + list.getFooterViewsCount();
				boolean atEnd = hasRows && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
				// Here the listener fires from onScroll as soon as the end comes into view; the
				// library calls it only when a scroll comes to rest with the last item visible.
				if (atEnd && !endInView && lastItemListener != null) {
					lastItemListener.onLastItemVisible();
				}
				endInView = atEnd;
			}
		});
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemListener = listener;
	}

	public ListView getListView() {
		return getRefreshableView();
	}
}
