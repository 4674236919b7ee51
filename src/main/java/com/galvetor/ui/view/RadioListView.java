/*
 * Pulls radio entries page by page into a list that the adapter shares, with page as the request
 * cursor. A response for page 1 replaces the list and any other page appends to it. A failed or
 * empty response steps page back, but never below 1. The playback receiver is registered on attach
 * and unregistered on detach.
 */
package com.galvetor.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.json.mapper.JsonMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvetor.Json.CQDailyRadio;
import com.galvetor.Json.RadioJson;
import com.galvetor.media.MediaPlayService;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.ResponseCallback;
import com.galvetor.net.ServerRequest;
import com.galvetor.ui.adapter.MediaListAdapter;

import java.util.LinkedList;

import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

/**
 * Paged list of radio items, four per page, with pull-to-refresh at both ends and playback
 * broadcasts received while attached.
 */
public class RadioListView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseCallback {

	protected Context context;
	protected PullToRefreshListView listView;
	/**
	 * Same list instance the adapter was built with; only a page-1 response clears it.
	 */
	LinkedList<Object> items = new LinkedList<Object>();
	MediaListAdapter adapter;
	protected LayoutInflater inflater;
	/**
	 * Page whose response is expected next; callers set it before calling loadPage.
	 */
	protected int page = 1;
	private int pageSize = 4;

	public RadioListView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.fragment_freshlsv, null);
		this.addView(view);
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		if (listView != null) {
			listView.setBackgroundColor(0xffdfe1e1);
			// 初始化 adapter
			adapter = new MediaListAdapter(this.getContext(), items);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.setOnRefreshListener(new ListRefreshListener(this));
			listView.setOnLastItemVisibleListener(new EmptyRefreshListener(this));
			// Always empty at construction, so the first page is requested at once.
			if (items.size() == 0) {
				loadPage();
			}
		}
	}

	protected void loadPage() {
		String uri = ApiUrls.getListUrl(this.page, this.pageSize);
		ServerRequest request = new ServerRequest(uri);
		request.setListener(this);
		request.execute();
	}

	@Override
	public void onResponse(String requstTag, byte result, String response) {
		// Ends the pull-to-refresh indicator whatever the outcome.
		listView.onRefreshComplete();
		if (1 == result) {
			JsonMapper mapper = new JsonMapper();
			RadioJson json = mapper.fromJson(response, RadioJson.class);
			// An unparsable reply or one without radioinfo rolls page back with no toast; for
			// example page 3 becomes 2, and page 1 becomes 0 and is then clamped to 1.
			if (json == null || json.radioinfo == null) {
				page--;
				if (page <= 1) {
					page = 1;
				}
			} else {
				// A response for page 1 replaces the list rather than appending to it.
				if (page == 1) {
					items.clear();// 首页 先清空列表 在逐条添加
				}
				for (CQDailyRadio at : json.radioinfo) {
					items.add(at);
				}
				this.adapter.setItems(items);
				if (page == 1) {
					this.listView.getListView().smoothScrollToPosition(0);
				}
				adapter.notifyDataSetChanged();
			}
		} else {
			// A network failure uses the same rollback as an empty reply and also shows a
			// load-failed toast.
			page--;
			if (page <= 1) {
				page = 1;
			}
			Toast.makeText(context, context.getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts over from page 1; the response then clears and refills the list.
	 */
	public void refresh() {
		page = 1;
		loadPage();
	}

	@Override
	public void onClick(View v) {

	}

	private IntentFilter filter = new IntentFilter();

	private BroadcastReceiver receiver = new RadioStateReceiver(this);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Asks MediaPlayService to stop by starting it with the "playmode" extra set to "stop".
	 */
	public void stopPlayService() {
		Intent intent = new Intent(this.getContext(), MediaPlayService.class);
		intent.putExtra("playmode", "stop");
		this.getContext().startService(intent);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		filter.addAction("play_pause");
		filter.addAction("playing_start");
		filter.addAction("play_stop");
		filter.addAction("play_progresschange");
		// Receives the four playback actions only while the view is attached to a window.
		this.getContext().registerReceiver(receiver, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Must pair with the registration in onAttachedToWindow, because unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		this.getContext().unregisterReceiver(receiver);
	}

}
