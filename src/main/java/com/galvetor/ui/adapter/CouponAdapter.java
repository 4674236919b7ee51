/*
 * Feeds an array of coupons to a list view, one picture row per coupon with its title view hidden.
 * Each row loads the coupon's picture URL through the shared image loader with this adapter as
 * listener, so once a picture arrives its view is resized to the screen width at the picture's
 * aspect ratio.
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

import com.galvetor.menu.CouponMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class CouponAdapter extends BaseAdapter implements ImageLoadingListener {

	/**
	 * getCount shows a null array as an empty list.
	 */
	private CouponMenu[] menus;
	private Context context;
	private DisplayImageOptions displayOptions;

	public CouponAdapter(Context context, CouponMenu[] menus) {
		this.menus = menus;
		this.context = context;
	}

	/**
	 * Built on first use and then reused: one placeholder drawable for loading, empty URIs and
	 * failures, disk caching without memory caching, integer-factor subsampling and 16-bit RGB_565
	 * bitmaps.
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
		return menus == null ? 0 : menus.length;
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
		CouponViewHolder holder;
		CouponMenu menu = menus[position];
		// Only a new row is inflated and searched for views; a recycled row brings its holder in
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_news, null);
			holder = new CouponViewHolder(this);
			holder.image = (ImageView) convertView
					.findViewById(R.id.imv_adapter_news);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_adapter_newstitle);
			// Hidden once at inflation, so the text set below is never shown.
			holder.title.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (CouponViewHolder) convertView.getTag();
		}
		holder.title.setText(menu.ct_typename);
		ImageLoader.getInstance().displayImage(menu.getPicUrl(), holder.image,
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
		// Height is screen width times picture height over picture width, in integer math. A
		// 1080-wide screen and an 800×400 picture give 1080 × 400 / 800 = 540. The cast requires
		// the image view's parent to be a LinearLayout.
		layoutParams.height = CQApp.getInstance().getScreenWidth()
				* loadedImage.getHeight() / loadedImage.getWidth();
		view.setLayoutParams(layoutParams);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

}
