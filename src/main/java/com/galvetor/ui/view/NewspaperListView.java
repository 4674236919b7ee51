/*
 * Shows the paged article list of one newspaper inside a pull-to-refresh list, with a back button
 * that returns to the calling view. setPaperId starts a fresh load of page 1, and
 * NewspaperRefreshListener changes pageIndex and calls requestPage when the list is pulled. Each
 * reply reaches onResponse, which appends the parsed articles to items, the same list the adapter
 * reads, and steps pageIndex back when a page comes back empty. Tapping a row opens
 * ArticalDetailActivity for that article.
 */
package com.galvetor.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvetor.Json.PaperArtical;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.ResponseCallback;
import com.galvetor.net.ServerRequest;
import com.galvetor.ui.activity.ArticalDetailActivity;
import com.galvetor.ui.adapter.NewsListAdapter;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class NewspaperListView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseCallback {
	private NewsPaperView navListener;
	protected Context context;
	protected LayoutInflater inflater;
    private ImageView backButton;
    /**
     * Shared with NewsListAdapter; every change here must be followed by notifyDataSetChanged.
     */
    LinkedList<Object> items = new LinkedList<Object>();
    protected PullToRefreshListView listView;
    private int paperId;
    NewsListAdapter adapter;
    
    /**
     * One-based page number, also written by NewspaperRefreshListener; pageSize asks for four
     * articles per page.
     */
    protected int pageIndex = 1;
	private int pageSize = 4;
	
	public NewspaperListView(Context context, NewsPaperView listener) {
		super(context);
		navListener = listener;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		
        View view = inflater.inflate(R.layout.fragment_freshlsv_newspaper_list,null);
        this.addView(view);
        
        backButton = (ImageView) findViewById(R.id.imv_title_back);
        backButton.setOnClickListener(this);
        
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        listView.setBackgroundColor(0xffdfe1e1);
        adapter = new NewsListAdapter(this.getContext(), items);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this);
        // Both ends of the list can be pulled; each pull goes to NewspaperRefreshListener, which
        // picks the page.
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(new NewspaperRefreshListener(this));
        listView.setOnLastItemVisibleListener(new NewspaperLastItemListener(this));
	}
	
	protected void requestPage(){
		String url= ApiUrls.getNewsListUrl(pageIndex, pageSize, paperId);
        ServerRequest request = new ServerRequest(url);
        request.setListener(this);
        request.execute();
        // The progress view is hidden again in onResponse, whatever the status.
        findViewById(R.id.progressdialog).setVisibility(VISIBLE);
	}

	@Override
	public void onResponse(String url, byte status, String result) {
		// Ends the pull animation and hides the progress view first, so a failed request also
		// clears them.
		listView.onRefreshComplete();
		findViewById(R.id.progressdialog).setVisibility(GONE);
		if(status == 1){
			// Page 1 replaces the list; later pages append to it.
			if(pageIndex == 1){
				items.clear();
			}
			adapter.notifyDataSetChanged();
			
			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(result);
				// Articles are read from the paperlist field of the reply object; a parse failure
				// is only logged and leaves the list as it was, or empty after a page 1 clear.
				String resultString = jsonObject.getString("paperlist");
				com.json.mapper.JsonMapper mapper = new com.json.mapper.JsonMapper();
				PaperArtical[] array = mapper.fromJson(resultString, PaperArtical[].class);
				if(array != null && array.length != 0){
					for(PaperArtical item : array){
						items.add(item);
					}
					adapter.notifyDataSetChanged();
					//第一页时滚动到顶部
					if(pageIndex == 1){
			        	listView.getListView().smoothScrollToPosition(0);
			        }
				}else{
					// An empty page undoes the page advance so the same page is asked for next
					// time; for example, an empty page 3 gives 2, and an empty page 1 gives 0,
					// which is raised back to 1.
					pageIndex--;
					if(pageIndex <= 1){
						pageIndex = 1;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == backButton){
			// Hands control back to the NewsPaperView that created this list.
			this.navListener.hideDetail();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PaperArtical artical = (PaperArtical) items.get(position-1);// position 会从1开座 标，因为有pulltorefresh中的header
		Intent intent = new Intent(getContext(), ArticalDetailActivity.class);
		intent.putExtra("artical", artical);
		getContext().startActivity(intent);
	}

	public void setPaperId(int paperId) {
		// Switching paper resets to page 1 and empties the list at once, so the previous paper's
		// rows are not shown while the new page loads.
		this.paperId = paperId;
		pageIndex = 1;
		items.clear();
		adapter.notifyDataSetChanged();
		requestPage();
	}
}
