/*
 * Feeds a linked list of news articles to a list view, each row showing an article's a_remark text
 * and its picture. Elements are cast to TodayNewsArtical, so every list entry must be one.
 * Pictures load through the shared image loader with this adapter as listener, which sizes each
 * image view to the screen width at the picture's aspect ratio.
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

import com.galvetor.Json.TodayNewsArtical;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.LinkedList;

import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class NewsAdapter extends BaseAdapter implements ImageLoadingListener {

	/**
	 * getCount treats a null list as empty.
	 */
	private LinkedList<Object> articles;
	private Context context;
	private DisplayImageOptions displayOptions;

	public NewsAdapter(Context context, LinkedList<Object> articles) {
		this.articles = articles;
		this.context = context;
	}

	/**
	 * Made once and then reused: the same placeholder covers loading, empty URIs and failures;
	 * images are cached on disk only, subsampled by an integer factor and decoded as RGB_565.
	 */
	private DisplayImageOptions getDisplayOptions() {
		if (displayOptions != null) {
			return displayOptions;
		} else {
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
		return articles == null ? 0 : articles.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder viewHolder;
		// LinkedList.get walks the list, so binding a row costs time proportional to its distance
		// from the nearer end.
		TodayNewsArtical artical = (TodayNewsArtical) articles.get(position);
		// Inflation and view lookup happen only for new rows; recycled rows reuse the holder in
		// their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_news, null);
			viewHolder = new NewsViewHolder(this);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.imv_adapter_news);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_adapter_newstitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(artical.a_remark);
		ImageLoader.getInstance().displayImage(artical.getPicUrl(),
				viewHolder.image, getDisplayOptions(), this);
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
		// Height is screen width × picture height / picture width, in int math. A 1440-wide screen
		// and a 1000×750 picture give 1440 × 750 / 1000 = 1080. A zero-width bitmap would throw
		// ArithmeticException.
		layoutParams.height = CQApp.getInstance().getScreenWidth()
				* loadedImage.getHeight() / loadedImage.getWidth();
		view.setLayoutParams(layoutParams);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

}
