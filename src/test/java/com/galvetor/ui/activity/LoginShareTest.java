/*
 * Runs the QQ, WeChat and Weibo login and share screens against StubServer and checks what each
 * one does. A login must toast success and open CommitArticalActivity with the same article. A
 * share must write its payload under the "StandIn" log tag and then close. Before each test, the
 * device answer is stored through MenuManager so that url carries the uid the screens use. share()
 * and article() build the intents the tests start. commentScreenAfterLogin, shows and assertShared
 * are the checks the tests share. Phone starts each screen, and next or awaitNext hand back the
 * screen the last step brought forward.
 */
package com.galvetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvetor.Json.TodayNewsArtical;
import com.galvetor.net.ApiUrls;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.widgetone.uexyulele.MenuManager;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;
import org.sytavik.wbpalmstar.widgetone.uexyulele.UserInfo;
import org.sytavik.wbpalmstar.widgetone.uexyulele.wxapi.WXEntryActivity;

import standin.host.Phone;
import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginShareTest {
	/**
	 * The title and summary every intent carries. assertShared matches whole log lines, so both
	 * strings must appear in the payload exactly as written here.
	 */
	private static final String TITLE = "全市一季度经济运行稳中向好", REMARK = "地区生产总值同比增长百分之六";
	private Phone phone;
	/**
	 * The detail address of article "3" for the stored uid. Judging by the expected payloads, QQ
	 * and Weibo share it with "/fx/1" appended, and WeChat shares it unchanged.
	 */
	private String url;

	@Before
	public void saveDeviceConfig() throws Exception {
		phone = new Phone();
		// the server's device answer, saved as the start screen saves it
		MenuManager config = new MenuManager();
		// load() must follow save() so that getUid() reads back the answer just stored. Without
		// it, url would be built from a uid that was never loaded.
		config.save(ArticleDetailTest.get(ApiUrls.getDeviceUrl()));
		config.load();
		url = ApiUrls.getArticleDetailUrl("3", config.getUid() + "");
	}

	@Test
	public void qqLoginOpensCommentWithAvatarThatChangesUser() throws Exception {
		// The article rides along as the "artical" extra. The login then runs with no further
		// taps.
		phone.start(new Intent(phone.app, LoginActivity.class).putExtra("artical", article()));
		ImageView avatar = commentScreenAfterLogin().findViewById(R.id.imv_icon);
		// The avatar must show the QQ picture, not merely any rounded picture.
		assertTrue(phone.await(() -> shows(avatar, "http://app.example/upload/avatar/qq.png")));

		// change user: the new login's comment reaches the same article
		avatar.performClick();
		// Tapping the avatar brings the login screen back, which starts the change of user.
		assertTrue(phone.next() instanceof LoginActivity);
		Activity comment = commentScreenAfterLogin();
		((EditText) comment.findViewById(R.id.edt_commit)).setText("换个账号再评一句");
		// Posting closes the comment screen. The text is then fetched back from the article's
		// detail address, which shows the second login's comment was filed under article "3".
		Phone.click(comment, "发表");
		assertTrue(phone.await(comment::isFinishing));
		assertTrue(ArticleDetailTest.get(url).contains("换个账号再评一句"));
	}

	@Test
	public void wxLoginOpensCommentWithAvatar() throws Exception {
		// The "action" extra "login" sends WXEntryActivity down its login path. share() sets
		// "share" instead.
		Activity wx = phone.start(new Intent(phone.app, WXEntryActivity.class)
				.putExtra("action", "login").putExtra("artical", article()));
		// WeChat's code comes back as a new intent to the open screen
		assertSame(wx, phone.next());
		// The WeChat login ends on the same comment screen as the QQ one, but with the WeChat
		// avatar.
		ImageView avatar = commentScreenAfterLogin().findViewById(R.id.imv_icon);
		assertTrue(phone.await(() -> shows(avatar, "http://app.example/upload/avatar/wx.png")));
	}

	@Test
	public void weiboLoginStoresProfileAndOpensComment() throws Exception {
		phone.start(new Intent(phone.app, WBLoginActivity.class).putExtra("artical", article()));
		commentScreenAfterLogin();
		// A new UserInfo reads the login type and profile the Weibo login left behind.
		UserInfo stored = new UserInfo();
		assertEquals("0", stored.getLoginType());
		assertTrue(stored.getLoginInfo().contains("\"screen_name\":\"微博读者\""));
	}

	@Test
	public void failedServerLoginShowsFailureAndOpensNothing() throws Exception {
		// Arms a failure for the next request containing "type=13", which is the QQ login's server
		// step here.
		StubServer.failNext("type=13");
		phone.start(new Intent(phone.app, LoginActivity.class).putExtra("artical", article()));
		assertTrue(phone.await(() -> ShadowToast.shownToastCount() == 1));
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());

		// a Weibo account without a name: the server refuses the login
		System.setProperty("standin.weibo.name", "");
		try {
			Activity wb = phone.start(new Intent(phone.app, WBLoginActivity.class).putExtra("artical", article()));
			// Toasts add up within a test, so the second failure is toast number 2.
			assertTrue(phone.await(() -> ShadowToast.shownToastCount() == 2));
			assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
			assertTrue(wb.isFinishing());
		} finally {
			System.clearProperty("standin.weibo.name");
		}
		// No started activity is left pending, so neither failed login opened the comment screen.
		assertNull(shadowOf(phone.app).getNextStartedActivity());
	}

	@Test
	public void qqShareSendsArticleAndCloses() throws Exception {
		// Only QQ also gets "imgurl". The payload expects the listed picture path under the app
		// host.
		Activity qq = phone.start(share(QQActivity.class).putExtra("imgurl", article().getPicUrl()));
		assertShared("qq share: title=" + TITLE + " summary=" + REMARK + " targetUrl=" + url
				+ "/fx/1 imageUrl=[http://app.example/upload/article/3.jpg]");
		assertTrue(qq.isFinishing());
	}

	@Test
	public void wxSharesToChatOrTimelineAndClosesOnCancel() throws Exception {
		// "#" marks the thumbnail's byte count, which assertShared accepts as any positive number.
		// The scene word is appended per case: "session" for a chat and "timeline" when
		// "sharefriend" is set.
		String shared = "wechat share (app YOUR_WX_APP_ID): title=" + TITLE + " description=" + REMARK
				+ " webpageUrl=" + url + " thumbData=# bytes scene=";
		Activity chat = phone.start(share(WXEntryActivity.class));
		assertShared(shared + "session");
		// WeChat's reply comes back to the same screen. The screen stays open until "跳过" is
		// tapped.
		assertSame(chat, phone.next());
		assertFalse(chat.isFinishing());
		Phone.click(chat, "跳过");
		assertTrue(chat.isFinishing());

		Activity timeline = phone.start(share(WXEntryActivity.class).putExtra("sharefriend", true));
		assertShared(shared + "timeline");
		// WeChat answers that the user cancelled
		Intent answer = shadowOf(phone.app).getNextStartedActivity();
		// The intent the share sent out is replayed to the app with the error code extra, standing
		// in for WeChat's reply.
		phone.start(answer.putExtra("_wxapi_baseresp_errcode", -2));
		assertTrue(timeline.isFinishing());
	}

	@Test
	public void weiboShareSendsWebpageAndClosesOnAnswer() throws Exception {
		Activity wb = phone.start(share(WBLoginActivity.class));
		assertShared("weibo share (app YOUR_WEIBO_APP_KEY): title=" + TITLE + " description=" + REMARK
				+ " link=" + url + "/fx/1 text=" + TITLE + " thumbnail=# bytes signed in=false");
		assertFalse(wb.isFinishing());
		// The Weibo screen stays open after sharing and closes only once next() delivers the
		// answer.
		assertSame(wb, phone.next());
		assertTrue(wb.isFinishing());
	}

	/** Waits for the success toast and the comment screen the login opens with the article. */
	private Activity commentScreenAfterLogin() throws Exception {
		// awaitNext returns once the login has opened its next screen. By then the success toast
		// is the latest one.
		Activity comment = phone.awaitNext();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(comment instanceof CommitArticalActivity);
		// The article passes through the login as a Parcelable and must arrive with its title
		// intact.
		assertEquals(TITLE, ((TodayNewsArtical) comment.getIntent().getParcelableExtra("artical")).a_title);
		return comment;
	}

	/** The loaded picture of url replaced the launcher icon. */
	private static boolean shows(ImageView avatar, String url) {
		// Both checks are needed. RoundedDrawable shows a loaded picture replaced the icon, and
		// the memory-cache entry for this exact address shows which avatar it was.
		return avatar.getDrawable() instanceof RoundedDrawable && !MemoryCacheUtils
				.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty();
	}

	/** What a share stand-in was asked to share; # stands for a thumbnail size above 0. */
	private static void assertShared(String expected) {
		// Pattern.quote wraps the text in \Q...\E, and each "#" becomes \E[1-9]\d*\Q, which leaves
		// the quote, matches a positive number with no leading zero and reopens the quote. For
		// example, "thumbData=# bytes" matches "thumbData=2048 bytes" but not "thumbData=0 bytes".
		String regex = Pattern.quote(expected).replace("#", "\\E[1-9]\\d*\\Q");
		// Every "StandIn" line is tried and matches() must cover the whole message, so earlier
		// lines in the same test do no harm.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StandIn")) {
			if (item.msg.matches(regex)) {
				return;
			}
		}
		fail("not shared: " + expected + " in " + ShadowLog.getLogsForTag("StandIn"));
	}

	private Intent share(Class<? extends Activity> screen) {
		// The extra keys are spelled as the share screens read them, including "discrupt".
		return new Intent(phone.app, screen).putExtra("url", url).putExtra("title", TITLE)
				.putExtra("action", "share").putExtra("discrupt", REMARK);
	}

	private static TodayNewsArtical article() {
		TodayNewsArtical a = new TodayNewsArtical();
		// The id "3" matches the article in url. a_listpic is a relative path.
		a.a_id = "3";
		a.a_title = TITLE;
		a.a_remark = REMARK;
		a.a_listpic = "upload/article/3.jpg";
		return a;
	}
}
