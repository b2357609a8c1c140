package com.eltavo.slowlife.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.eltavo.slowlife.config.AppConstants;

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
}
