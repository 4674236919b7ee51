/*
 * Tests what the app does when a JPush notification is tapped. The broadcast carries a JSON extra
 * whose type picks the detail screen, while its id and url, together with the notification's title
 * and alert, fill the item handed to that screen. Types 1 and 3 open ArticalDetailActivity with a
 * news or paper article, 2 opens EventDetailActivity, and 4 opens CouponDetailActivity with ct_id.
 * An extra that is not JSON, JSON without a type, or a main screen that is already running leads
 * to no screen being started.
 */
package com.galvetor.JPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.galvetor.Json.Event;
import com.galvetor.Json.PaperArtical;
import com.galvetor.Json.TodayNewsArtical;
import com.galvetor.ui.activity.ArticalDetailActivity;
import com.galvetor.ui.activity.CouponDetailActivity;
import com.galvetor.ui.activity.EventDetailActivity;
import com.galvetor.ui.activity.MainMenuTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Test
	public void openedNotificationOpensItsScreen() throws Exception {
		Phone phone = new Phone();
		Intent screen = opened(phone, "{\"type\":\"1\",\"id\":\"3\",\"url\":\"http://app.example/a/3\"}");
		assertEquals(ArticalDetailActivity.class.getName(), screen.getComponent().getClassName());
		TodayNewsArtical article = screen.getParcelableExtra("artical");
		// The notification title and alert become the article's title and remark, and the JSON url
		// becomes newsurl.
		assertEquals("3 推送标题 推送内容 http://app.example/a/3",
				article.a_id + " " + article.a_title + " " + article.a_remark + " " + article.newsurl);

		screen = opened(phone, "{\"type\":\"2\",\"id\":\"2\",\"url\":\"http://app.example/event/2.html\"}");
		assertEquals(EventDetailActivity.class.getName(), screen.getComponent().getClassName());
		Event event = screen.getParcelableExtra("event");
		assertEquals("2 推送标题 http://app.example/event/2.html", event.e_id + " " + event.e_title + " " + event.e_url);

		// The paper article arrives with an empty url and still opens the detail screen, so url is
		// not required for type 3.
		screen = opened(phone, "{\"type\":\"3\",\"id\":\"5\",\"url\":\"\"}");
		assertEquals(ArticalDetailActivity.class.getName(), screen.getComponent().getClassName());
		PaperArtical paper = screen.getParcelableExtra("artical");
		assertEquals("5 推送标题 推送内容", paper.na_id + " " + paper.na_title + " " + paper.na_remark);

		screen = opened(phone, "{\"type\":\"4\",\"id\":\"1\",\"url\":\"\"}");
		assertEquals(CouponDetailActivity.class.getName(), screen.getComponent().getClassName());
		assertEquals("1", screen.getStringExtra("ct_id"));
	}

	@Test
	public void openedNotificationDoesNothingWhenMainRunsOrExtraIsNotAnItem() throws Exception {
		Phone phone = new Phone();
		assertNull(opened(phone, "打开文章 3"));
		assertNull(opened(phone, "{\"id\":\"3\"}"));
		// Once MainMenuTest.main has run, a tapped notification starts nothing. The queue is
		// cleared first so the main screen's own start is not read as the answer.
		MainMenuTest.main(phone);
		shadowOf(phone.app).clearNextStartedActivities();
		assertNull(opened(phone, "{\"type\":\"1\",\"id\":\"3\",\"url\":\"http://app.example/a/3\"}"));
	}

	/** The push service's broadcast for a tapped notification; answers the screen the app asked for. */
	private static Intent opened(Phone phone, String extra) {
		// The app's package name is used as the category, and the title and alert extras are
		// filled just as the assertions above expect them.
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.addCategory(phone.app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, extra)
				.putExtra(JPushInterface.EXTRA_TITLE, "推送标题")
				.putExtra(JPushInterface.EXTRA_ALERT, "推送内容");
		phone.app.sendBroadcast(intent);
		// Idling the main looper lets the receiver run before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the receiver started no activity, which the second test relies on.
		return shadowOf(phone.app).getNextStartedActivity();
	}
}
