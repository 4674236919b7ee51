/*
 * Checks the start screen against StubServer: the ad pictures, the network-error view and its
 * reload, the guide pager and its dots, answers arriving after the screen is gone, the update
 * notice asked only once, and the ten-second fallback when an ad picture fails. Pictures are
 * compared by colour. colour(String) gives the colour expected for a path, colour(View) reads the
 * first pixel of what is shown, and both are reduced to RGB 565 before comparing. status() calls
 * StubServer directly to show whether a failure armed with failNext is still pending.
 */
package com.galvetor.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvetor.Json.AppGuide;
import com.galvetor.menu.Menu;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sytavik.wbpalmstar.widgetone.uexyulele.AppStatus;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

import standin.host.Phone;
import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsAdsThenGuideThenMainWithTodayAndMenu() throws Exception {
		Phone phone = new Phone();
		Activity start = phone.launch();
		Activity guide = phone.awaitNext();

		assertTrue(guide instanceof IntroduceActivity);
		assertTrue(start.isFinishing());
		// the ad pictures were shown in turn: the last one stays on screen
		assertEquals(colour("upload/guide/3.png"), colour(start.findViewById(R.id.imv_ad)));
		Phone.click(guide, "进入");
		Activity main = phone.next();
		assertTrue(main instanceof MainActivity);
		assertTrue(phone.await(() -> Phone.texts(main.findViewById(R.id.framelayou)).contains("涉及教育、医疗、交通等领域")));
		// the side menu: the saved config's article types, then the fixed rows
		ListAdapter menu = ((ListView) ((ViewGroup) main.findViewById(R.id.framelayout_menu)).getChildAt(0)).getAdapter();
		String[] rows = new String[menu.getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = ((Menu) menu.getItem(i)).menuStr;
		}
		// The order counts: the four types from the saved config come first, then the four fixed
		// rows taken from string resources.
		assertArrayEquals(new String[] {"要闻", "本地", "微电台", "生活", main.getString(R.string.menu_update),
				main.getString(R.string.menu_clearmemory), main.getString(R.string.menu_aboutus), main.getString(R.string.menu_suggesstion)}, rows);
	}

	@Test
	public void failedRequestShowsErrorAndReloadRecovers() throws Exception {
		StubServer.failNext("index/index/type/1");
		Phone phone = new Phone();
		Activity start = phone.launch();
		View error = start.findViewById(R.id.view_neterror);

		assertTrue(phone.await(error::isShown));
		// peek leaves the queue untouched. Nothing has been started while the error view shows.
		assertNull(shadowOf(phone.app).peekNextStartedActivity());
		Phone.click(start, "网络错误，点击重新加载");
		// Tapping the error text hides the view at once. The retry then continues to the guide.
		assertFalse(error.isShown());
		assertTrue(phone.awaitNext() instanceof IntroduceActivity);
	}

	@Test
	public void guidePagesWithDotsAndEnterOpensMain() throws Exception {
		Phone phone = new Phone();
		phone.launch();
		Activity guide = phone.awaitNext();
		ViewPager pager = guide.findViewById(R.id.viewpager);
		ViewGroup dots = guide.findViewById(R.id.linearlayout_cursor);
		View selector = ((ViewGroup) guide.findViewById(R.id.linearlayout_cursor_selector)).getChildAt(0);

		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		for (int page = 0; page < 3; page++) {
			// The page is set without smooth scrolling and the looper is idled so layout and the
			// page listener run before the dot selector is checked.
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(dots.getChildAt(page).getLeft(), selector.getLeft());
			// The shown page is found by scroll position, because a ViewPager's child index need
			// not equal its page number.
			View shown = pageAt(pager);
			// Page n shows picture n+1: page 0 expects upload/guide/1.png.
			String path = "upload/guide/" + (page + 1) + ".png";
			assertTrue(phone.await(() -> colour(path) == colour(shown)));
		}
		// the guide's view made anew has its pages and dots again
		ArticleDetailTest.recreate(guide, R.id.framelayout);
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(3, ((ViewGroup) guide.findViewById(R.id.linearlayout_cursor)).getChildCount());
		Phone.click(guide, "进入");
		// getNextStartedActivity consumes the intent. The guide must start main and finish itself.
		assertEquals(MainActivity.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void closedBeforeTheHomeAnswerTakesItQuietly() throws Exception {
		Phone phone = new Phone();
		// The screen is created and destroyed at once, before any server answer has arrived.
		Robolectric.buildActivity(StartActivity.class).create().destroy();
		// the home and notice answers arrive after the screen closed
		AppGuide guide = new AppGuide();
		assertTrue(phone.await(() -> {
			// iniGuide runs on every poll, so each check reads the guide pictures stored at that
			// moment. The test passes once three are stored and the notice is marked sent.
			guide.iniGuide();
			return guide.getGuidePics().length == 3 && new AppStatus().isNoticeSent();
		}));
	}

	@Test
	public void updateNoticeNotAskedAgainAfterAnswer() throws Exception {
		Phone phone = new Phone();
		phone.launch();
		phone.awaitNext();
		assertTrue(phone.await(() -> new AppStatus().isNoticeSent()));

		// Arms a failure for the notice request. A second launch that asked again would hit it.
		StubServer.failNext("type=21");
		Activity again = phone.launch();
		assertTrue(phone.awaitNext() instanceof IntroduceActivity);
		assertFalse(again.findViewById(R.id.view_neterror).isShown());
		// the failure is still pending: the second start did not ask
		assertEquals(500, status("http://api.server.example/index.php/home/index/index?type=21"));
	}

	@Test
	public void adPictureFailingEntersMainAfterTenSeconds() throws Exception {
		Phone phone = new Phone();
		// a fresh install: no picture cached yet
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		StubServer.failNext("upload/guide/1.png");
		StartActivity start = (StartActivity) phone.launch();

		// Waits until start.handler holds a message whose what is 3.
		assertTrue(phone.await(() -> start.handler.hasMessages(3)));
		// After five seconds nothing has started. After ten seconds in all, main is started
		// directly, skipping the guide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(phone.app).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(MainActivity.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
	}

	private static View pageAt(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page in view is the child whose left edge equals the pager's scroll offset. The
			// method returns null when none does.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	// the server paints a picture in one colour taken from its path; compared as RGB 565
	private static int colour(String path) {
		// The expected colour comes from the path's String.hashCode, whose bits rgb565 reads as
		// red, green and blue.
		return rgb565(path.hashCode());
	}

	private static int colour(View image) {
		if (!(((ImageView) image).getDrawable() instanceof BitmapDrawable)) {
			// -1 can never equal an rgb565 result, which lies between 0 and 65535, so a wait keeps
			// polling while no bitmap is shown.
			return -1;
		}
		// One pixel is enough because the server paints the whole picture in one colour.
		return rgb565(((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getPixel(0, 0));
	}

	private static int rgb565(int c) {
		// Keeps the top 5 red, 6 green and 5 blue bits, which also drops alpha and the sign. For
		// example, 0xFF8040C0 gives 0x8000 | 0x200 | 0x18 = 0x8218.
		return (c >> 8 & 0xf800) | (c >> 5 & 0x7e0) | (c >> 3 & 0x1f);
	}

	private static int status(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// StubServer answers 500 while an armed failure matches this address, which shows
			// whether that failure is still unused.
			return conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
	}
}
