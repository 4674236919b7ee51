// Stand-in for the phone that hosts the app under Robolectric: it installs the app (the manifest's
// permissions granted as an install does for target SDK 19), starts the launcher intent and then
// the screens and services the app asks for, and runs the main looper while answers arrive.
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.server.StubServer;

public class Phone {
	public final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int startId;
	private Canvas display;

	public Phone() throws Exception {
		StubServer.start();
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
	}

	/** Taps the app's icon: the manifest's launcher intent. */
	public Activity launch() throws Exception {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the screen an intent names; a single-top intent for the top screen is handed to it. */
	public Activity start(Intent intent) throws Exception {
		// An intent with no component gives null here, where a device would resolve an implicit
		// intent to a matching activity or throw ActivityNotFoundException.
		if (intent.getComponent() == null) {
			return null;
		}
		String name = intent.getComponent().getClassName();
		Activity top = top();
		// Only the single-top flag is honoured; other launch flags, such as clear-top or new-task,
		// are ignored here, unlike on a device.
		if (top != null && top.getClass().getName().equals(name)
				&& (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
			screens.get(screens.size() - 1).newIntent(intent);
			return top;
		}
		if (top != null) {
			// The covered screen is only paused; a device also stops an activity once a new
			// full-screen one covers it.
			screens.get(screens.size() - 1).pause();
		}
		ActivityController<? extends Activity> screen = Robolectric
				.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
		screens.add(screen);
		return screen.get();
	}

	/** The newest screen that is not finished, or null. */
	public Activity top() {
		// A screen below a finished one is returned as it is, still paused, whereas a device would
		// resume it.
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (!screens.get(i).get().isFinishing()) {
				return screens.get(i).get();
			}
		}
		return null;
	}

	/** Starts the next screen the app asked for, or answers null when it asked for none. */
	public Activity next() throws Exception {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** Hands every service start the app asked for to its one running service. */
	public Service services() {
		Service service = null;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null) {
				try {
					controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, controller);
			}
			// Start ids count up across all services here; Android numbers them separately for
			// each service.
			service = controller.withIntent(intent).startCommand(0, ++startId).get();
		}
		return service;
	}

	/**
	 * Lets time pass on the main looper, as on a device, until done holds (about 20 s at most).
	 * The display draws the top screen meanwhile, which runs animations such as a drawer's slide.
	 */
	public boolean await(BooleanSupplier done) {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			View screen = top() == null ? null : top().getWindow().getDecorView();
			if (screen != null && screen.getWidth() > 0) {
				if (display == null) {
					display = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.RGB_565));
				}
				screen.draw(display);
			}
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Waits for the app to ask for its next screen and starts it. */
	public Activity awaitNext() throws Exception {
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		return next();
	}

	/** Lets time pass until the screen's texts stop changing for a while or it closes. */
	public void settle(Activity screen) {
		List<List<String>> seen = new ArrayList<>();
		await(() -> {
			seen.add(texts(screen.getWindow().getDecorView()));
			int n = seen.size();
			return screen.isFinishing() || n > 100 && seen.get(n - 1).equals(seen.get(n - 101));
		});
	}

	/** Taps the shown control that carries the text. */
	public static void click(Activity screen, String text) {
		View control = find(screen.getWindow().getDecorView(), text);
		if (control == null) {
			throw new AssertionError("no control " + text + " on " + screen);
		}
		control.performClick();
	}

	/** The shown control under view that carries the text, or null. */
	public static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Presses and releases the phone's back key on a screen. */
	public static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The texts a user sees on a screen, top to bottom. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
