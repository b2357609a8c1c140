/*
 * Robolectric checks of the feedback screen against the local API server that ApiServerRule
 * provides: each test opens the screen signed in, types text as a keyboard would, presses the send
 * button and checks the counter, the toast and the loading dialog.
 */
package com.eltavo.slowlife.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.config.AppConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetingFankuiActivityTest {

	@Rule
	public ApiServerRule api = new ApiServerRule();

	SetingFankuiActivity screen;

	@Before
	public void openSignedIn() {
		// Written with commit before the activity is built, so user id "2" is already stored when
		// setup runs.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.userPrefsFile, Context.MODE_PRIVATE)
				.edit().putString(AppConstants.userIdKey, "2").commit();
		screen = Robolectric.buildActivity(SetingFankuiActivity.class).setup().get();
	}

	/** Types into the field as the keyboard does, one character after another. */
	void type(String text) {
		// Appending one char at a time makes any text watcher on the field run once per character,
		// as real typing does, not once for the whole string.
		for (char c : text.toCharArray())
			screen.feedbackInput.getText().append(c);
	}

	@Test
	public void feedbackIsCountedAndSent() {
		type("希望多一些音乐");
		assertEquals("7/200", screen.countView.getText().toString());
		screen.findViewById(R.id.sure).performClick();
		ApiServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("反馈成功！！！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void overLongFeedbackIsRefused() {
		// new char[201] is all '\0', so replace gives 201 copies of one character, one past the
		// limit of 200; the counter then reads "-201/200" in opaque red.
		type(new String(new char[201]).replace('\0', '慢'));
		assertEquals("-201/200", screen.countView.getText().toString());
		assertEquals(0xFFFF0000, screen.countView.getCurrentTextColor());
		screen.findViewById(R.id.sure).performClick();
		assertEquals("输入字数超出限制", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.loadingDialog.isShowing());
	}

	@Test
	public void emptyFeedbackSendsNothing() {
		screen.findViewById(R.id.sure).performClick();
		assertFalse(screen.loadingDialog.isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
