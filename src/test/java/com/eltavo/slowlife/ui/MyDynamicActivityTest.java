/*
 * Tests the user's own posts screen and holds the helpers that the other My* screen tests import.
 * The helpers drive a MyBaseActivity as a user would: sign in through the preferences file, open
 * the screen, tap the footer, pull the list down, pick a tab in the title popup, tap a row. settle
 * is the single point of waiting and relies on the static top progress bar being hidden once a
 * reply is handled. The test goes through paging, filtering by kind, opening a detail and deleting
 * in edit mode, then checks that a refresh matches the server.
 */
package com.eltavo.slowlife.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.MorePopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDynamicActivityTest {

	@Rule
	public ApiServerRule api = new ApiServerRule();

	/** Signs in as the seed user, opens the screen and waits for its first page. */
	static <T extends MyBaseActivity> T open(Class<T> screen, String userId) {
		// commit writes the id at once, before the screen reads it while being created.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.userPrefsFile, Context.MODE_PRIVATE)
				.edit().putString(AppConstants.userIdKey, userId).commit();
		T a = Robolectric.buildActivity(screen).setup().get();
		settle();
		return a;
	}

	/** Waits until the list's request has been answered: the top progress bar hides then. */
	static void settle() {
		// progressBar is static on MyBaseActivity, so this works for whichever screen is open.
		ApiServerRule.waitFor(() -> MyBaseActivity.progressBar.getVisibility() != View.VISIBLE);
	}

	/** The ids of the rows the list shows. */
	static List<String> rows(MyBaseActivity a) {
		List<String> ids = new ArrayList<String>();
		for (Object bean : a.listAdapter.getItems())
			ids.add(((CommonBean) bean).getId());
		return ids;
	}

	/** Clicks the list's "查看更多" footer. */
	static void loadMore(ListView list) {
		// The footer is the adapter's last item; a new view is built for it, and its first child
		// carries the click.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
	}

	/** Pulls the list down past its header and lets go. */
	static void pullToRefresh(ListView list) {
		// All events share one timestamp so that they form a single gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// From the press at y 50 the finger moves in 50 px steps to 450, a 400 px pull, and is
		// released there.
		for (int y = 100; y <= 450; y += 50)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
	}

	static void choose(MyBaseActivity a, int tabId) {
		a.findViewById(R.id.my_basetitle_LIN).performClick();
		// The popup's content view is static, so the tab is found there rather than in the
		// activity.
		MorePopupWindow.commentView.findViewById(tabId).performClick();
	}

	static void clickRow(MyBaseActivity a, int position) {
		// The position is passed as the id too; position 0 is the pull-to-refresh header, so
		// position 1 is the first item.
		a.contentList.performItemClick(a.contentList.getChildAt(position), position, position);
	}

	@Test
	public void myPostsPageFilterOpenAndDelete() {
		MyDynamicActivity a = open(MyDynamicActivity.class, "2");
		// User 2 has 11 posts: a full page of 10, then 1 more behind the footer.
		assertEquals(10, rows(a).size());
		loadMore(a.contentList);
		settle();
		assertEquals(11, rows(a).size());
		for (Object bean : a.listAdapter.getItems())
			assertEquals("2", ((CommonBean) bean).getUserId());

		choose(a, R.id.dynamic_dialog_picword);
		settle();
		// Only 4 of user 2's posts are of kind 1.
		assertEquals(4, rows(a).size());
		assertEquals("美图美文", a.titleText.getText().toString());
		for (Object bean : a.listAdapter.getItems())
			assertEquals("1", ((CommonBean) bean).getContentType());

		clickRow(a, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(Details_SentenceActivity.class.getName(), detail.getComponent().getClassName());
		ArrayList<CommonBean> shown = detail.getParcelableArrayListExtra("sentenceList");
		// Row 1 is item 0 of the adapter, so the detail list starts with that post.
		assertEquals(rows(a).get(0), shown.get(0).getId());

		List<String> before = rows(a);
		a.findViewById(R.id.my_edit).performClick();
		// In edit mode rows 1 and 3, items 0 and 2, are deleted, leaving items 1 and 3 of the
		// four.
		clickRow(a, 1);
		clickRow(a, 3);
		a.findViewById(R.id.my_edit).performClick();
		assertEquals(List.of(before.get(1), before.get(3)), rows(a));
		// The refresh returns the same two posts, so both deletions were saved on the server.
		pullToRefresh(a.contentList);
		settle();
		assertEquals(List.of(before.get(1), before.get(3)), rows(a));
	}
}
