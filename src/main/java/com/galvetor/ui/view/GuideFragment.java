/*
 * Runs the guide screen: AppGuide supplies the pictures, and a ViewPager with GuidePagerAdapter
 * shows one image per picture. Page ImageViews come from a pool, and their tag marks whether each
 * is attached to a page. A row of dots has one dot per picture, and a separate white selector dot
 * slides along the row through its left margin while the pager scrolls. onDestroyView releases the
 * views and empties the pool so that a recreated view starts fresh.
 */
package com.galvetor.ui.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvetor.Json.AppGuide;
import com.galvetor.Json.AppGuide.GuidePic;
import com.galvetor.ui.activity.MainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class GuideFragment extends Fragment implements ViewPager.OnPageChangeListener{
	/**
	 * GuidePagerAdapter reads this array for its page count and page images, and initCursors()
	 * reads it for the number of dots.
	 */
	GuidePic[] guidePics;
	private ViewPager viewPager;
	private GuidePagerAdapter pagerAdapter;
	/**
	 * Pool of page ImageViews; a tag of true means the view is currently attached to a page.
	 */
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	ViewGroup.LayoutParams imageLayoutParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	private LinearLayout cursorLayout;
	private LinearLayout cursorSelectorLayout;
	private View selectorView;
	LinearLayout.LayoutParams cursorLayoutParams;
	private String tag = getClass().getName();
	AppGuide guideInfo = new AppGuide();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_homepage_introduce, container,false);
	}

	
	
	private void initCursors(){
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < guidePics.length; i++) {
			View image = inflater.inflate(R.layout.imv_cursor_circle, null);
			cursorLayout.addView(image);
		}
		selectorView = inflater.inflate(R.layout.imv_cursor_circle_white,
				null);
		cursorSelectorLayout.addView(selectorView);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		guideInfo.iniGuide();
		guidePics = guideInfo.getGuidePics();
		// FILL_PARENT and MATCH_PARENT are the same constant, so these assignments keep the size
		// the params were created with.
		imageLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		imageLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
		// guidePics has to be set before the adapter is attached, because getCount() reads its
		// length.
		pagerAdapter = new GuidePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		cursorLayout = (LinearLayout) getActivity().findViewById(
				R.id.linearlayout_cursor);
		cursorSelectorLayout = (LinearLayout) getActivity().findViewById(
				R.id.linearlayout_cursor_selector);
		// Old dots are removed first so a repeated onActivityCreated() does not double them.
		cursorLayout.removeAllViews();
		cursorSelectorLayout.removeAllViews();
		initCursors();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the memory cache is cleared; images cached on disk stay, and buildDisplayOptions()
		// keeps guide images out of the memory cache in any case.
		ImageLoader.getInstance().clearMemoryCache();
		viewPager = null;
		imageViews.clear();
		selectorView = null;
		// Clearing the cached params makes onPageScrolled() read them again from the next
		// selectorView.
		cursorLayoutParams = null;
		cursorLayout = null;
		cursorSelectorLayout = null;
		pagerAdapter = null;
		guidePics = null;
	}

	public void onSkipAdClick(View view){
		// Starts MainActivity and then calls finish() on getActivity().
		Intent intent = new Intent(getActivity(), MainActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
	
	// reuses an ImageView that is not currently attached to a page
	final ImageView obtainImageView(){
		// A null tag (never attached) or a false tag (released by destroyItem) marks a free view;
		// the pool grows only while every view in it is attached.
		for (ImageView image : imageViews) {
			if (image.getTag() == null || !(Boolean) image.getTag()) {
				return image;
			}
		}
		ImageView entity = new ImageView(getActivity());
		entity.setScaleType(ImageView.ScaleType.FIT_XY);
		imageViews.add(entity);
		return entity;
	}
	
	final DisplayImageOptions buildDisplayOptions() {
		// Every page falls back to the start drawable while loading, for an empty URI and on
		// failure; RGB_565 takes 2 bytes per pixel, and IN_SAMPLE_INT scales images down by a
		// whole-number factor while decoding.
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.start)
		.showImageForEmptyUri(R.drawable.start)
		.showImageOnFail(R.drawable.start)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Read lazily on the first scroll, because selectorView exists only after initCursors().
		if (cursorLayoutParams == null) {
			cursorLayoutParams = (LinearLayout.LayoutParams) selectorView
					.getLayoutParams();
		}
		// move the white cursor along with the pager
		cursorLayoutParams.leftMargin = (int) (selectorView.getWidth() * (position + positionOffset));
		// Example: with a 20 px selector, position 1 and offset 0.5 give a leftMargin of 30;
		// setting the params again makes the new margin take effect.
		selectorView.setLayoutParams(cursorLayoutParams);
	}
	@Override
	public void onPageSelected(int position) {
		
	}
}
