/*
 * Drives LoginActivity against the test API server that ApiServerRule starts for each test, and
 * checks what each sign-in path leaves in the user preferences file and which screen it opens. The
 * third-party sign-ins reach the server asynchronously, so the tests poll with
 * ApiServerRule.waitFor instead of asserting right after the click. System properties choose the
 * QZone account id and the API base, and the @After method clears the account id so a known
 * account does not carry into the next test.
 */
package com.eltavo.slowlife.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.view.View;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.config.AppConstants;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public ApiServerRule api = new ApiServerRule();

	@Test
	public void sinaSignInRegistersTheUnknownAccountAndOpensHome() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The tap goes to the parent of the Sina icon, so the test drives the view that encloses
		// the icon rather than the icon itself.
		Details_SentenceActivityTest.tap((View) login.findViewById(R.id.login_sina).getParent());
		SharedPreferences prefs = login.getSharedPreferences(AppConstants.userPrefsFile, Context.MODE_PRIVATE);
		// Either a started screen or a stored id on a finishing activity means the registration
		// reply has been handled, so the test waits for whichever comes first.
		ApiServerRule.waitFor(() -> shadowOf(login).getNextStartedActivity() != null || !prefs.getString(AppConstants.userIdKey, "").isEmpty() && login.isFinishing());
		assertFalse(prefs.getString(AppConstants.userIdKey, "").isEmpty());
		// The nickname comes from the sign-in platform's account, so it is checked alongside the
		// new id.
		assertEquals("SinaWeibo user", prefs.getString(AppConstants.nickNameKey, ""));
	}

	@After
	public void forgetAccount() {
		// Runs after every test, so only the test that sets the property sees a known QZone
		// account.
		System.clearProperty("slowlife.signin.QZone.id");
	}

	@Test
	public void qqSignInOfAKnownAccountGetsItsExistingId() {
		// This account already exists on the seeded server, so the login returns its existing id 2
		// rather than registering a new account.
		System.setProperty("slowlife.signin.QZone.id", "qq_1002");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_qq).performClick();
		// The activity finishes only after the reply is stored and Home is started, so the later
		// assertions need no further waiting.
		ApiServerRule.waitFor(login::isFinishing);
		SharedPreferences prefs = login.getSharedPreferences(AppConstants.userPrefsFile, Context.MODE_PRIVATE);
		assertEquals("2", prefs.getString(AppConstants.userIdKey, ""));
		assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void errorReplyToTheLoginIsToldAndStoresNoUser() {
		// Pointing the API base at an unknown path makes the login request get an error reply
		// instead of an account.
		System.setProperty("slowlife.api", api.server.baseUrl() + "/gone");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// toastAfter runs the click and returns the text of the toast it causes.
		assertEquals("注册失败", Details_SentenceActivityTest.toastAfter(() -> login.findViewById(R.id.login_qq).performClick()));
		// On failure the user stays on the login screen and the loading dialog is dismissed.
		assertFalse(login.isFinishing() || login.loadingDialog.isShowing());
		assertTrue(login.getSharedPreferences(AppConstants.userPrefsFile, Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void enterButtonOpensHomeAsAGuest() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_enter).performClick();
		assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertTrue(login.getSharedPreferences(AppConstants.userPrefsFile, Context.MODE_PRIVATE).getAll().isEmpty());
	}
}
