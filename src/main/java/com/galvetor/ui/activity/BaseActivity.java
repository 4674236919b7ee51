/*
 * Base screen for the app's activities. It finishes itself when CQApp.stopKey is broadcast, and it
 * forwards pause and resume to JPush. On each resume it shows the logged-in user's avatar in
 * R.id.imv_icon if the layout has that view. The avatar URL comes from the login JSON kept by
 * UserInfo and is parsed with JsonMapper. The shared ImageLoader draws it with one lazily built
 * set of options. The change-user control opens LoginActivity.
 */
package com.galvetor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.galvetor.Json.QQUserInfoJson;
import com.galvetor.Json.WXUserJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;
import org.sytavik.wbpalmstar.widgetone.uexyulele.UserInfo;

public class BaseActivity extends FragmentActivity {
	/**
	 * Source of the stored login JSON and login type that loadAvatar reads on every resume.
	 */
	private UserInfo userStore = new UserInfo();
	private IntentFilter filter = new IntentFilter();
	/**
	 * Holds this activity so it can finish it. It is registered in onCreate and unregistered in
	 * onDestroy, once each per instance.
	 */
	private BroadcastReceiver finishReceiver = new BaseFinishReceiver(this);
	private ImageView avatarView;
	/**
	 * Null until getDisplayOptions first runs, then reused for every later avatar load.
	 */
	private DisplayImageOptions displayOptions;

	/**
	 * Picks the avatar URL by login type: "1" reads QQUserInfoJson.figureurl_qq_2, "2" reads
	 * WXUserJson.headimgurl. Any other type leaves the view unchanged.
	 */
	private void loadAvatar() {
		String loginInfo = userStore.getLoginInfo();
		String loginType = userStore.getLoginType();

		// "1" and "2" are the type values passed to UserInfo.saveLoginInfo. WXEntryActivity stores
		// "2" together with the WeChat profile JSON.
		if (loginType.equals("1")) {
			com.json.mapper.JsonMapper mapper = new com.json.mapper.JsonMapper();
			QQUserInfoJson info = mapper.fromJson(loginInfo, QQUserInfoJson.class);
			// An empty stored login skips the parsed object, which JsonMapper returns as null for
			// empty text, and shows the placeholder instead.
			if (!TextUtils.isEmpty(loginInfo) && !TextUtils.isEmpty(loginType)) {
				ImageLoader.getInstance().displayImage(info.figureurl_qq_2, avatarView, getDisplayOptions());
			} else {
				// An empty URI makes the loader show the showImageForEmptyUri placeholder, here
				// the launcher icon.
				ImageLoader.getInstance().displayImage("", avatarView, getDisplayOptions());
			}
		} else if (loginType.equals("2")) {
			com.json.mapper.JsonMapper mapper = new com.json.mapper.JsonMapper();
			WXUserJson info = mapper.fromJson(loginInfo, WXUserJson.class);
			if (!TextUtils.isEmpty(loginInfo) && !TextUtils.isEmpty(loginType)) {
				ImageLoader.getInstance().displayImage(info.headimgurl, avatarView, getDisplayOptions());
			} else {
				ImageLoader.getInstance().displayImage("", avatarView, getDisplayOptions());
			}
		}

	}

	/**
	 * Built once and reused. Every placeholder is the launcher icon. Images are cached in memory
	 * and on disk, decoded as RGB_565 and drawn with 20-pixel rounded corners.
	 */
	private DisplayImageOptions getDisplayOptions() {
		if (displayOptions != null) {
			return displayOptions;
		}
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		return displayOptions;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes this screen whenever CQApp.stopKey is broadcast.
		filter.addAction(CQApp.stopKey);
		// Each instance registers its own receiver. One broadcast therefore finishes every screen
		// of this class that has been created and not yet destroyed.
		registerReceiver(finishReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(finishReceiver);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with JPushInterface.onResume in onResume, so the push library sees every screen
		// built on this class.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);

		// The view is looked up on the first resume only. If the layout has no R.id.imv_icon,
		// avatar loading is skipped.
		if (avatarView == null) {

			avatarView = (ImageView) findViewById(R.id.imv_icon);
		}
		if (avatarView != null) {
			// Runs on every resume, so the avatar reflects a login made in LoginActivity once the
			// user comes back.
			loadAvatar();
		}
	}

	public void onChangeUserViewClick(View view) {

		// A new LoginActivity is started on each tap. This screen stays underneath, and its
		// onResume reloads the avatar when the user comes back.
		startActivity(new Intent(this, LoginActivity.class));
	}

}
