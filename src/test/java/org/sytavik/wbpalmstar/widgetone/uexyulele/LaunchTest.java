/*
 * Checks a cold start through the manifest's launcher intent: the Application becomes CQApp's
 * instance, the start screen shows its ad image, and the media player service is asked to start.
 */
package org.sytavik.wbpalmstar.widgetone.uexyulele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvetor.media.MediaPlayService;
import com.galvetor.ui.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherIntentCreatesAppResumesStartScreenAndStartsPlayer() throws Exception {
		Phone phone = new Phone();
		Activity screen = phone.launch();

		assertSame(RuntimeEnvironment.getApplication(), CQApp.getInstance());
		assertTrue(screen instanceof StartActivity);
		assertTrue(screen.findViewById(R.id.imv_ad).isShown());
		// Read from the queue of service starts, since Phone runs services only when services() is
		// called; the first one asked for must be MediaPlayService.
		Intent service = shadowOf(phone.app).getNextStartedService();
		assertEquals(MediaPlayService.class.getName(), service.getComponent().getClassName());
	}
}
