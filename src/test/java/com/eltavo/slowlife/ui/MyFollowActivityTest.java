/*
 * Tests MyFollowActivity, a feed of posts by the people the signed-in user follows, and the popup
 * under its title that lists those people, each with a follow toggle. Changes to following go to
 * the test server and a button changes its text only when the reply comes, so each step waits on
 * that text. The screen refuses a second follow or unfollow tap within two seconds, and the tests
 * either wait that long or check the refusal. Choosing a person narrows the feed to their posts,
 * and the all button restores it.
 */
package com.eltavo.slowlife.ui;

import static com.eltavo.slowlife.ui.MyDynamicActivityTest.open;
import static com.eltavo.slowlife.ui.MyDynamicActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.util.MorePopupWindow;

import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyFollowActivityTest {

	@Rule
	public ApiServerRule api = new ApiServerRule();

	/** Taps the title and waits for the people I follow to be listed in its popup. */
	static ListView openFollows(MyFollowActivity a, int expected) {
		a.findViewById(R.id.my_basetitle_LIN).performClick();
		ListView follows = (ListView) MorePopupWindow.commentView.findViewById(R.id.dialog_myfollow_list);
		// The rows are laid out only after the follow list arrives, so the wait is on the number
		// of child views.
		ApiServerRule.waitFor(() -> follows.getChildCount() == expected);
		return follows;
	}

	static Button followButton(ListView follows, int row) {
		return (Button) follows.getChildAt(row).findViewById(R.id.dialog_myfollow_Follow);
	}

	static Set<String> authors(MyBaseActivity a) {
		Set<String> ids = new HashSet<String>();
		for (Object bean : a.listAdapter.getItems())
			ids.add(((CommonBean) bean).getUserId());
		return ids;
	}

	@Test
	public void unfollowFollowAgainChooseAPersonAndBackToAll() throws Exception {
		MyFollowActivity a = open(MyFollowActivity.class, "2");
		// User 2 follows users 3 and 4, so the feed holds posts by both.
		assertEquals(Set.of("3", "4"), authors(a));

		ListView follows = openFollows(a, 2);
		Button follow = followButton(follows, 0);
		follow.performClick();
		// Unfollowing turns the button text to "关注".
		ApiServerRule.waitFor(() -> follow.getText().toString().equals("关注"));
		Thread.sleep(2000); // a second tap within two seconds is refused
		follow.performClick();
		ApiServerRule.waitFor(() -> follow.getText().toString().equals("已关注"));
		// Following again turns it to "已关注" and shows the success toast.
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

		View person = follows.getChildAt(1);
		String name = ((TextView) person.findViewById(R.id.dialog_myfollow_nameText)).getText().toString();
		// followList keeps the order of the popup rows, so index 1 gives that person's id.
		String personId = a.followList.get(1).getToUserId();
		follows.performItemClick(person, 1, 1);
		settle();
		assertEquals(name, a.titleText.getText().toString());
		// Choosing the person narrows the feed to posts by that person and shows the name as the
		// title.
		assertEquals(Set.of(personId), authors(a));

		// The follow again restored the count, so the popup lists two people again.
		openFollows(a, 2);
		MorePopupWindow.commentView.findViewById(R.id.dialog_myfollow_All).performClick();
		settle();
		assertEquals("全部", a.titleText.getText().toString());
		assertEquals(Set.of("3", "4"), authors(a));
	}

	@Test
	public void aSecondTapWithinTwoSecondsIsRefused() {
		MyFollowActivity a = open(MyFollowActivity.class, "2");
		ListView follows = openFollows(a, 2);
		// The person in the second row is remembered before the first is unfollowed.
		String kept = a.followList.get(1).getToUserId();
		followButton(follows, 0).performClick();
		ApiServerRule.waitFor(() -> followButton(follows, 0).getText().toString().equals("关注"));
		followButton(follows, 1).performClick();
		// A tap on a different row within two seconds is also refused.
		assertEquals("亲不要频繁操作...", ShadowToast.getTextOfLatestToast());
		MorePopupWindow.dismissPopup();
		// Only one person is listed now: the unfollow reached the server and the refused tap did
		// not.
		openFollows(a, 1);
		assertEquals(kept, a.followList.get(0).getToUserId());
	}

	@Test
	public void choosingSomeoneNoLongerFollowedKeepsTheFeed() {
		MyFollowActivity a = open(MyFollowActivity.class, "2");
		ListView follows = openFollows(a, 2);
		followButton(follows, 0).performClick();
		ApiServerRule.waitFor(() -> followButton(follows, 0).getText().toString().equals("关注"));
		follows.performItemClick(follows.getChildAt(0), 0, 0);
		// A person just unfollowed cannot be chosen; the title stays at "全部", so the feed is not
		// narrowed.
		assertEquals("您已取消关注此人", ShadowToast.getTextOfLatestToast());
		assertEquals("全部", a.titleText.getText().toString());
	}

	@Test
	public void aFollowedAccountWithNovelsShowsThemAmongItsPosts() throws Exception {
		// Makes user 3 follow user 1 on the server before the screen opens, so the list holds two
		// people.
		api.post("/user/attention.action", "fromuserid=3&touserid=1");
		MyFollowActivity a = open(MyFollowActivity.class, "3");
		ListView follows = openFollows(a, 2);
		// The order of followList is not assumed, so the row of user 1 is looked up.
		int row = a.followList.get(0).getToUserId().equals("1") ? 0 : 1;
		follows.performItemClick(follows.getChildAt(row), row, row);
		settle();
		assertEquals("编辑部", a.titleText.getText().toString());
		assertEquals(Set.of("1"), authors(a));
		Set<String> kinds = new HashSet<String>();
		for (Object bean : a.listAdapter.getItems())
			kinds.add(((CommonBean) bean).getType());
		// Type "2" rows are novels, which this account's posts include.
		assertTrue(kinds.contains("2"));
	}
}
