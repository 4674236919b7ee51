/*
 * Tests of the app's update flow under Robolectric, with Phone hosting the app and StubServer
 * answering its requests. Each test sets the installed version to 0.9 before the main screen is
 * created, so the check against the server's 1.0 offers an update both at start and from the side
 * menu's 检查更新 item. The helpers press dialog buttons by their label and let the main looper run
 * through Phone.await until a dialog or toast shows. Each download path ends by checking the
 * install intent the app starts.
 */
package com.galvetor.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.galvetor.ui.activity.MainActivity;
import com.galvetor.ui.activity.MainMenuTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.host.Phone;
import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Test
	public void newerVersionAtStartDownloadsAndStartsInstall() throws Exception {
		Phone phone = new Phone();
		MainActivity main = olderAppMain(phone);
		AlertDialog dialog = awaitDialog(phone, "有新版本可以更新");
		assertTrue(shadowOf(dialog).getMessage().toString().contains("新版本:1.0"));

		press(dialog, AlertDialog.BUTTON_POSITIVE, "更新");
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在下载更新软件", shadowOf(progress).getTitle().toString());
		assertInstallsWholePackage(phone, main);
	}

	@Test
	public void updateCancelBackAndFailedDownload() throws Exception {
		Phone phone = new Phone();
		MainActivity main = olderAppMain(phone);
		// Cancelling only shows the 更新取消 toast; the menu check below must still offer the update.
		press(awaitDialog(phone, "有新版本可以更新"), AlertDialog.BUTTON_NEUTRAL, "取消");
		assertEquals("更新取消", ShadowToast.getTextOfLatestToast());

		// the side menu's check asks again
		MainMenuTest.menu(phone, main, "检查更新");
		press(awaitDialog(phone, "有新版本可以更新"), AlertDialog.BUTTON_POSITIVE, "更新");
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// Back on the progress dialog does not close it at once but opens a confirmation, which
		// becomes the latest dialog.
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要取消更新", shadowOf(confirm).getTitle().toString());
		press(confirm, AlertDialog.BUTTON_POSITIVE, "取消更新");
		assertEquals("更新取消", ShadowToast.getTextOfLatestToast());

		// after the cancel, 更新 downloads the whole package again
		shadowOf(phone.app).clearNextStartedActivities();
		MainMenuTest.menu(phone, main, "检查更新");
		press(awaitDialog(phone, "有新版本可以更新"), AlertDialog.BUTTON_POSITIVE, "更新");
		assertInstallsWholePackage(phone, main);

		StubServer.failNext("download/app-");
		MainMenuTest.menu(phone, main, "检查更新");
		press(awaitDialog(phone, "有新版本可以更新"), AlertDialog.BUTTON_POSITIVE, "更新");
		assertTrue(phone.await(() -> "下载文件出错".equals(ShadowToast.getTextOfLatestToast())));

		// a package sent without its length ends with the error too, not a progress that never ends
		int toasts = ShadowToast.shownToastCount();
		StubServer.chunkNext("download/app-");
		MainMenuTest.menu(phone, main, "检查更新");
		press(awaitDialog(phone, "有新版本可以更新"), AlertDialog.BUTTON_POSITIVE, "更新");
		progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(phone.await(() -> ShadowToast.shownToastCount() == toasts + 1));
		assertEquals("下载文件出错", ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
	}

	@Test
	public void isNewerVersionComparesNumbers() throws Exception {
		UpdateManager manager = new UpdateManager(new Phone().app);
		// Parts are compared as numbers, so 1.10 is newer than 1.9 although it sorts first as
		// text; 2 beats 1.9 on its first part, and equal versions are not newer.
		assertTrue(manager.isNewerVersion("1.10", "1.9"));
		assertTrue(manager.isNewerVersion("2", "1.9"));
		assertFalse(manager.isNewerVersion("1.9", "1.10"));
		assertFalse(manager.isNewerVersion("1.9", "2"));
		assertFalse(manager.isNewerVersion("1.0", "1.0"));
	}

	/** The installed app is older than the server's newest (1.0). */
	private static MainActivity olderAppMain(Phone phone) throws Exception {
		// Rewrites the versionName Robolectric reports for the app; it must happen before
		// MainMenuTest.main creates the screen whose start check reads it.
		shadowOf(phone.app.getPackageManager()).getInternalMutablePackageInfo(phone.app.getPackageName()).versionName = "0.9";
		return MainMenuTest.main(phone);
	}

	private static void assertInstallsWholePackage(Phone phone, MainActivity main) {
		assertTrue(phone.await(() -> shadowOf(phone.app).peekNextStartedActivity() != null));
		Intent install = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// kept in the app's own folder, where no other app can change it
		assertEquals(main.getFilesDir(), apk.getParentFile());
		assertEquals(main.getPackageName() + ".apk", apk.getName());
		// 4096 bytes means the file holds the whole package, not a part left by an earlier
		// cancelled or failed download.
		assertEquals(4096, apk.length());
	}

	private static AlertDialog awaitDialog(Phone phone, String title) {
		// The await's result is not checked; the assertion below reports the title actually
		// showing when time ran out.
		phone.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
		return dialog;
	}

	private static void press(AlertDialog dialog, int which, String label) {
		assertEquals(label, dialog.getButton(which).getText().toString());
		dialog.getButton(which).performClick();
		// Runs what the click posted to the main looper, so the next dialog or toast is already
		// there for the caller.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
