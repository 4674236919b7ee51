/*
 * Shows a column of recommended article images fetched from the server and opens the tapped
 * article in the detail screen. onActivityCreated finds the container and requests the list while
 * articals is empty, and onNetworkChanged does the same. onResponse rebuilds the container with
 * one inflated image row per article, and each row is tagged with its article. The fragment is
 * also the image-loading listener, so each loaded image resizes its view. onDestroyView clears the
 * container, the list and the cached options, so a recreated view requests the list again.
 */
package com.galvetor.ui.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvetor.Json.TodayNewsArtical;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.ResponseCallback;
import com.galvetor.net.ServerRequest;
import com.galvetor.ui.activity.ArticalDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.LinkedList;

import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class RecommendFragment extends NetworkAwareFragment implements OnClickListener, ResponseCallback,
		ImageLoadingListener {

	LinkedList<TodayNewsArtical> articals = new LinkedList<TodayNewsArtical>();
	private LinearLayout container;
	private DisplayImageOptions displayOptions;
	private int page = 1;

	private void requestRecommend() {

		String requestUrl = ApiUrls.getTypeUrl(8);
		ServerRequest request = new ServerRequest(requestUrl);
		request.setListener(this);
		request.execute();

	}

	/**
	 * Builds the display options once and reuses them until onDestroyView drops them. Images show
	 * a placeholder while loading, for an empty URI and on failure. They skip the memory cache,
	 * use the disk cache, and are decoded as RGB_565, subsampled by an integer factor.
	 */
	private DisplayImageOptions getDisplayOptions() {
		if (displayOptions != null) {
			return displayOptions;
		}
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_nodata)
				.showImageForEmptyUri(R.drawable.bg_nodata).showImageOnFail(R.drawable.bg_nodata).cacheInMemory(false)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return displayOptions;
	}

	private void addItem(TodayNewsArtical art) {
		// A response that arrives after the fragment has left its activity adds no row.
		if (getActivity() == null)
			return;
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.adapter_recommandnews, null);
		ImageView img = (ImageView) view.findViewById(R.id.imv_adapter_news);

		// Because this fragment is the loading listener, onLoadingComplete resizes this row's
		// image view.
		ImageLoader.getInstance().displayImage(art.getPicUrl(), img, getDisplayOptions(), this);

		view.setOnClickListener(this);
		// The tag carries the article so onClick can read it back.
		view.setTag(art);
		view.setBackgroundResource(R.drawable.bg_view_selector_trans_gray);
		container.addView(view);

	}

	@Override
	public void onNetworkChanged() {
		// Only an empty list is fetched again. A network change while articles are shown does
		// nothing.
		if (articals.size() == 0) {
			requestRecommend();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lsv_recommandnews, container, false);

	}

	@Override
	public void onResponse(String reqID, byte responseCode, String payload) {

		// On code 1 the old rows and articles are dropped before new ones are added, so a repeated
		// response replaces the list. An unparseable or empty payload leaves the column empty.
		if (isAdded() && responseCode == 1) {
			container.removeAllViews();
			articals.clear();

			com.json.mapper.JsonMapper mapper = new com.json.mapper.JsonMapper();

			TodayNewsArtical[] rtlist = mapper.fromJson(payload, TodayNewsArtical[].class);

			if (rtlist != null && rtlist.length != 0) {
				for (TodayNewsArtical artical : rtlist) {
					articals.add(artical);
					addItem(artical);

				}
			}

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The container is found through the activity, which works once this fragment's view is
		// attached.
		container = (LinearLayout) getActivity().findViewById(R.id.linealayout_recommandnews);

		if (articals.size() == 0) {
			requestRecommend();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing articals here makes the next onActivityCreated request the list again.
		container.removeAllViews();
		container = null;
		articals.clear();
		displayOptions = null;
	}

	@Override
	public void onClick(View view) {
		// Each clickable row was tagged with its article in addItem.
		TodayNewsArtical art = (TodayNewsArtical) view.getTag();
		Intent intent = new Intent(getActivity(), ArticalDetailActivity.class);
		intent.putExtra("artical", art);
		startActivity(intent);

	}

	/**
	 * Cancelled, failed and started loads need no handling. The placeholder set in the options
	 * covers failure.
	 */
	@Override
	public void onLoadingCancelled(String arg0, View arg1) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// Scales the height so the image spans the screen width at its own aspect ratio. For
		// example, a 600x300 image on a 1080-wide screen gives 300*1080/600 = 540. Multiplying
		// before the integer division keeps precision. The layout params must be RelativeLayout
		// params, or the cast throws.
		params.height = loadedImage.getHeight() * CQApp.getInstance().getScreenWidth() / loadedImage.getWidth();
		view.setLayoutParams(params);
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {

	}

}
