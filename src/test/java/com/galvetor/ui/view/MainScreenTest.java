/*
 * Tests the main screen's tabs (today, coupons, events, shop, newspapers, radio) and its side menu
 * against StubServer, driving the views as a user would. It opens the drawer and picks entries,
 * clicks tab labels, and pulls lists with made-up touch gestures. Every test first calls start(),
 * which reaches MainActivity through MainMenuTest.main and sets the phone and main fields; later
 * checks read whatever view sits first in the content frame. count() subtracts one from the
 * adapter's size, while rows() skips the header views and joins each row's texts with "|". The two
 * agree for lists with a single header. The radio test follows MediaPlayService through its start
 * intents, broadcasts, ShadowMediaPlayer and MediaPlayerThread instances.
 */
package com.galvetor.ui.view;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvetor.Json.PaperArtical;
import com.galvetor.Json.TodayNewsArtical;
import com.galvetor.media.MediaPlayService;
import com.galvetor.media.MediaPlayerThread;
import com.galvetor.net.ApiUrls;
import com.galvetor.ui.activity.ArticalDetailActivity;
import com.galvetor.ui.activity.MainMenuTest;
import com.galvetor.ui.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import it.obvono.coverflow.components.ui.containers.FeatureCoverFlow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

import standin.host.Phone;
import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Set by start(). Every test calls start() before using these fields.
	 */
	Phone phone;
	MainActivity main;

	@Test
	public void sideMenuTogglesShowsTabMenusAndFilters() throws Exception {
		start();
		PullToRefreshListView list = list();
		assertTrue(phone.await(() -> count(list) == 4));
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerlayout);
		main.findViewById(R.id.imv_title_menu).performClick();
		assertTrue(phone.await(() -> drawer.isDrawerOpen(Gravity.LEFT)));
		assertEquals(menu("要闻", "本地", "微电台", "生活"), rows(sideMenu()));
		main.findViewById(R.id.imv_title_menu).performClick();
		assertTrue(phone.await(() -> !drawer.isDrawerOpen(Gravity.LEFT)));

		// Picking "本地" narrows the today list from four rows to that type's three.
		pick("本地");
		assertTrue(phone.await(() -> count(list) == 3));
		assertEquals(asList("青石板路和老字号店铺回归", "市民晨练多了好去处", "老人用餐每餐只需十元"), rows(list));
		assertTrue(phone.await(() -> !drawer.isDrawerOpen(Gravity.LEFT)));
		pick("微电台");
		// The radio entry replaces the content view. list() is read again because the earlier list
		// belongs to the old view.
		assertTrue(content() instanceof RadioListView);
		assertTrue(phone.await(() -> count(list()) == 4));
		assertEquals("早间新闻播报", rows(list()).get(0));

		// Each tab brings its own types into the side menu, followed by the same four fixed rows.
		tab(R.id.tv_menu_coupon);
		assertEquals(menu("美食优惠", "购物优惠", "休闲娱乐"), rows(sideMenu()));
		tab(R.id.tv_menu_event);
		assertEquals(menu("文化活动", "亲子活动", "公益活动"), rows(sideMenu()));
	}

	@Test
	public void todayPullsReloadAndPageAndRowOpensArticle() throws Exception {
		start();
		PullToRefreshListView list = list();
		assertTrue(phone.await(() -> count(list) == 4));
		// A pull up appends the next page, taking 4 rows to 8, and row 4 is the first row of page
		// 2. A pull down reloads page 1 and goes back to 4 rows.
		pull(list, false);
		assertTrue(phone.await(() -> count(list) == 8));
		assertEquals("青石板路和老字号店铺回归", rows(list).get(4));
		pull(list, true);
		assertTrue(phone.await(() -> count(list) == 4));
		list.getListView().performItemClick(null, 2, 0);
		Intent intent = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(ArticalDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("轨道交通新线路今日开通运营", ((TodayNewsArtical) intent.getParcelableExtra("artical")).a_title);
	}

	@Test
	public void todayPagingStepsBackOnEmptyOrFailedPageNeverBelowOne() throws Exception {
		start();
		PullToRefreshListView list = list();
		assertTrue(phone.await(() -> count(list) == 4));
		// The failed reload of page 1 toasts but leaves the page count at 1. The pull up below
		// still asks for page 2 and reaches 8 rows.
		StubServer.failNext("type/2/page/1/");
		pull(list, true);
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		pull(list, false);
		assertTrue(phone.await(() -> count(list) == 8));
		assertEquals("青石板路和老字号店铺回归", rows(list).get(4));
		// Page 3 adds only two rows, for 10 in all.
		pull(list, false);
		assertTrue(phone.await(() -> count(list) == 10));
		pull(list, false);
		// the empty page 4 steps back to 3, so the next pull asks for page 4 again
		int toasts = ShadowToast.shownToastCount();
		// A failing page 4 adds exactly one toast. That can only happen if this pull asked for
		// page 4 again, and the row count stays 10.
		StubServer.failNext("type/2/page/4/");
		pull(list, false);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(10, count(list));
	}

	@Test
	public void couponsListConfigTypesAndRowOrMenuOpensCouponPage() throws Exception {
		start();
		tab(R.id.tv_menu_coupon);
		assertEquals(asList("美食优惠", "购物优惠", "休闲娱乐"), rows(list()));
		// The coupon list comes straight from the config, so no spinner is left showing.
		assertFalse(spinning());
		pick("休闲娱乐");
		// Picking a type and clicking a row both open a new screen whose web view loads the coupon
		// address for an id.
		assertEquals(ApiUrls.getCouponInfoUrl("3"), url(phone.next(), R.id.web));
		list().getListView().performItemClick(null, 2, 0);
		assertEquals(ApiUrls.getCouponInfoUrl("2"), url(phone.next(), R.id.web));
	}

	@Test
	public void eventsPageByChosenTypeAndRowOpensEventPage() throws Exception {
		start();
		tab(R.id.tv_menu_event);
		PullToRefreshListView list = list();
		// The event list starts with 20 rows, and one pull up adds five more.
		assertTrue(phone.await(() -> count(list) == 20));
		assertFalse(spinning());
		pull(list, false);
		assertTrue(phone.await(() -> count(list) == 25));
		assertTrue(rows(list).get(24).startsWith("助学捐赠活动|"));
		pick("亲子活动");
		// Picking a type replaces the rows with that type's list. Each row joins title, time and
		// place with "|".
		assertTrue(phone.await(() -> count(list) == 8));
		assertEquals("亲子植树活动|时间:2024-05-05 09:00|地点:城郊森林公园", rows(list).get(0));
		list.getListView().performItemClick(null, 2, 0);
		assertEquals("http://app.example/event/11.html", url(phone.next(), R.id.pull_refresh_webview));
	}

	@Test
	public void shopLoadsConfiguredMallAndBackCloses() throws Exception {
		start();
		tab(R.id.tv_menu_shop);
		Activity mall = phone.next();
		// The shop tab opens its own screen loading the configured mall address, and "返回" closes
		// it.
		assertEquals("http://app.example/mall.html", url(mall, R.id.pull_refresh_webview));
		Phone.click(mall, "返回");
		assertTrue(mall.isFinishing());
	}

	@Test
	public void newspapersLoadPaddedCategoriesAndPaperOpensArticles() throws Exception {
		start();
		tab(R.id.tv_menu_newspaper);
		FeatureCoverFlow flow = (FeatureCoverFlow) main.findViewById(R.id.coverflow);
		String w1 = "女性周刊 5月第1期", w2 = "女性周刊 5月第2期", h = "健康周刊 5月刊";
		// The expected covers repeat a category's issues whole until there are at least three. Two
		// issues give four covers, one gives three, and four stay four.
		assertTrue(phone.await(() -> covers(flow).equals(asList(w1, w2, w1, w2))));
		Phone.click(main, "健康");
		assertTrue(phone.await(() -> covers(flow).equals(asList(h, h, h))));
		Phone.click(main, "日报");
		assertTrue(phone.await(() -> covers(flow).equals(asList("5月6日 日报", "5月7日 日报", "5月8日 日报", "5月9日 日报"))));
		flow.getChildAt(2).performClick();
		// The opened paper is added as the content frame's second child, over the cover flow. The
		// back control removes it again.
		View paper = ((ViewGroup) content()).getChildAt(1);
		PullToRefreshListView list = (PullToRefreshListView) paper.findViewById(R.id.pull_refresh_list);
		assertTrue(phone.await(() -> count(list) == 4));
		assertEquals("江豚重现城区江段", rows(list).get(0));
		pull(list, false);
		assertTrue(phone.await(() -> count(list) == 5));
		assertEquals("本地蔬菜大量上市", rows(list).get(4));
		list.getListView().performItemClick(null, 1, 0);
		Intent intent = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(ArticalDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("长江沿岸生态修复见成效", ((PaperArtical) intent.getParcelableExtra("artical")).na_title);
		paper.findViewById(R.id.imv_title_back).performClick();
		assertNull(paper.getParent());
	}

	@Test
	public void newspaperLoadFailureShowsErrorStubWhoseReloadLoadsAgain() throws Exception {
		start();
		tab(R.id.tv_menu_newspaper);
		FeatureCoverFlow flow = (FeatureCoverFlow) main.findViewById(R.id.coverflow);
		assertTrue(phone.await(() -> flow.getChildCount() == 4));
		// the tab asks twice for the woman papers: let both answers arrive
		phone.settle(main);
		StubServer.failNext("papertype/2");
		Phone.click(main, "健康");
		// The reload button may not exist until the error view is inflated, hence the null check.
		assertTrue(phone.await(() -> main.findViewById(R.id.btn_reload) != null && main.findViewById(R.id.btn_reload).isShown()));
		assertEquals(0, flow.getChildCount());
		Phone.click(main, "重新加载");
		assertTrue(phone.await(() -> flow.getChildCount() == 3));
		assertFalse(main.findViewById(R.id.btn_reload).isShown());
	}

	@Test
	public void radioPagesPlaysPausesAndStopsWhenTabLeft() throws Exception {
		// the players fail as a phone's do when used in a state that does not allow it
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		start();
		pick("微电台");
		PullToRefreshListView list = list();
		assertTrue(phone.await(() -> count(list) == 4));
		assertFalse(spinning());
		pull(list, false);
		assertTrue(phone.await(() -> count(list) == 6));
		pull(list, true);
		assertTrue(phone.await(() -> count(list) == 4));
		String url = "http://media.example/radio/1.mp3";
		// Duration 60000 ms and a preparation delay of 0, so the shadow player can prepare this
		// address.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		play(list, "早间新闻播报").performClick();
		// peek leaves the service start queued. phone.services() is called after each tap so the
		// service can act on it.
		Intent intent = shadowOf(phone.app).peekNextStartedService();
		assertEquals("play", intent.getStringExtra("playmode"));
		assertEquals(url, intent.getStringExtra("url"));
		phone.services();
		// Playing shows the pause icon and broadcasts progress for item "1".
		assertTrue(phone.await(() -> icon(play(list, "早间新闻播报")) == R.drawable.ic_pause && shadowOf(phone.app)
				.getBroadcastIntents().stream().anyMatch(i -> i.getAction().equals("play_progresschange") && "1".equals(i.getStringExtra("id")))));
		play(list, "早间新闻播报").performClick();
		assertEquals("pause", shadowOf(phone.app).peekNextStartedService().getStringExtra("playmode"));
		phone.services();
		assertTrue(phone.await(() -> icon(play(list, "早间新闻播报")) == R.drawable.ic_play));
		tab(R.id.tv_menu_today);
		// Leaving the tab stops playback and unregisters every RadioStateReceiver.
		assertEquals("stop", shadowOf(phone.app).peekNextStartedService().getStringExtra("playmode"));
		MediaPlayService service = (MediaPlayService) phone.services();
		assertTrue(shadowOf(phone.app).getRegisteredReceivers().stream().noneMatch(r -> r.getBroadcastReceiver() instanceof RadioStateReceiver));

		// back on the radio list, the stopped item plays again
		pick("微电台");
		PullToRefreshListView again = list();
		assertTrue(phone.await(() -> count(again) == 4));
		play(again, "早间新闻播报").performClick();
		phone.services();
		assertTrue(phone.await(() -> icon(play(again, "早间新闻播报")) == R.drawable.ic_pause));

		// the service's end ends its player thread
		long players = players();
		// onDestroy must end one player thread, so the live count drops by one.
		service.onDestroy();
		assertTrue(phone.await(() -> players() == players - 1));
	}

	static long players() {
		// Counts live threads that are MediaPlayerThread instances, taken from
		// Thread.getAllStackTraces.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof MediaPlayerThread).count();
	}

	static List<String> covers(FeatureCoverFlow flow) {
		List<String> texts = new ArrayList<>();
		collect(flow, texts);
		return texts;
	}

	/** The play control of the shown radio row with the title. */
	static View play(PullToRefreshListView list, String title) {
		ListView rows = list.getListView();
		// Only rows currently laid out are searched. A title scrolled out of view ends in an
		// AssertionError.
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView label = (TextView) rows.getChildAt(i).findViewById(R.id.tv_radio);
			if (label != null && label.getText().toString().equals(title)) {
				return rows.getChildAt(i).findViewById(R.id.imv_adapter_play);
			}
		}
		throw new AssertionError("no row " + title);
	}

	static int icon(View image) {
		// The resource id the drawable was made from, compared with ic_play and ic_pause.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	void start() throws Exception {
		phone = new Phone();
		main = MainMenuTest.main(phone);
		phone.services();
	}

	/** The address the screen's web view loaded. */
	static String url(Activity screen, int id) {
		View web = screen.findViewById(id);
		// A PullToRefreshWebView wraps the WebView, so its refreshable view is what gets asked.
		return shadowOf(web instanceof WebView ? (WebView) web : ((PullToRefreshWebView) web).getRefreshableView()).getLastLoadedUrl();
	}

	void tab(int label) {
		((View) main.findViewById(label).getParent()).performClick();
	}

	/** Opens the side menu with the title control and picks an entry. */
	void pick(String entry) {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerlayout);
		// Like MainMenuTest.menu, the drawer must be shut and the looper idle before it is opened
		// again.
		assertTrue(phone.await(() -> !drawer.isDrawerOpen(Gravity.LEFT)));
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.imv_title_menu).performClick();
		assertTrue(phone.await(() -> drawer.isDrawerOpen(Gravity.LEFT)));
		for (int i = 0; i < sideMenu().getChildCount(); i++) {
			// Only the menu rows currently shown are searched. A missing entry ends in an
			// AssertionError.
			TextView label = (TextView) sideMenu().getChildAt(i).findViewById(R.id.tv_adapter_menu);
			if (label.getText().toString().equals(entry)) {
				label.performClick();
				return;
			}
		}
		throw new AssertionError("no menu entry " + entry);
	}

	ListView sideMenu() {
		return (ListView) ((ViewGroup) main.findViewById(R.id.framelayout_menu)).getChildAt(0);
	}

	static List<String> menu(String... types) {
		List<String> menu = new ArrayList<>(asList(types));
		// The four fixed rows always follow the tab's own types.
		menu.addAll(asList("检查更新", "清除缓存", "关于我们", "意见反馈"));
		return menu;
	}

	View content() {
		return ((ViewGroup) main.findViewById(R.id.framelayou)).getChildAt(0);
	}

	/** A spinner shows over the content's rows. */
	boolean spinning() {
		// Returns false when the content has no spinner at all.
		View spinner = content().findViewById(R.id.progressdialog);
		return spinner != null && spinner.isShown();
	}

	PullToRefreshListView list() {
		return (PullToRefreshListView) content().findViewById(R.id.pull_refresh_list);
	}

	static int count(PullToRefreshListView list) {
		// One fewer than the adapter's count, which assumes the list has exactly one header.
		return list.getListView().getAdapter().getCount() - 1;
	}

	static List<String> rows(PullToRefreshListView list) {
		return rows(list.getListView());
	}

	/** The texts of each row the list's adapter gives, below its header. */
	static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			List<String> texts = new ArrayList<>();
			// Every adapter item is built afresh with a null convertView, so rows off screen are
			// read too.
			collect(adapter.getView(i, null, list), texts);
			rows.add(String.join("|", texts));
		}
		return rows;
	}

	static void collect(View view, List<String> texts) {
		// Walks depth first and takes every TextView, including subclasses such as buttons. Views
		// of any other kind are skipped.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The user scrolls to the list's top (down) or end (up), then pulls on and lets go. */
	void pull(PullToRefreshListView list, boolean down) {
		// Up to ten drags bring the list to its top (down) or end (up). The final drag then makes
		// the pull; if the list is already at that edge, only that one drag happens.
		for (int i = 0; i < 10 && list.getListView().canScrollVertically(down ? -1 : 1); i++) {
			drag(list, down);
		}
		drag(list, down);
	}

	void drag(PullToRefreshListView list, boolean down) {
		// Each drag starts 5 px inside the edge and moves 40 steps of 20 px, 800 px in all, at 10
		// ms intervals, lifting at 1000 ms.
		float x = list.getWidth() / 2f, y = down ? 5 : list.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 40; i++) {
			y += down ? 20 : -20;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		// Waits until no "正在加载" label remains. The result of the wait is not checked.
		phone.await(() -> Phone.texts(list).stream().noneMatch(s -> s.startsWith("正在加载")));
	}
}
