/*
 * Fetches a list of recommended articles and shows each one as a tappable image row in a vertical
 * LinearLayout, with each image's height scaled to the screen width. A request is made when the
 * activity is created and when the network changes, but only while no articles are held, so
 * articles works as the loaded flag. A reply rebuilds both the rows and the list, and image loads
 * report back through the ImageLoadingListener methods. Destroying the view drops the rows, the
 * articles and the image options, so the next view fetches again.
 */
package com.galvetor.ui.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvetor.Json.PaperArtical;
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

public class RecommendNewsFragment extends NetworkAwareFragment implements
	View.OnClickListener, ResponseCallback,ImageLoadingListener {

	/**
	 * Mirrors the rows in newsContainer; when it is empty, a new request is made.
	 */
	LinkedList<PaperArtical> articles = new LinkedList<PaperArtical>();
	private int pageIndex = 1;
	
	private void requestNews(){
		// One request fetches the whole list; the reply arrives in onResponse.
		String url = ApiUrls.getTypeUrl(19);
        ServerRequest request = new ServerRequest(url);
        request.setListener(this);
        request.execute();
	}
	
	private DisplayImageOptions displayOptions;
	private LinearLayout newsContainer;
	/**
	 * Built once and reused, then rebuilt after onDestroyView() clears it. Images go to the disk cache only.
	 * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	private DisplayImageOptions getDisplayOptions(){
		if(displayOptions != null){
			return displayOptions;
		}else{
			displayOptions = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.drawable.bg_nodata)
	        .showImageForEmptyUri(R.drawable.bg_nodata)
	        .showImageOnFail(R.drawable.bg_nodata) // 下载错误时显示在界面上的图片
	        .cacheInMemory(false)
	        .cacheOnDisk(true)
	        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build();
			return displayOptions;
		}
    }
	
	private void addNewsItem(PaperArtical artical){
		// The row is only added when getActivity() is non-null; the article is still kept in articles.
		if(getActivity() != null){
			View item = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_recommandnews, null);
	        final ImageView imageView = (ImageView) item.findViewById(R.id.imv_adapter_news);
	        // This fragment is the loading listener, so onLoadingComplete resizes the ImageView
	        // once the bitmap arrives.
	        ImageLoader.getInstance().displayImage(artical.getPicUrl(), imageView, this.getDisplayOptions(), this);
	        item.setOnClickListener(this);
	        // The tag carries the article to onClick.
	        item.setTag(artical);
	        item.setBackgroundResource(R.drawable.bg_view_selector_trans_gray);
	        newsContainer.addView(item);
		}
	}

	@Override
	public void onNetworkChanged() {
		// Refetches only when nothing is shown, so a network change does not reload a list that is
		// already filled.
		if(articles.size() == 0){
			requestNews();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		return inflater.inflate(R.layout.lsv_recommandnews, container,false); 
	}


	@Override
	public void onResponse(String url, byte status, String result) {
		// Replies that arrive after the fragment is detached are ignored.
		if(isAdded()){
			if(status == 1){
				// A successful reply replaces everything, and an empty or unparseable array leaves
				// the container empty; a failed status keeps the current rows.
				newsContainer.removeAllViews();
				articles.clear();
				com.json.mapper.JsonMapper mapper = new com.json.mapper.JsonMapper();
				PaperArtical[] array = mapper.fromJson(result, PaperArtical[].class);
				if(array != null && array.length != 0){
					for(PaperArtical a : array){
						articles.add(a);
						addNewsItem(a);
					}
				}
			}
		}
	}


	// 界面创建后请求推荐新闻
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		newsContainer = (LinearLayout) getActivity().findViewById(R.id.linealayout_recommandnews);
		// onDestroyView cleared articles, so a recreated view fetches the list again.
		if(articles.size() == 0){
			requestNews();
		}
	}
	
	
	// 视图销毁时释放引用
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		newsContainer.removeAllViews();
		newsContainer = null;
		articles.clear();
		// Cleared so getDisplayOptions builds a fresh set for the next view.
		displayOptions = null;
	}

	@Override
	public void onClick(View view) {
		// The tag set in addNewsItem is a PaperArtical, and this cast requires it to be
		// Parcelable.
		Parcelable artical = (Parcelable)view.getTag();
		Intent intent = new Intent(getActivity(), ArticalDetailActivity.class);
		intent.putExtra("artical", artical);
		startActivity(intent);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Keeps the image's aspect ratio at full screen width, multiplying before the integer
        // division; for example, a 1080 screen and a 600x400 bitmap give 1080*400/600 = 720. The
        // cast requires the ImageView's parent to be a RelativeLayout.
        params.height = CQApp.getInstance().getScreenWidth()*loadedImage.getHeight()/loadedImage.getWidth();
        view.setLayoutParams(params);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}
}
