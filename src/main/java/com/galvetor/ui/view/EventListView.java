/*
 * Paged list of events in a pull-to-refresh ListView, filled by ServerRequest calls that report
 * back through onResponse. loadPage() builds each request from page and eventId.
 * EventRefreshListener, reload() and setEventMenu() change those two fields before calling it.
 * onResponse clears and refills events for page 1, appends rows for later pages, or steps page
 * back when a reply is empty or fails. The adapter wraps the shared events list, so every change
 * to the list is followed by notifyDataSetChanged().
 */
package com.galvetor.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvetor.Json.Event;
import com.galvetor.menu.EventMenu;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.ResponseCallback;
import com.galvetor.net.ServerRequest;
import com.galvetor.ui.activity.EventDetailActivity;
import com.galvetor.ui.adapter.EventAdapter;

import java.util.LinkedList;

import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class EventListView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener,ResponseCallback{
	protected PullToRefreshListView listView;
	protected LayoutInflater inflater;
	protected Context context;
	private Button loadMoreButton;
	LinkedList<Object> events = new LinkedList<Object>();
	EventAdapter adapter;
	/**
	 * 1-based; onResponse never lets it drop below 1.
	 */
	protected int page = 1;
	/**
	 * The first load and reload() send 0 here; setEventMenu() replaces it with the menu's parsed
	 * et_id.
	 */
	private int eventId = 0;
	private int pageSize = 20;
	
	public EventListView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.fragment_freshlsv, null);
		addView(view);
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		listView.setBackgroundColor(Color.rgb(223, 225, 225));
		adapter = new EventAdapter(getContext(), events);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new EventRefreshListener(this));
		listView.setOnLastItemVisibleListener(new EventLastItemListener(this));
		if(events.size()==0){
			loadPage();
		}
	}
	public void reload(){
		page = 1;
		eventId = 0;
		loadPage();
	}
	public void setEventMenu(EventMenu menu){
		try{
			// If et_id does not parse, the exception is swallowed before page or eventId change,
			// so no request is made.
			eventId = Integer.parseInt(menu.et_id);
			page=1;
			loadPage();
		}catch (Exception e) {}
		
	}
	@Override
	public void onResponse(String url,byte url_flag, String message) {
		if(listView!=null && adapter!=null && events!=null){
			listView.onRefreshComplete();
			if(url_flag == 1){
				if(page==1){
					// Only page 1 clears the list, and it does so before the reply is parsed, so
					// an empty or unparseable first page leaves the list empty.
					events.clear();
				}
				adapter.notifyDataSetChanged();
				try{
					com.json.mapper.JsonMapper mapper = new com.json.mapper.JsonMapper();
					Event[] eventArts = mapper.fromJson(message,Event[].class);
					if(eventArts==null||eventArts.length==0){
						// Example: pulling to page 3 and getting no rows sets page back to 2, so
						// the next pull asks for page 3 again.
						page--;
						if(page<1) page=1;
						
						return;
					}
					for(Object obj:eventArts){
						events.add(obj);
					}
					adapter.notifyDataSetChanged();
					if(page==1){
						ListView view = listView.getListView();
						// A fresh first page scrolls back to the top; appended pages keep the
						// current scroll position.
						view.smoothScrollToPosition(0);
					}
				}catch (Exception e) {
				}
			}else{
				// Any flag other than 1 undoes the page step in the same way and shows the
				// load_failed toast.
				page--;
				if(page<=1) page=1;
				
				Toast.makeText(context, context.getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}
	protected void loadPage(){
		String url = ApiUrls.getEventListUrl(eventId, page,pageSize);
		ServerRequest request = new ServerRequest(url);
		request.setListener(this);
		request.execute();
		
	}
	@Override
	public void onClick(View v) {
		if(v == loadMoreButton){
			loadPage();
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is shifted by one for the pull-to-refresh header
		Event event = (Event) events.get(position-1);
		Intent intent = new Intent(getContext(), EventDetailActivity.class);
		// The Event object is passed whole as an extra, so Event must be a type putExtra accepts.
		intent.putExtra("event", event);
		getContext().startActivity(intent);
	}
}
