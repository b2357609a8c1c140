/*
 * Robolectric checks of the start screen: which activity it opens next for the user id found in
 * the preferences, and what it saves on the way, namely the logo file and the screen brightness.
 */
package com.eltavo.slowlife.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.eltavo.slowlife.config.AppConstants;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	private String nextScreen() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Idling for 500 ms lets work the screen posts with a delay run before the started intent
		// is read; if nothing was started, next is null and the line below throws.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void opensLoginWithNoUserStored() {
		assertEquals(LoginActivity.class.getName(), nextScreen());
	}

	@Test
	public void opensHomeWithAUserStored() {
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.userPrefsFile, Context.MODE_PRIVATE)
				.edit().putString(AppConstants.userIdKey, "7").commit();
		assertEquals(Home.class.getName(), nextScreen());
	}

	@Test
	public void opensLoginWithAnEmptyUserReadFromStorage() {
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.userPrefsFile, Context.MODE_PRIVATE)
				.edit().putString(AppConstants.userIdKey, new String("")).commit();
		assertEquals(LoginActivity.class.getName(), nextScreen());
	}

	@Test
	public void savesTheLogoAndStoresTheBrightnessAsAFraction() {
		Context app = RuntimeEnvironment.getApplication();
		// 51 on the system's 0 to 255 scale gives 51 / 255 = 0.2, the fraction expected in the
		// brightness preferences.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
		nextScreen();
		assertTrue(new File(Welcome.logoPath).length() > 0);
		assertEquals(0.2f, app.getSharedPreferences(AppConstants.brightnessPrefsFile, Context.MODE_PRIVATE).getFloat(AppConstants.brightnessKey, 0), 0.001f);
	}
}
