/*
 * Base activity that registers an ActivityFinishReceiver for the CQApp.stopKey broadcast and shows
 * the logged-in user's avatar in an imv_icon view when the layout has one. onCreate registers the
 * receiver and onDestroy unregisters it, so subclasses must call through to super in both. On each
 * resume the view is looked up lazily, and loadAvatar runs only if it exists. loadAvatar reads the
 * stored login info from UserInfo and shows the QQ avatar URL through the shared ImageLoader with
 * cached rounded options.
 */
package com.galvetor.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.galvetor.Json.QQUserInfoJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;
import org.sytavik.wbpalmstar.widgetone.uexyulele.UserInfo;

/**
 * 注册退出广播，并在有头像控件时加载用户头像
 */
public class BaseAvatarActivity extends Activity {
	/**
	 * Supplies the stored login payload and login type read in loadAvatar.
	 */
	private UserInfo userPrefs = new UserInfo();
	private ImageView avatarView;
	/**
	 * Filled with CQApp.stopKey in onCreate before finishReceiver is registered with it.
	 */
	private IntentFilter actionFilter = new IntentFilter();
	private BroadcastReceiver finishReceiver = new ActivityFinishReceiver(
			this);
	private DisplayImageOptions avatarOptions;

	/**
	 * Only login type "1" loads an avatar; with any other type the view keeps whatever it already
	 * shows. When the stored data is empty, an empty URI is passed, and the options map that to
	 * ic_launcher through showImageForEmptyUri.
	 */
	private void loadAvatar() {
		String data = userPrefs.getLoginInfo();
		String type = userPrefs.getLoginType();
		if (type.equals("1")) {
			// QQ的
			com.json.mapper.JsonMapper mapper = new com.json.mapper.JsonMapper();
			QQUserInfoJson json = mapper.fromJson(data,
					QQUserInfoJson.class);
			if (TextUtils.isEmpty(data) || TextUtils.isEmpty(type)) {
				ImageLoader.getInstance().displayImage(
						"", avatarView,
						buildAvatarOptions());
			} else {
				ImageLoader.getInstance().displayImage(
						json.figureurl_qq_2, avatarView,
						buildAvatarOptions());
			}
		}
	}
	
	/**
	 * Built once and cached in avatarOptions, so every resume reuses the same instance. Loading,
	 * empty and failed images all fall back to ic_launcher, and bitmaps are decoded as RGB_565 and
	 * drawn with a corner radius of 20.
	 */
	private DisplayImageOptions buildAvatarOptions() {
		if (avatarOptions != null) {
			return avatarOptions;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角，弧度为多少
				.build();
		avatarOptions = options;
		return options;
	}

	/**
	 * Forwards this activity's own "artical" extra, so the login screen receives the same
	 * parcelable.
	 */
	public void onChangeUserViewClick(View view) {
		startActivity(new Intent(this, LoginActivity.class).putExtra("artical",
				(Parcelable) getIntent().getParcelableExtra("artical")));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册退出广播
		actionFilter.addAction(CQApp.stopKey);
		// Registered here and unregistered in onDestroy, so the receiver stays bound for the
		// activity's whole lifetime.
		registerReceiver(finishReceiver, actionFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	};

	@Override
	protected void onPause() {
		super.onPause();
		// JPushInterface.onPause and onResume are kept paired with the activity lifecycle
		// callbacks.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// The view is cached once it is found. In layouts without imv_icon, avatarView stays null,
		// loading is skipped, and the lookup repeats on every resume.
		if (avatarView == null) {
			avatarView = (ImageView) findViewById(R.id.imv_icon);
		}
		if (avatarView!=null) {
			loadAvatar();
		}
	}

}
