/*
 * Exercises the article detail screen against StubServer for both today's news and paper articles.
 * Each test opens ArticalDetailActivity through Phone and drives the WebView's client by hand with
 * finishPage. It then uses phone.await until the server's answers reach the views. Articles and
 * expected counts are fetched from the same server through get, so assertions compare with served
 * data rather than fixed numbers. saveConfig runs before every test and stores the device config,
 * whose uid is part of the expected detail URLs.
 */
package com.galvetor.ui.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvetor.Json.ArticalJson;
import com.galvetor.Json.ClassifiedJson;
import com.galvetor.Json.PaperArtical;
import com.galvetor.Json.TodayNewsArtical;
import com.galvetor.net.ApiUrls;
import com.json.mapper.JsonMapper;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.IntFunction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.widgetone.uexyulele.AppStatus;
import org.sytavik.wbpalmstar.widgetone.uexyulele.MenuManager;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;
import org.sytavik.wbpalmstar.widgetone.uexyulele.UserInfo;
import org.sytavik.wbpalmstar.widgetone.uexyulele.wxapi.WXEntryActivity;

import standin.host.Phone;
import standin.server.StubServer;

// Server state owned here: praises of article 10 and paper article 136, comments on article 7
// and paper article 134.
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {
	/**
	 * A QQ profile saved as login type "1" makes the app treat the reader as logged in.
	 * figureurl_qq_2 is the field BaseActivity shows as the avatar.
	 */
	private static final String QQ_PROFILE = "{\"ret\":0,\"nickname\":\"QQ读者\",\"figureurl_qq_2\":\"http://app.example/upload/avatar/qq.png\"}";
	private Phone phone;
	private int uid;

	@Before
	public void saveConfig() throws Exception {
		phone = new Phone();
		// Saved through MenuManager so the screens under test read the same config and uid that
		// the test expects in URLs.
		String config = get(ApiUrls.getDeviceUrl());
		new MenuManager().save(config);
		uid = new JsonMapper().fromJson(config, ClassifiedJson.class).uid;
	}

	@Test
	public void todayPageFinishAddsBarAndRecommendations() throws Exception {
		Activity screen = open(today("1"));
		WebView web = web(screen);
		assertEquals(ApiUrls.getArticleDetailUrl("1", "" + uid), shadowOf(web).getLastLoadedUrl());
		// Before the page finishes, the spinner shows and the praise bar is not there yet.
		assertTrue(screen.findViewById(R.id.progressdialog).isShown());
		assertNull(screen.findViewById(R.id.tv_praise));
		finishPage(web);
		assertEquals(View.GONE, screen.findViewById(R.id.progressdialog).getVisibility());
		TextView count = screen.findViewById(R.id.tv_praise);
		String served = get(ApiUrls.getAidTypeUrl("0", "1"));
		// The count is loaded in the background, so the test waits until it matches the server's
		// praise count for atype 0 and article 1.
		assertTrue(phone.await(() -> count.getText().toString().equals(served)));
		ViewGroup rows = screen.findViewById(R.id.linealayout_recommandnews);
		assertTrue(phone.await(() -> rows.getChildCount() == 3));
		// Rebuilding the view must bring the rows back to exactly three each time. The second row
		// then opens article 5.
		recreateRecommendations(screen).getChildAt(1).performClick();
		Intent opened = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(ArticalDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("5", ((TodayNewsArtical) opened.getParcelableExtra("artical")).a_id);
	}

	@Test
	public void paperBarAndRecommendationsComeAfterFiveSeconds() throws Exception {
		Activity screen = open(paper(7, "132"));
		assertEquals(ApiUrls.getPaperInfoUrl("132", "" + uid), shadowOf(web(screen)).getLastLoadedUrl());
		// 4900 ms is just under the five-second delay for paper articles, so the bar must still be
		// missing and the spinner still showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(screen.findViewById(R.id.tv_praise));
		assertTrue(screen.findViewById(R.id.progressdialog).isShown());
		// Another 200 ms crosses the delay (4900 + 200 = 5100 ms), so the bar and recommendations
		// appear without onPageFinished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, screen.findViewById(R.id.progressdialog).getVisibility());
		assertNotNull(screen.findViewById(R.id.tv_praise));
		ViewGroup rows = screen.findViewById(R.id.linealayout_recommandnews);
		assertTrue(phone.await(() -> rows.getChildCount() == 3));
		recreateRecommendations(screen).getChildAt(2).performClick();
		Intent opened = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(ArticalDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The third recommendation under paper 7 is paper article 123.
		assertEquals("123", ((PaperArtical) opened.getParcelableExtra("artical")).na_id);
	}

	@Test
	public void praiseRaisesOnceAndAsksCountAgainOnFailure() throws Exception {
		// Article 10 uses atype 0 and action type 12, while paper article 136 uses atype 1 and
		// action type 18. The last argument is the URL fragment that StubServer is told to fail.
		praise(open(today("10")), "0", "10", reader -> ApiUrls.getActionUrl(12, "10", reader), "type/12/aid/10/");
		praise(open(paper(7, "136")), "1", "136", reader -> ApiUrls.getNewsActionUrl(18, "136", reader), "type/18/naid/136/");
	}

	private void praise(Activity screen, String atype, String id, IntFunction<String> otherReader, String failing) throws Exception {
		// Walks one praise control through four cases: a first tap that counts, a repeat that is
		// refused, a failure that re-reads the count, and a failure of that re-read as well.
		finishPage(web(screen));
		TextView count = screen.findViewById(R.id.tv_praise);
		View control = screen.findViewById(R.id.view_praise);
		// before is read from the server, so the test holds whatever count earlier runs left
		// behind.
		int before = Integer.parseInt(get(ApiUrls.getAidTypeUrl(atype, id)));
		assertTrue(phone.await(() -> count.getText().toString().equals("" + before)));
		control.performClick();
		awaitToast("点赞成功");
		assertEquals("" + (before + 1), count.getText().toString());
		// A second tap by the same reader is refused without changing the shown count.
		control.performClick();
		awaitToast("您已经赞过了");
		assertEquals("" + (before + 1), count.getText().toString());
		get(otherReader.apply(1));
		// Just before this, reader 1 praised through the server directly, so the true count is
		// before + 2. The next request whose URL contains failing is now made to fail.
		StubServer.failNext(failing);
		control.performClick();
		awaitToast("点赞失败");
		// After the failed praise, the screen asks for the count again and picks up the other
		// reader's praise: before + 2.
		assertTrue(phone.await(() -> count.getText().toString().equals("" + (before + 2))));

		// when the count fails too, it is not asked for again and again
		get(otherReader.apply(2));
		// Reader 2 has just praised as well, so the server is at before + 3 while the screen still
		// shows before + 2.
		int toasts = ShadowToast.shownToastCount();
		StubServer.failNext(failing);
		// The count request is matched by its atype and aid query and fails too.
		StubServer.failNext("atype=" + atype + "&aid=" + id);
		control.performClick();
		// Lets every pending answer arrive before the toasts are counted.
		phone.settle(screen);
		// Exactly two new toasts, together with the count staying at before + 2, show that each
		// failure was reported once and nothing was retried.
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertEquals("" + (before + 2), count.getText().toString());
	}

	@Test
	public void fontBoxSwitchesTextSizeOnceLaidOut() throws Exception {
		Activity screen = open(today("3"));
		WebSettings settings = web(screen).getSettings();
		CheckBox box = screen.findViewById(R.id.imv_web_character);
		// The box stays disabled until the WebView has laid out and the fragment's handler has
		// enabled it.
		assertTrue(phone.await(box::isEnabled));
		// Each click toggles the text size, LARGER first and then back to NORMAL.
		box.performClick();
		assertEquals(WebSettings.TextSize.LARGER, settings.getTextSize());
		box.performClick();
		assertEquals(WebSettings.TextSize.NORMAL, settings.getTextSize());
	}

	@Test
	public void shareControlsStartTheFourSharesWithTheArticle() throws Exception {
		// Labels and targets pair by index. Index 2, the timeline share, is the only one expected
		// to carry sharefriend true.
		String[] labels = {"QQ空间", "微信好友", "朋友圈", "微博"};
		Class<?>[] targets = {QQActivity.class, WXEntryActivity.class, WXEntryActivity.class, WBLoginActivity.class};
		TodayNewsArtical today = today("4");
		PaperArtical paper = paper(7, "133");
		// The same four shares are run for a today article and for a paper article.
		for (Object art : new Object[] {today, paper}) {
			Activity screen = open(art);
			WebView web = web(screen);
			finishPage(web);
			// Today and paper articles keep their title and remark in differently named fields.
			String title = art == today ? today.a_title : paper.na_title, remark = art == today ? today.a_remark : paper.na_remark;
			for (int i = 0; i < 4; i++) {
				screen.findViewById(R.id.imv_share).performClick();
				// The popup is opened anew for each label, and choosing an entry closes it.
				PopupWindow popup = shadowOf(phone.app).getLatestPopupWindow();
				assertTrue(popup.isShowing());
				Phone.find(popup.getContentView(), labels[i]).performClick();
				assertFalse(popup.isShowing());
				Intent share = shadowOf(phone.app).getNextStartedActivity();
				assertEquals(labels[i], targets[i].getName(), share.getComponent().getClassName());
				assertEquals("share", share.getStringExtra("action"));
				assertEquals(title, share.getStringExtra("title"));
				assertEquals(remark, share.getStringExtra("discrupt"));
				// The shared link is the URL the WebView loaded, not a field of the article.
				assertEquals(shadowOf(web).getLastLoadedUrl(), share.getStringExtra("url"));
				assertEquals(i == 2, share.getBooleanExtra("sharefriend", false));
			}
		}
	}

	@Test
	public void commentAsksForLoginFirst() throws Exception {
		Activity screen = open(today("6"));
		finishPage(web(screen));
		// Built up front and started once before and once after login, to compare the two
		// outcomes.
		Intent paperComment = new Intent(phone.app, NewsPaperCommitArticalActivity.class).putExtra("artical", paper(7, "135"));
		Phone.click(screen, "评论");
		PopupWindow popup = shadowOf(phone.app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertNotNull(Phone.find(popup.getContentView(), "QQ登录"));
		// Without a login, the comment control shows the login popup and starts nothing.
		assertNull(shadowOf(phone.app).getNextStartedActivity());
		phone.start(paperComment);
		assertEquals(LoginActivity.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());

		// Saving a QQ profile as type "1" is enough to count as logged in for both comment
		// screens.
		new UserInfo().saveLoginInfo(QQ_PROFILE, "1");
		Phone.click(screen, "评论");
		Intent commit = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(CommitArticalActivity.class.getName(), commit.getComponent().getClassName());
		assertEquals("6", ((TodayNewsArtical) commit.getParcelableExtra("artical")).a_id);
		phone.start(paperComment);
		// Once logged in, the paper comment screen opens directly and redirects nowhere.
		assertNull(shadowOf(phone.app).getNextStartedActivity());
	}

	@Test
	public void commentRejectsEmptyAndLongTextAndKeepsTextOnFailure() throws Exception {
		new UserInfo().saveLoginInfo(QQ_PROFILE, "1");
		// The starting texts contain &, #, + and %, so each comment must survive URL encoding to
		// be found in StubServer.comments().
		comment(new Intent(phone.app, CommitArticalActivity.class).putExtra("artical", today("7")),
				"type=11&aid=7&", "社区食堂办得好&老人吃饭方便了 #好评 1+1！");
		comment(new Intent(phone.app, NewsPaperCommitArticalActivity.class).putExtra("artical", paper(7, "134")),
				"type=17&naid=134&", "近视防控要从小抓起，少看手机多运动 100%。");
	}

	private void comment(Intent intent, String failing, String start) throws Exception {
		// text is padded with 赞 to exactly 70 characters. For example, a 20-character start gets
		// 50 of them, and tooLong is 71.
		String text = start + "赞".repeat(70 - start.length()), tooLong = text + "赞";
		// Toasts counted from here let the final assertion show that only four were shown.
		int shown = ShadowToast.shownToastCount();
		Activity screen = phone.start(intent);
		EditText input = screen.findViewById(R.id.edt_commit);
		Phone.click(screen, "发表");
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		input.setText(tooLong);
		Phone.click(screen, "发表");
		assertEquals("评论不能超过70个字", ShadowToast.getTextOfLatestToast());
		// Only the next comment request matching failing is made to fail, so the retry below goes
		// through.
		StubServer.failNext(failing);
		input.setText(text);
		Phone.click(screen, "发表");
		awaitToast("评论失败");
		assertFalse(screen.isFinishing());
		assertEquals(text, input.getText().toString());
		Phone.click(screen, "发表");
		// The retry succeeds and the screen finishes itself.
		assertTrue(phone.await(screen::isFinishing));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.comments().contains(text));
		assertFalse(StubServer.comments().contains(tooLong));
		// nothing else answered: the empty and the long text were never sent
		assertEquals(shown + 4, ShadowToast.shownToastCount());
	}

	@Test
	public void backOpensStartScreenWhenMainIsNotRunning() throws Exception {
		Activity screen = open(today("8"));
		screen.findViewById(R.id.imv_title_back).performClick();
		// While the main screen is not marked as started, the title's back control opens
		// StartActivity and finishes the detail screen.
		assertEquals(StartActivity.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		screen = open(paper(7, "132"));
		// The system back key on a paper article leads to the same StartActivity.
		Phone.back(screen);
		assertEquals(StartActivity.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// as MainActivity's onResume marks it
		new AppStatus().markStarted();
		screen = open(today("8"));
		Phone.back(screen);
		// Once the main screen is marked started, back only finishes the detail screen and starts
		// nothing.
		assertNull(shadowOf(phone.app).getNextStartedActivity());
		assertTrue(screen.isFinishing());
	}

	/** Makes the recommendations' view anew twice; answers its rows. */
	private ViewGroup recreateRecommendations(Activity screen) {
		for (int i = 0; i < 2; i++) {
			// Detaching and then attaching the fragment destroys and rebuilds its view. The await
			// after each round checks the rows come back to three.
			recreate(screen, R.id.framelayout_recommand);
			ViewGroup rows = screen.findViewById(R.id.linealayout_recommandnews);
			assertTrue(phone.await(() -> rows.getChildCount() == 3));
		}
		return screen.findViewById(R.id.linealayout_recommandnews);
	}

	/** Makes the view of the fragment in container anew, as when it leaves and comes back. */
	static void recreate(Activity screen, int container) {
		FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
		fragments.beginTransaction().detach(fragments.findFragmentById(container)).commit();
		// Running the pending transactions after each commit makes the detach complete before the
		// attach is issued.
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(fragments.findFragmentById(container)).commit();
		fragments.executePendingTransactions();
	}

	private Activity open(Object art) throws Exception {
		return phone.start(new Intent(phone.app, ArticalDetailActivity.class).putExtra("artical", (Parcelable) art));
	}

	private static WebView web(Activity screen) {
		// The WebView is the first child of R.id.relativelayout, added by the screen rather than
		// found by id.
		return (WebView) ((ViewGroup) screen.findViewById(R.id.relativelayout)).getChildAt(0);
	}

	// the WebView's own call when its page finishes; then the fragments it adds come in
	private static void finishPage(WebView web) {
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		// Idling lets messages posted during onPageFinished, such as the handler's, run before the
		// test looks at the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void awaitToast(String text) {
		assertTrue(text, phone.await(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	private static TodayNewsArtical today(String id) throws Exception {
		// Only the first page of 20 list items is searched, so an id beyond it fails the test.
		for (TodayNewsArtical a : new JsonMapper().fromJson(get(ApiUrls.getArticleListUrl(1, 20, 0)), ArticalJson.class).artlist) {
			if (a.a_id.equals(id)) {
				return a;
			}
		}
		throw new AssertionError("no article " + id);
	}

	private static PaperArtical paper(int paper, String id) throws Exception {
		// The paperlist value is taken out of the answer and parsed on its own as an array of
		// PaperArtical.
		String list = new JSONObject(get(ApiUrls.getNewsListUrl(1, 20, paper))).getString("paperlist");
		for (PaperArtical a : new JsonMapper().fromJson(list, PaperArtical[].class)) {
			if (a.na_id.equals(id)) {
				return a;
			}
		}
		throw new AssertionError("no paper article " + id);
	}

	/** The server's answer to a GET of url. */
	static String get(String url) throws Exception {
		// try-with-resources closes the stream, and the whole body is decoded as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}
}
