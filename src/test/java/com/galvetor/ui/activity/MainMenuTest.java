/*
 * Covers the main screen's fixed side-menu rows (update check, cache clearing, the about and
 * suggestion pages) and the double-back exit, each test on a fresh Phone. main() and menu() are
 * public static so MainScreenTest can reuse them. main() runs the app from launch, through the
 * start screen and, on a first run, the guide, to MainActivity. menu() waits for the previous
 * drawer closing to settle before opening the drawer again and tapping a row by its label.
 */
package com.galvetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

import standin.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Test
	public void checkUpdateRowSaysLatestForSameVersion() throws Exception {
		Phone phone = new Phone();
		menu(phone, main(phone), "检查更新");
		// With the server's version answer matching, the row only toasts, and no alert dialog is
		// ever created.
		assertTrue(phone.await(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void clearMemoryRowAsksThenClears() throws Exception {
		Phone phone = new Phone();
		MainActivity main = main(phone);
		// the pictures shown so far sit in memory, the today list's first picture also on disk
		String picture = "http://app.example/upload/article/1.jpg";
		ImageLoader loader = ImageLoader.getInstance();
		// Clearing is only meaningful once something is cached. Without this wait, the checks
		// after clearing could pass on caches that were empty all along.
		assertTrue(phone.await(() -> DiskCacheUtils.findInCache(picture, loader.getDiskCache()) != null
				&& !loader.getMemoryCache().keys().isEmpty()));
		menu(phone, main, "清除缓存");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定清除缓存吗？", shadowOf(dialog).getTitle().toString());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("清除", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Clearing and its toast run from the main looper, so it is idled before the results are
		// checked.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		assertNull(DiskCacheUtils.findInCache(picture, loader.getDiskCache()));
	}

	@Test
	@Config(qualifiers = "h640dp") // all eight menu rows fit
	public void aboutAndSuggestionRowsOpenTheirPagesAndBackCloses() throws Exception {
		Phone phone = new Phone();
		MainActivity main = main(phone);
		// Each row's label is paired with the address suffix its web page must load.
		String[][] rows = {{"关于我们", "/aboutas"}, {"意见反馈", "/suggest"}};
		for (String[] row : rows) {
			menu(phone, main, row[0]);
			NormalWebActivity web = (NormalWebActivity) phone.next();
			assertTrue(shadowOf(web.webView).getLastLoadedUrl().endsWith(row[1]));
			web.findViewById(R.id.imv_title_back).performClick();
			assertTrue(web.isFinishing());
			// Back finishes the page without starting anything, so the next pass of the loop
			// starts again from the main screen.
			assertNull(shadowOf(phone.app).getNextStartedActivity());
		}
	}

	@Test
	public void backTwiceWithinFiveSecondsClosesEveryScreen() throws Exception {
		Phone phone = new Phone();
		// This screen is opened before main so the exit can be shown to close screens other than
		// main too.
		Activity coupon = phone.start(new Intent(phone.app, CouponDetailActivity.class).putExtra("ct_id", "1"));
		MainActivity main = main(phone);
		Phone.back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After a full five seconds, the next press counts as a first press again. It toasts again
		// (count 2) and closes nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Phone.back(main);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing() || coupon.isFinishing());
		// This third press falls inside the window, so it finishes both screens without a further
		// toast.
		Phone.back(main);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(main.isFinishing() && coupon.isFinishing());
	}

	/** Taps the app's icon and lets the start screen save the device config and move on to the main screen. */
	public static MainActivity main(Phone phone) throws Exception {
		phone.launch();
		// The "menujson" key in the "menu" preferences appears once the device config is saved.
		// The result of this wait is not checked.
		phone.await(() -> phone.app.getSharedPreferences("menu", 0).contains("menujson"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the start screen's fallback
		Activity screen = phone.next();
		if (screen instanceof IntroduceActivity) {
			// On a first run the guide screen comes between the start and main screens, and "进入"
			// moves past it.
			Phone.click(screen, "进入");
			screen = phone.next();
		}
		// The cast throws if any other screen came up.
		return (MainActivity) screen;
	}

	/** Opens the side menu with the title bar's menu control and taps the row's label. */
	public static void menu(Phone phone, MainActivity main, String row) {
		// the menu closed by the last row has come to rest (its last step is posted)
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerlayout);
		// A row closes the drawer with a posted last step, so the drawer must be shut and the
		// looper idled before the menu control is tapped again.
		phone.await(() -> !drawer.isDrawerOpen(Gravity.LEFT));
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.imv_title_menu).performClick();
		// The row is tapped by its visible text once the opening drawer shows it.
		phone.await(() -> Phone.texts(main.getWindow().getDecorView()).contains(row));
		Phone.click(main, row);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
