/*
 * Shows a pull-to-refresh list of articles fetched one page at a time and opens a tapped article
 * in the detail screen. The view is its own response callback: loadArticals builds a request from
 * page, pageSize and articalType, and onResponse adds the parsed articles to items, clearing them
 * first when page is 1. Changing the type through setMenu or setArticalType, or calling refresh,
 * sets page back to 1 before loading. The refresh and last-item listeners are given this view so
 * they can start further loads.
 */
package com.galvetor.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvetor.Json.ArticalJson;
import com.galvetor.Json.TodayNewsArtical;
import com.galvetor.menu.ArticaleMenu;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.ResponseCallback;
import com.galvetor.net.ServerRequest;
import com.galvetor.ui.activity.ArticalDetailActivity;
import com.galvetor.ui.adapter.NewsAdapter;

import java.util.LinkedList;

import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class ArticalListView extends FrameLayout implements OnClickListener, OnItemClickListener, ResponseCallback {
	protected Context context;
	protected LayoutInflater inflater;
	protected PullToRefreshListView listView;
	/**
	 * Articles are stored as TodayNewsArtical and cast back to that type on tap.
	 */
	LinkedList<Object> items = new LinkedList<Object>();
	NewsAdapter adapter;
	/**
	 * One-based page number. onResponse steps it back by one when a load fails or returns nothing,
	 * and never lets it go below 1.
	 */
	protected int page = 1;
	private int articalType = 0;
	private Button retryButton;
	private ViewStub loadingStub;
	private ArticaleMenu currentMenu;
	private int pageSize = 4;

	public ArticalListView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.fragment_freshlsv, null);
		this.addView(view);
		adapter = new NewsAdapter(getContext(), items);
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		listView.setBackgroundColor(0xffdfe1e1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new RefreshListener(this));
		listView.setOnLastItemVisibleListener(new LastItemListener(this));
		// items was just created and is still empty, so constructing the view always starts the
		// first load.
		if (items.size() == 0) {
			loadArticals();
		}

	}

	public void refresh() {
		// Refresh returns to type 0 and page 1, dropping any type that was chosen earlier.
		articalType = 0;
		page = 1;
		loadArticals();
	}

	public void setMenu(ArticaleMenu menu) {

		// at_id must be a decimal integer string, or parseInt throws NumberFormatException.
		// Choosing the current type again keeps the list and loads nothing.
		int typeID = Integer.parseInt(menu.at_id);
		currentMenu = menu;
		if (this.articalType != typeID) {
			articalType = typeID;
			Log.d("设置类型1:", "类型：：：：" + articalType);
			page = 1;
			loadArticals();
		}

	}

	@Override
	public void onResponse(String reqID, byte responseCode, String payload) {
		hideLoading();
		listView.onRefreshComplete();
		if (responseCode == 1) {
			// A first-page response replaces the list rather than adding to it.
			if (page == 1) {
				items.clear();
			}
			adapter.notifyDataSetChanged();
			com.json.mapper.JsonMapper mapper = new com.json.mapper.JsonMapper();
			ArticalJson artListJson = mapper.fromJson(payload, ArticalJson.class);

			// A null parse, a missing artlist or an empty artlist all count as an empty page.
			if (artListJson != null && artListJson.artlist != null && artListJson.artlist.length != 0) {
				for (TodayNewsArtical artical : artListJson.artlist) {
					items.add(artical);

				}
				if (page == 1) {
					listView.getListView().smoothScrollToPosition(0);
				}
				adapter.notifyDataSetChanged();

			} else {

				// Nothing came back, so the page number steps back. For example, if page 3 is
				// empty, page becomes 2 and the next load-more asks for page 3 again. Page 1 stays
				// at 1.
				page = page - 1;
				if (page <= 1)
					page = 1;
			}
		} else {
			// A failed request rolls the page number back in the same way, then shows the
			// load-failed toast.
			page = page - 1;
			if (page <= 1)
				page = 1;
			Toast.makeText(context, context.getString(R.string.load_failed), Toast.LENGTH_SHORT).show();

		}

	}

	protected void loadArticals() {
		Log.d("加载类型3:", "类型：：：：" + articalType);
		// The URL is built from the current field values, so page and articalType must be set
		// before this call.
		String requestUrl = ApiUrls.getArticleListUrl(page, pageSize, articalType);
		ServerRequest request = new ServerRequest(requestUrl);
		request.setListener(this);
		request.execute();
	}

	public void hideLoading() {
		if (loadingStub != null) {
			loadingStub.setVisibility(View.GONE);
		}
		// The progress view is looked up in this layout and hidden only if it exists.
		View mView = findViewById(R.id.progressdialog);

		if (mView != null) {
			mView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == retryButton) {
			loadArticals();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The code maps list position p to items index p - 1, so the first article, at position 1,
		// is items index 0.
		TodayNewsArtical artical = (TodayNewsArtical) items.get(position - 1);
		Intent intent = new Intent(getContext(), ArticalDetailActivity.class);
		intent.putExtra("artical", artical);
		getContext().startActivity(intent);

	}

	public void setArticalType(int type) {
		// Works like setMenu but takes the numeric type directly. An unchanged type loads nothing.
		Log.d("设置类型2:", "类型：：：：" + articalType);
		if (this.articalType != type) {
			this.articalType = type;
			page = 1;
			loadArticals();
		}

	}

}
