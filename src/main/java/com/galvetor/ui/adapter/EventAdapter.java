/*
 * Feeds a linked list of events to a list view, each row showing the event's title, start time,
 * address and picture. Elements are cast to Event, so the list may hold only Event objects despite
 * its Object type. Pictures load through the shared image loader with this adapter as listener,
 * which resizes each image view to the screen width at the picture's aspect ratio.
 */
package com.galvetor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvetor.Json.Event;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.LinkedList;

import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class EventAdapter extends BaseAdapter implements ImageLoadingListener {

	/**
	 * getCount reports a null list as zero rows.
	 */
	private LinkedList<Object> events;
	private Context context;
	private DisplayImageOptions displayOptions;

	public EventAdapter(Context context, LinkedList<Object> events) {
		this.events = events;
		this.context = context;
	}

	private DisplayImageOptions getDisplayOptions() {
		if (displayOptions != null) {
			return displayOptions;
		} else {
			// Created once on first use: one placeholder for loading, empty URIs and failures,
			// disk-only caching, integer-factor subsampling and RGB_565 bitmaps.
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.bg_nodata)
					.showImageForEmptyUri(R.drawable.bg_nodata)
					.showImageOnFail(R.drawable.bg_nodata).cacheInMemory(false)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			return displayOptions;
		}
	}

	@Override
	public int getCount() {
		return events == null ? 0 : events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventViewHolder holder;
		// LinkedList.get walks from the nearer end, so each bind takes time linear in the list
		// size.
		Event event = (Event) events.get(position);
		// Views are looked up only when a row is inflated; recycled rows reuse the holder kept in
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_event, null);
			holder = new EventViewHolder(this);
			holder.image = (ImageView) convertView
					.findViewById(R.id.imv_adapter_news);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_adapter_newstitle);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_adapter_time);
			holder.address = (TextView) convertView
					.findViewById(R.id.tv_adapter_addr);
			convertView.setTag(holder);
		} else {
			holder = (EventViewHolder) convertView.getTag();
		}
		holder.title.setText(event.e_title);
		// Fixed label prefixes precede the start time and address; a null field prints as the text
		// null.
		holder.time.setText("时间:" + event.e_starttime);
		holder.address.setText("地点:" + event.e_address);
		ImageLoader.getInstance().displayImage(event.getPicUrl(), holder.image,
				getDisplayOptions(), this);
		return convertView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		// Height is screen width × picture height / picture width, in int math. For a 720-wide
		// screen and a 600×300 picture this is 720 × 300 / 600 = 360. The cast requires the
		// image's parent to be a LinearLayout.
		layoutParams.height = CQApp.getInstance().getScreenWidth()
				* loadedImage.getHeight() / loadedImage.getWidth();
		view.setLayoutParams(layoutParams);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

}
