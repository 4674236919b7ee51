/*
 * Pager adapter for GuideFragment's pictures. It takes pooled ImageViews from the fragment, tags
 * each one true while it is attached, and loads its image from the guide server URL plus the
 * picture path. When a page is destroyed, its view is tagged false so the pool can reuse it.
 */
package com.galvetor.ui.view;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvetor.Json.AppGuide.GuidePic;

class GuidePagerAdapter extends PagerAdapter{
	final GuideFragment outer;
	GuidePagerAdapter(GuideFragment outer){
	super();
	this.outer = outer;
}
@Override
public int getCount() {
	return outer.guidePics.length;
}
@Override
public boolean isViewFromObject(View view, Object object) {
	// instantiateItem returns the ImageView itself as the page key, so equality is enough to match
	// a view to its key.
	return view.equals(object);
}
@Override
public void restoreState(Parcelable state, ClassLoader loader) {
	
}
@Override
public Parcelable saveState() {
	return null;
}
@Override
public void startUpdate(View container) {
	
}
@Override
public int getItemPosition(Object object) {
	// always recreate pages on data change
	return POSITION_NONE;
}
@Override
public Object instantiateItem(ViewGroup container, int position) {
	GuidePic entity = outer.guidePics[position];
	ImageView imageView = outer.obtainImageView();
	// Tagged in use so obtainImageView() will not hand this view to another page.
	imageView.setTag(true);
	container.addView(imageView, outer.imageLayoutParams);
	
	com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(outer.guideInfo.getServerUrl()+entity.g_url, imageView,outer.buildDisplayOptions());
	
	return imageView;
}
@Override
public void finishUpdate(View container) {
	
}
@Override
public void destroyItem(ViewGroup container, int position, Object object) {
	ImageView imageView = (ImageView) object;
	// Releasing the tag returns the view to the pool; clearing the background drops whatever
	// drawable it held.
	imageView.setTag(false);
	imageView.setBackgroundResource(0);
	container.removeView(imageView);
}
}
