/*
 * Drives the novel detail screen the way a user reaches it. Home's novel tab opens, a row is
 * tapped, and the intent Home starts is fed into a new Details_NovelActivity. The test reads page
 * text through text(), which finds a pager page by its index tag. It then swipes with the shared
 * helper until the second page of novels has arrived and the end of the list is reached.
 */
package com.eltavo.slowlife.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Details_NovelActivityTest {

	@Rule
	public ApiServerRule api = new ApiServerRule();

	@Before
	public void freshProcess() {
		// Reuses the other test class's reset, so both classes start from the same cleared tab
		// lists, tab, night mode and text size.
		new Details_SentenceActivityTest().freshProcess();
	}

	static String text(Details_NovelActivity d, int index) {
		return ((TextView) d.viewPager3.findViewWithTag(index).findViewById(R.id.detials_content3_Text)).getText().toString();
	}

	@Test
	public void opensAtTheChosenNovelWithItsFullTextAndPagesOn() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.home_novel).performClick();
		NovelFragment f = home.novelFragment;
		ApiServerRule.waitFor(() -> f.getNovelList() != null);
		// Position 2 counts the list's header row, so the screen opens on novel index 1, as the
		// next assertion checks.
		f.listView.performItemClick(null, 2, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		Details_NovelActivity d = Robolectric.buildActivity(Details_NovelActivity.class, intent).setup().get();
		assertEquals(1, d.viewPager3.getCurrentItem());
		// Waits until the text of page 1 holds a line break before comparing it; all whitespace is
		// then stripped, so only the characters are compared.
		ApiServerRule.waitFor(() -> text(d, 1).contains("\n"));
		assertEquals("村口的老槐树下，总有人在等人。树不说话，却记得每一个人的名字。", text(d, 1).replaceAll("\\s", ""));
		assertEquals("老槐树", ((TextView) d.viewPager3.findViewWithTag(1).findViewById(R.id.content3_userName)).getText());

		for (int i = 0; i < 9; i++)
			Details_SentenceActivityTest.swipe(d.viewPager3, 250, 40);
		// Swiping toward the end of the loaded novels makes the screen fetch more; the static
		// novelCount reaching 12 shows the second page arrived.
		ApiServerRule.waitFor(() -> Details_NovelActivity.novelCount == 12);
		Details_SentenceActivityTest.swipe(d.viewPager3, 250, 40);
		Details_SentenceActivityTest.swipe(d.viewPager3, 250, 40);
		assertEquals(11, d.viewPager3.getCurrentItem());
		ApiServerRule.waitFor(() -> text(d, 11).contains("\n"));
		assertEquals("雨下了一整夜", text(d, 11).substring(0, 6));
		// Cleared so the assertion below sees only the toast from swiping past index 11, the last
		// of the 12 novels.
		ShadowToast.reset();
		Details_SentenceActivityTest.swipe(d.viewPager3, 250, 40);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
	}
}
