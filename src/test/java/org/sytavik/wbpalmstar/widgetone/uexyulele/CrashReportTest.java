/*
 * Checks the app's crash handling: an exception handed to the default uncaught-exception handler
 * is posted with its stack trace to StubServer and leaves a crash dialog showing.
 */
package org.sytavik.wbpalmstar.widgetone.uexyulele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.host.Phone;
import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	@Test
	public void uncaughtExceptionPostsStackAndShowsCrashDialog() throws Exception {
		Phone phone = new Phone();
		// what the runtime does with an exception nobody caught on the main thread
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("崩溃测试 7"));
		// The posted text starts with the exception's toString and holds a frame from this test
		// class, so it is the full stack trace, not just the message.
		assertTrue(phone.await(() -> StubServer.dumps().stream().anyMatch(d -> d.startsWith(
				"java.lang.IllegalStateException: 崩溃测试 7") && d.contains("\tat " + getClass().getName()))));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("程序出现异常", shadowOf(dialog).getTitle().toString());
		// its button calls System.exit, so it is not pressed
		assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}
}
