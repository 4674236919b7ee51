/*
 * Splash screen that fetches guide images and device configuration from the app server, then moves
 * on once both are ready or a ten-second window has passed. onCreate records startTime, posts
 * msgInit to StartHandler and starts MediaPlayService. It also sends the version/IMEI notice
 * request unless AppStatus says that was already done. All server replies arrive in onResponse,
 * which tells them apart by comparing the request URL. Guide URLs are queued in adPicUrls and
 * shown one after another in adImage. When the queue is empty and the config has been saved,
 * msgEnterMain is sent to the handler.
 */
package com.galvetor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.galvetor.Json.AppGuide;
import com.galvetor.media.MediaPlayService;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.ResponseCallback;
import com.galvetor.net.ServerRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.sytavik.wbpalmstar.widgetone.uexyulele.AppStatus;
import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;
import org.sytavik.wbpalmstar.widgetone.uexyulele.MenuManager;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

/**
 * 程序启动Activity
 */
public class StartActivity extends BaseActivity implements
		ResponseCallback, ImageLoadingListener {
	/**
	 * Message codes sent to StartHandler: onCreate and the reload button post msgInit, and
	 * onResponse and the image callbacks post msgGuideLoaded and msgEnterMain.
	 */
	static final int msgGuideLoaded = 0, msgAdReady = 2, msgEnterMain = 3,
			msgInit = 4;

	private ImageView adImage;

	private ArrayList<String> adPicUrls = new ArrayList<String>();
	/**
	 * adLoadDone becomes true only when the last queued image finishes loading. destroyed makes
	 * callbacks that arrive after onDestroy return before touching the cleared queue.
	 */
	boolean adLoadDone = false, destroyed;
	private long startTime = 0;
	/**
	 * Set once the device config reply has been saved; onLoadingComplete sends msgEnterMain only
	 * when this is true.
	 */
	private boolean configLoaded = false;

	private AppStatus appStatus = new AppStatus();
	/**
	 * Kept so onResponse can recognise the notice reply by exact URL match.
	 */
	private String noticeUrl = "";

	Handler handler = new StartHandler(
			this);

	final void requestGuide() {
		String url = ApiUrls.getHomeUrl();
		ServerRequest request = new ServerRequest(url);
		request.setListener(this);
		request.execute();
	}

	final void requestDeviceConfig() {
		String url = ApiUrls.getDeviceUrl();
		ServerRequest request = new ServerRequest(url);
		request.setListener(this);
		request.execute();
	}

	private DisplayImageOptions buildDisplayOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Takes the head of the queue and shows it; onLoadingComplete then continues with the next
	 * URL, so images are displayed one at a time.
	 */
	private void showNextAd() {
		if (adPicUrls.size() > 0) {
			ImageLoader.getInstance().displayImage(adPicUrls.remove(0),
					adImage, buildDisplayOptions(), this);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	/**
	 * Each finished image pulls the next URL from the queue. With three guide URLs, the third
	 * completion finds the queue empty, sets adLoadDone and, if the config is already in, sends
	 * msgEnterMain.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (destroyed)
			return;
		adLoadDone = false;
		if (adPicUrls.size() > 0) {
			ImageLoader.getInstance().displayImage(adPicUrls.remove(0),
					adImage, buildDisplayOptions(), this);
		} else {
			adLoadDone = true;
			if (configLoaded) {
				handler.sendEmptyMessage(msgEnterMain);
			}
		}
	}

	/**
	 * A failed image ends the chain: nothing more is loaded and adLoadDone stays false. Moving on
	 * then depends on the delayed msgEnterMain from the config reply or on the skip button.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		adLoadDone = false;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	private void sendNotice() {
		String version = CQApp.getInstance().getVersionName();
		noticeUrl = ApiUrls.getUpdateCheckUrl(version, CQApp
				.getInstance().getImei());
		ServerRequest request = new ServerRequest(noticeUrl);
		request.setListener(this);
		request.execute();
	}

	/**
	 * The home URL carries guide data, the device URL carries configuration, and noticeUrl carries
	 * the notice result. Any status other than 1, for any of these requests, shows the
	 * network-error view.
	 */
	@Override
	public void onResponse(String request, byte status, String result) {
		if (status == 1) {
			if (request.equals(ApiUrls.getHomeUrl())) {
				AppGuide appGuide = new AppGuide();
				appGuide.saveGuideJson(result);
				appGuide.iniGuide();
				// The guide JSON is still saved after destroy, but onDestroy nulls the queue, so
				// the method returns before using it.
				if (destroyed)
					return;
				for (AppGuide.GuidePic guides : appGuide.getGuidePics()) {
					adPicUrls.add(appGuide.getServerUrl() + guides.g_url);
				}
				showNextAd();
				handler.sendEmptyMessage(msgGuideLoaded);
			} else if (request.equals(ApiUrls.getDeviceUrl())) {
				MenuManager appManger = new MenuManager();
				appManger.save(result);
				configLoaded = true;
				// 如果广告页面一直没有加载进来 直接跳转
				if (System.currentTimeMillis() - startTime > 10000) {
					handler.sendEmptyMessageDelayed(msgEnterMain, 100);
				} else {
					if (adLoadDone) {
						handler.sendEmptyMessageDelayed(msgEnterMain, 100);
					} else {
						long left = 10000 - (System.currentTimeMillis() - startTime);
						handler.sendEmptyMessageDelayed(
								msgEnterMain,
								left >= 0 ? left : 100);
					}
				}
			} else if (request.equals(noticeUrl)) {
				// 通知好了，就不再通知
				if (result.equals("1")) {
					// Only a body of "1" marks the notice as sent, which makes later launches skip
					// sendNotice; any other body means it is sent again on the next start.
					appStatus.markNoticeSent();
				}
			}
		} else {
			findViewById(R.id.view_neterror).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// Must be set before any reply arrives, because the config branch measures the ten-second
		// window from this value.
		startTime = System.currentTimeMillis();
		handler.sendEmptyMessage(msgInit);

		adImage = (ImageView) findViewById(R.id.imv_ad);
		Intent intent = new Intent(this, MediaPlayService.class);
		startService(intent);
		if (!appStatus.isNoticeSent()) {
			sendNotice();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set before the queue is cleared and nulled, so late image and guide callbacks return
		// early.
		destroyed = true;
		adPicUrls.clear();
		adPicUrls = null;
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * Retries by hiding the error view and posting msgInit again.
	 */
	public void onReloadViewClick(View view) {
		findViewById(R.id.view_neterror).setVisibility(View.GONE);
		handler.sendEmptyMessage(msgInit);
	}

	public void onSkipAdClick(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
