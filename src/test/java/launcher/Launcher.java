/*
 * The server's addresses reach the app only through system properties, so they are set before the
 * first activity is built. The finally block stops the server even when a screen throws.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;

/**
 * The start: plays the device. It starts the API server stand-in, points the app at it, launches
 * the manifest's launcher activity under Robolectric and follows the screens it opens, then prints
 * the screen reached. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		// Integer.getInteger reads the system property "port"; when it is unset, 0 lets the JDK
		// server take any free port.
		ApiServer server = ApiServer.start(Integer.getInteger("port", 0));
		System.setProperty("slowlife.api", server.baseUrl());
		System.setProperty("slowlife.images", server.stockUrl());
		System.setProperty("slowlife.static", server.stockUrl());
		try {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
			// The first activity the package manager resolves for MAIN/LAUNCHER in the app's
			// package is used; with none, get(0) throws.
			Intent intent = main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
			Activity screen = null;
			// A screen that opens another on its own is left for the next, as the device does.
			while (intent != null) {
				// Building with the intent passes its extras to the new activity.
				screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				System.out.println("Started " + screen.getClass().getSimpleName());
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				// Null when the screen started nothing, which ends the loop; screen then holds the
				// last one built and is never null, since the first intent is always set.
				intent = shadowOf(screen).getNextStartedActivity();
			}
			System.out.println("Reached " + screen.getClass().getSimpleName() + " (API server: " + server.baseUrl() + ")");
		} finally {
			server.stop();
		}
	}
}
