// Stand-in for a phone's launcher: the README's start command runs this under Robolectric. It taps
// the app's icon, follows the screens the app opens and prints what each shows.
package standin.host;

import android.app.Activity;

import com.galvetor.ui.activity.IntroduceActivity;
import com.galvetor.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() throws Exception {
		Phone phone = new Phone();
		Activity screen = phone.launch();
		while (screen != null) {
			phone.settle(screen);
			System.out.println("== " + screen.getClass().getSimpleName());
			for (String text : Phone.texts(screen.getWindow().getDecorView())) {
				System.out.println("   " + text);
			}
			if (screen instanceof MainActivity) {
				return;
			}
			if (screen instanceof IntroduceActivity) {
				System.out.println("(点击 进入)");
				Phone.click(screen, "进入");
			}
			screen = phone.awaitNext();
		}
		System.out.println("no further screen");
	}
}
