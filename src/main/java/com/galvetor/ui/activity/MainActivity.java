/*
 * Home screen that swaps one content FrameLayout between article, event, coupon, radio and
 * newspaper views, while a left drawer holds the menu list for the chosen tab. Each tab handler
 * stops radio playback and clears the newspaper cache, replaces the content and drawer views, and
 * resets every tab icon and label before highlighting its own. Drawer picks come back through
 * onMenuSelected, which either opens a web page, a dialog or an update check, or retargets the
 * visible list. onResume and onDestroy mark and clear AppStatus, and back needs two presses within
 * five seconds to send the stop broadcast.
 */
package com.galvetor.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetor.menu.ArticaleMenu;
import com.galvetor.menu.CouponMenu;
import com.galvetor.menu.EventMenu;
import com.galvetor.menu.Menu;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.ServerRequest;
import com.galvetor.ui.adapter.MenuClickListener;
import com.galvetor.ui.view.ArticalListView;
import com.galvetor.ui.view.CouponListView;
import com.galvetor.ui.view.EventListView;
import com.galvetor.ui.view.MenuListView;
import com.galvetor.ui.view.NewsPaperView;
import com.galvetor.ui.view.RadioListView;
import com.galvetor.update.UpdateManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.sytavik.wbpalmstar.widgetone.uexyulele.AppStatus;
import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class MainActivity extends BaseActivity implements MenuClickListener {
	private MenuListView todayView;
	private MenuListView activityView;
	private MenuListView discountView;
	/**
	 * Points at whichever of the three menu lists sits in the drawer; tab handlers reassign it
	 * before calling refresh on it.
	 */
	private MenuListView currentView;

	private DrawerLayout drawerLayout;
	private FrameLayout menuLayout;
	private FrameLayout contentLayout;

	private TextView todayText, couponText, eventText, shopText, newspaperText;

	private ImageView todayIcon, couponIcon, eventIcon, shopIcon, newspaperIcon;

	private ArticalListView articleView;
	private CouponListView couponView;
	private EventListView eventView;
	private NewsPaperView newsPaperView;
	private RadioListView radioView;
	UpdateManager loader;
	/**
	 * Counts back presses since the handler last reset it: a count of 1 shows the hint, and a
	 * count of 2 sends the exit broadcast.
	 */
	int backPressCount = 0;
	private final int initialValue = 0;
	private AppStatus appHelper = new AppStatus();
	
	
	/**
	 * The null checks matter because newsPaperView is only created on the first newspaper tab
	 * visit.
	 */
	private void stopRadioAndClearPaperCache(){
		if (radioView != null){
			radioView.stopPlayService();
		}
		if (newsPaperView != null) {
			newsPaperView.clearCache();
		}
	}

	/**
	 * Returns all five tabs to the unselected state, so each handler can then highlight exactly
	 * one.
	 */
	private void resetMenuIcons() {
		couponIcon.setImageResource(R.drawable.ic_coupon_normal);
		eventIcon.setImageResource(R.drawable.ic_event_normal);
		shopIcon.setImageResource(R.drawable.ic_shop_normal);
		newspaperIcon.setImageResource(R.drawable.ic_newspaper_normal);
		todayIcon.setImageResource(R.drawable.ic_today_normal);
		couponText.setTextColor(getResources().getColor(R.color.tv_txt_homepage_unselected));
		eventText.setTextColor(getResources().getColor(R.color.tv_txt_homepage_unselected));
		shopText.setTextColor(getResources().getColor(R.color.tv_txt_homepage_unselected));
		newspaperText.setTextColor(getResources().getColor(R.color.tv_txt_homepage_unselected));
		todayText.setTextColor(getResources().getColor(R.color.tv_txt_homepage_unselected));
	}

	private void adjustMenuWidth() {
		// The drawer gets half the screen width; for example, a 1080 px wide screen gives a 540 px
		// menu.
		int width = getResources().getDisplayMetrics().widthPixels / 2;
		DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) menuLayout
				.getLayoutParams();
		lp.width = width;
		menuLayout.setLayoutParams(lp);
	}

	private void sendExitBroadcast() {
		// Broadcasts an Intent whose action is CQApp.stopKey, with no extras.
		Intent intent = new Intent(CQApp.stopKey);
		sendBroadcast(intent);
	}

	@Override
	public void onMenuSelected(Menu m) {
		// Menu payloads are either plain strings, matched against localized menu titles, or typed
		// menu objects; a string never matches the instanceof chain below, so at most one branch
		// runs.
		Object obj = m.getMenu();
		if (obj instanceof String) {
			String text = (String) obj;
			if (text.equals(getString(R.string.menu_aboutus))) {
				Intent intent = new Intent(this, NormalWebActivity.class);
				intent.putExtra("url", ApiUrls.getAboutUrl());
				startActivity(intent);
			} else if (text.equals(getString(R.string.menu_clearmemory))) {
				// One listener receives clicks from both the clear button and the cancel button.
				ClearCacheListener listener = new ClearCacheListener(this);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				AlertDialog dialog = builder.create();
				dialog.setTitle(getString(R.string.clear_memory_dialog_title));
				dialog.setButton(AlertDialog.BUTTON_POSITIVE,
						getString(R.string.clear_memory_dialog_clear),
						listener);
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
						getString(R.string.clear_memory_dialog_cancel),
						listener);
				dialog.show();
			} else if (text.equals(getString(R.string.menu_suggesstion))) {
				Intent intent = new Intent(this, NormalWebActivity.class);
				intent.putExtra("url", ApiUrls.getSuggestUrl());
				startActivity(intent);
			} else if (text.equals(getString(R.string.menu_update))) {
				// The current version name goes into the request URL, and UpdateListener receives
				// the reply.
				String url = ApiUrls.getVersionUrl(CQApp.getInstance()
						.getVersionName());
				ServerRequest request = new ServerRequest(url);
				request.setListener(new UpdateListener(this));
				request.execute();
			}
		}

		if (obj instanceof EventMenu) {
			EventMenu menu = (EventMenu) obj;
			eventView.setEventMenu(menu);
		} else if (obj instanceof CouponMenu) {
			CouponMenu menu = (CouponMenu) obj;
			couponView.openCoupon(menu);
			// After the coupon opens, the discount menu list in the drawer is refreshed as well.
			discountView.refresh();
		} else if (obj instanceof ArticaleMenu) {
			ArticaleMenu menu = (ArticaleMenu) obj;
			// A type name containing the fixed marker text routes to the radio view instead of the
			// article list.
			if (menu.at_typename.contains("微电台")) {
				showRadioView();
			}else {
				contentLayout.removeAllViews();
				contentLayout.addView(articleView);
				articleView.setMenu(menu);
			} 
		}
		// Runs for every menu pick, including the string items that open another screen.
		drawerLayout.closeDrawer(Gravity.LEFT);
	}
	
	public void showRadioView(){
		// The drawer stays usable on the radio view; radioView is created in onCreate, so this
		// must not run before it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		contentLayout.removeAllViews();
		contentLayout.addView(radioView);
		radioView.refresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		contentLayout = (FrameLayout) findViewById(R.id.framelayou);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		menuLayout = (FrameLayout) findViewById(R.id.framelayout_menu);

		articleView = new ArticalListView(this);
		couponView = new CouponListView(this);
		eventView = new EventListView(this);
		radioView = new RadioListView(this);

		// One drawer list per tab (today, activity and discount), each reporting picks back to
		// this activity.
		todayView = new MenuListView(this, this, 1);
		activityView = new MenuListView(this, this, 2);
		discountView = new MenuListView(this, this, 3);

		adjustMenuWidth();
		menuLayout.addView(todayView);
		currentView = todayView;
		// The start state matches the today tab: today menu in the drawer and article list as
		// content, with the today icon and label highlighted below.
		contentLayout.addView(articleView);

		todayIcon = (ImageView) findViewById(R.id.imv_menu_today);
		couponIcon = (ImageView) findViewById(R.id.imv_menu_coupon);
		eventIcon = (ImageView) findViewById(R.id.imv_menu_event);
		shopIcon = (ImageView) findViewById(R.id.imv_menu_shop);
		newspaperIcon = (ImageView) findViewById(R.id.imv_menu_newspaper);
		todayIcon.setImageResource(R.drawable.ic_today_select);

		todayText = (TextView) findViewById(R.id.tv_menu_today);
		couponText = (TextView) findViewById(R.id.tv_menu_coupon);
		eventText = (TextView) findViewById(R.id.tv_menu_event);
		shopText = (TextView) findViewById(R.id.tv_menu_shop);
		newspaperText = (TextView) findViewById(R.id.tv_menu_newspaper);
		todayText.setTextColor(getResources().getColor(
				R.color.tv_txt_homepage_selected));

		loader = new UpdateManager(this);
		// The update check starts every time this activity is created.
		loader.checkUpdate();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag set in onResume; EventDetailActivity and NormalWebActivity check
		// isStarted on back.
		appHelper.clearStarted();
	}

	/**
	 * Any message resets the back-press counter, and each first press queues one message 5000 ms
	 * later.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			backPressCount = 0;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPressCount++;
			// Example: a press at 0 s gives a count of 1 and a hint, and a press at 3 s gives 2
			// and the broadcast; a press after the reset starts over at 1. After the second press,
			// super still handles back, which finishes this activity.
			if (backPressCount == 2) {
				sendExitBroadcast();
			} else {
				handler.sendEmptyMessageDelayed(0, 5000);
				Toast.makeText(MainActivity.this,
						getString(R.string.quite_notice),
						Toast.LENGTH_SHORT).show();
				// Consuming the first press keeps super from finishing the activity.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		appHelper.markStarted();
	}

	public void onShowActivityClick(View view) {
		stopRadioAndClearPaperCache();
		contentLayout.removeAllViews();
		contentLayout.addView(eventView);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		drawerLayout.setEnabled(true);
		// currentView must be assigned before the refresh at the end of this handler, because that
		// refresh targets it.
		currentView = activityView;
		eventView.reload();
		menuLayout.removeAllViews();
		menuLayout.addView(activityView);
		resetMenuIcons();
		eventIcon.setImageResource(R.drawable.ic_event_select);
		eventText.setTextColor(getResources().getColor(
				R.color.tv_txt_homepage_selected));
		currentView.refresh();
	}

	public void onShowDiscountClick(View view) {
		stopRadioAndClearPaperCache();
		contentLayout.removeAllViews();
		contentLayout.addView(couponView);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		currentView = discountView;
		// Frees the image memory held by the previous tab.
		ImageLoader.getInstance().clearMemoryCache();
		resetMenuIcons();
		menuLayout.removeAllViews();
		menuLayout.addView(discountView);
		couponIcon.setImageResource(R.drawable.ic_coupon_select);
		couponText.setTextColor(getResources().getColor(
				R.color.tv_txt_homepage_selected));
	}

	public void onShowNewsPaperClick(View view) {
		stopRadioAndClearPaperCache();
		if (newsPaperView == null) {
			// Sized once from the content width at first open; for example, 1000 px gives a view
			// 400 px wide and 567 px high. Later width changes are not applied, because the view
			// is reused.
			int width = contentLayout.getWidth();
			width = (int) (width * 0.4);
			// 高=宽/0.7049
			int height = (int) (width / 0.7049);
			newsPaperView = new NewsPaperView(this, width, height);
		}
		contentLayout.removeAllViews();
		contentLayout.addView(newsPaperView);
		// Locked closed, since this tab installs no drawer menu of its own and the previous menu
		// list stays in menuLayout.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawerLayout.setEnabled(true);
		newsPaperView.reload();
		ImageLoader.getInstance().clearMemoryCache();
		resetMenuIcons();
		newspaperIcon.setImageResource(R.drawable.ic_newspaper_select);
		newspaperText.setTextColor(getResources().getColor(
				R.color.tv_txt_homepage_selected));
	}

	public void onShowShoppingClick(View view) {
		stopRadioAndClearPaperCache();
		// Opens the mall as its own activity and leaves the content and drawer here as they were,
		// though radio and paper cache are still stopped and cleared.
		Intent intent = new Intent(this, MallActivity.class);
		startActivity(intent);
	}

	public void onShowTodayClick(View view) {
		stopRadioAndClearPaperCache();
		contentLayout.removeAllViews();
		contentLayout.addView(articleView);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		drawerLayout.setEnabled(true);
		currentView = todayView;
		// Both the article list and the today menu list are refreshed on each visit.
		articleView.refresh();
		ImageLoader.getInstance().clearMemoryCache();
		menuLayout.removeAllViews();
		menuLayout.addView(todayView);
		resetMenuIcons();
		todayIcon.setImageResource(R.drawable.ic_today_select);
		todayText.setTextColor(getResources().getColor(
				R.color.tv_txt_homepage_selected));
		currentView.refresh();
	}

	public void onTitleLeftViewClick(View view) {
		// Toggles the left drawer from the title bar.
		if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.openDrawer(Gravity.LEFT);
		} else {
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
	}

}
