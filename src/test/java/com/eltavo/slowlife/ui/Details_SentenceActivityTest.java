/*
 * Exercises the post detail screen: paging through posts, following, comments, favourites,
 * sharing, reporting and reading settings, each against the test API server. Most tests enter
 * through tapOnHome, which taps a row of Home's sentence list and hands the started intent to
 * open(). Touch helpers such as touch, tap and swipe feed raw motion events and let the main
 * looper run, so pagers and popups react as on a device. Several helpers (swipe, signIn,
 * toastAfter, openMine) are reused by other test classes, and freshProcess must run first because
 * the screens keep state in statics.
 */
package com.eltavo.slowlife.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommentBean;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.MorePopupWindow;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Details_SentenceActivityTest {

	@Rule
	public ApiServerRule api = new ApiServerRule();

	/** The tab fragments and reading settings are process-wide: each test starts as a fresh process would. */
	@Before
	public void freshProcess() {
		MusicPlaybackTest.dropHomeLists();
		Home.currentTab = 0;
		BaseActivity.nightMode = false;
		AppConstants.textSize = 15.5f;
	}

	/**
	 * Writes the user id under the app's user preferences key, which the screens read to decide
	 * whether someone is signed in; commit() makes the write land before the next screen starts.
	 */
	static void signIn(String id) {
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.userPrefsFile, Context.MODE_PRIVATE)
				.edit().putString(AppConstants.userIdKey, id).commit();
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and event time are the same instant, which is enough for views that only look at
		// action and coordinates.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Taps the middle of the view's place on screen: the window decides which view takes it. */
	static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Example: a 100×40 view placed at (20, 300) is tapped at (70, 320), in window
		// coordinates, which is why the events go to the root view.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		touch(v.getRootView(), MotionEvent.ACTION_DOWN, x, y);
		touch(v.getRootView(), MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper();
	}

	/** Drags a finger across the view, then lets the scrolling settle (frames are not drawn here). */
	static void swipe(View v, float fromX, float toX) {
		touch(v, MotionEvent.ACTION_DOWN, fromX, 200);
		for (int i = 1; i <= 5; i++)
			touch(v, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 200);
		touch(v, MotionEvent.ACTION_UP, toX, 200);
		// Sixty 16 ms looper steps, about one second, each followed by computeScroll, so a fling
		// or snap runs to its end without drawing.
		for (int i = 0; i < 60; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			v.computeScroll();
		}
	}

	static String toastAfter(Runnable action) {
		// Reset first, so a toast left over from an earlier step can't satisfy the wait.
		ShadowToast.reset();
		action.run();
		ApiServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static Details_SentenceActivity open(Intent intent) {
		Details_SentenceActivity d = Robolectric.buildActivity(Details_SentenceActivity.class, intent).setup().get();
		// The condition already holds, so this returns as soon as waitFor makes its first check.
		ApiServerRule.waitFor(() -> true);
		return d;
	}

	/** Taps row `row` of Home's list (loading its second page first when needed): the intent it starts. */
	static Intent tapOnHome(int row) {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		SentenceFragment f = home.sentenceFragment;
		ApiServerRule.waitFor(() -> f.getSentenceList() != null);
		// The first page fills list positions 1 to 10 behind the header, so a row past 10 needs
		// the second page loaded before it can be clicked.
		if (row > 10) {
			MyDynamicActivityTest.loadMore(f.listView);
			ApiServerRule.waitFor(() -> f.getSentenceList().size() > 10);
		}
		// The detail screen opens at row − 1; for example, row 3 opens at index 2.
		f.listView.performItemClick(null, row, 0);
		return shadowOf(home).getNextStartedActivity();
	}

	static View page(Details_SentenceActivity d, int index) {
		// Pages are found by the tag holding their index, so only pages the pager has built can be
		// found.
		return d.pager.findViewWithTag(index);
	}

	static String text(View page) {
		return ((TextView) page.findViewById(R.id.detials_contentText)).getText().toString();
	}

	@Test
	public void opensAtTheChosenPostPagesOnIntoTheNextPageAndSwipesBackToClose() {
		Details_SentenceActivity d = open(tapOnHome(3));
		// Row 3 maps to index 2 because the list's header row takes position 0.
		assertEquals(2, d.pager.getCurrentItem());
		assertEquals("早起的人，看见了第一缕光。", text(page(d, 2)));
		// Eight swipes reach index 9, the last post of the first page; the screen then fetches
		// more until sentenceCount becomes 13, and three more swipes reach index 12.
		for (int i = 0; i < 8; i++)
			swipe(d.pager, 250, 40);
		assertEquals(9, d.pager.getCurrentItem());
		ApiServerRule.waitFor(() -> Details_SentenceActivity.sentenceCount == 13);
		for (int i = 0; i < 3; i++)
			swipe(d.pager, 250, 40);
		assertEquals("生如夏花之绚烂，死如秋叶之静美。", text(page(d, 12)));
		// Cleared so only the toast from swiping past index 12 is read.
		ShadowToast.reset();
		swipe(d.pager, 250, 40);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());

		// A drag to the right on the page's scroll view closes the screen rather than paging back.
		swipe(page(d, 12).findViewById(R.id.details_content1_Scro), 5, 200);
		assertTrue(d.isFinishing());
	}

	@Test
	public void followButtonFollowsTheAuthorButNotOneself() {
		// With user 2 signed in, row 7 opens on the page at index 6, which is that user's own
		// post, while index 7 is by another author.
		signIn("2");
		Intent intent = tapOnHome(7);
		Details_SentenceActivity d = open(intent);
		ImageView own = (ImageView) page(d, 6).findViewById(R.id.attention_IV);
		assertEquals("无法关注自己", toastAfter(() -> own.performClick()));
		ImageView editors = (ImageView) page(d, 7).findViewById(R.id.attention_IV);
		assertEquals("关注成功", toastAfter(() -> editors.performClick()));
		// The button's tag records the followed state.
		assertEquals("已关注", editors.getTag());

		// A newly opened screen shows the follow as already made, so the follow reached the
		// server.
		View followed = page(open(intent), 7).findViewById(R.id.attention_IV);
		ApiServerRule.waitFor(() -> "已关注".equals(followed.getTag()));
	}

	/** Signs in, opens the list (My posts or My collection) and waits for its first page. */
	static <T extends MyBaseActivity> T openMine(Class<T> screen, String userId) {
		signIn(userId);
		T a = Robolectric.buildActivity(screen).setup().get();
		// The progress bar is a static of MyBaseActivity; once it is no longer visible, the first
		// page has loaded.
		ApiServerRule.waitFor(() -> MyBaseActivity.progressBar.getVisibility() != View.VISIBLE);
		return a;
	}

	/** The unread comment count of post 7 in the list. */
	static String unreadOfPost7(MyBaseActivity a) {
		// Scans the loaded beans only; gives null when post 7 is not among them.
		for (CommonBean bean : a.dataList)
			if (bean.getId().equals("7"))
				return bean.getReviewCount();
		return null;
	}

	@Test
	public void openingOwnPostFromMyPostsMarksItsCommentsRead() {
		MyDynamicActivity mine = openMine(MyDynamicActivity.class, "2");
		assertEquals("2", unreadOfPost7(mine));
		// Clicks position i + 1 because the list's header row takes position 0.
		for (int i = 0; i < mine.dataList.size(); i++)
			if (mine.dataList.get(i).getId().equals("7"))
				mine.contentList.performItemClick(null, i + 1, 0);
		open(shadowOf(mine).getNextStartedActivity());

		// Reopening My posts reads the count afresh from the server, which now has it at 0.
		assertEquals("0", unreadOfPost7(openMine(MyDynamicActivity.class, "2")));
	}

	@Test
	public void commentsListPageByPageAndTakeANewComment() {
		signIn("2");
		// Row 13 needs Home's second page and opens at index 12.
		Details_SentenceActivity d = open(tapOnHome(13));
		d.findViewById(R.id.base_below_discuss).performClick();
		// The first page of comments holds 10; loading more adds the eleventh, and a pull to
		// refresh goes back to the first page alone.
		ApiServerRule.waitFor(() -> d.commentAdapter.getCount() == 10);
		MyDynamicActivityTest.loadMore(d.commentList);
		ApiServerRule.waitFor(() -> d.commentAdapter.getCount() == 11);
		MyDynamicActivityTest.pullToRefresh(d.commentList);
		ApiServerRule.waitFor(() -> d.commentAdapter.getCount() == 10);

		// Publishing with an empty edit box only shows the toast.
		assertEquals("请输入评论信息", toastAfter(() -> d.publishButton.performClick()));
		d.commentEdit.setText("好句子");
		d.publishButton.performClick();
		// The new comment shows at the top of the list, and the edit box is emptied afterwards.
		ApiServerRule.waitFor(() -> "好句子".equals(((CommentBean) d.commentAdapter.getItem(0)).getContent()));
		assertEquals("", d.commentEdit.getText().toString());
	}

	@Test
	public void guestIsAskedToLogInToComment() {
		Details_SentenceActivity d = open(tapOnHome(1));
		d.findViewById(R.id.base_below_discuss).performClick();
		assertEquals("登录后才能使用此功能，现在去登录吗？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The login dialog appears in place of the comment popup, which either was never made or
		// is not showing.
		assertFalse(MorePopupWindow.popupWindow != null && MorePopupWindow.isPopupShowing());
	}

	@Test
	public void emptyStoredUserIsAskedToLogInToComment() {
		// Stores an empty id as its own String object, and the screen treats that like a guest.
		signIn(new String(""));
		Details_SentenceActivity d = open(tapOnHome(1));
		d.findViewById(R.id.base_below_discuss).performClick();
		assertEquals("登录后才能使用此功能，现在去登录吗？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void favouriteIsAddedOnceAndShowsUnderMyCollection() {
		signIn("5");
		Intent intent = tapOnHome(1);
		Details_SentenceActivity d = open(intent);
		View collect = d.findViewById(R.id.base_below_collect);
		// The second tap is refused, and so is a tap on a newly opened screen, so the server
		// rejects the repeat rather than the screen remembering it.
		assertEquals("收藏成功....", toastAfter(() -> collect.performClick()));
		assertEquals("不能重复收藏", toastAfter(() -> collect.performClick()));
		View again = open(intent).findViewById(R.id.base_below_collect);
		assertEquals("不能重复收藏", toastAfter(() -> again.performClick()));

		// Row 1 is post 14, which then heads user 5's collection.
		assertEquals("14", openMine(MyCollectionActivity.class, "5").dataList.get(0).getId());
	}

	@Test
	public void shareSendsThePostsLinkAndTellsTheResult() {
		signIn("2");
		Details_SentenceActivity d = open(tapOnHome(1));
		d.findViewById(R.id.base_below_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// The share dialog's buttons react to a touch-down; the share then closes the dialog.
		assertEquals("分享成功", toastAfter(() -> touch(share.findViewById(R.id.qzone_btn), MotionEvent.ACTION_DOWN, 1, 1)));
		assertFalse(share.isShowing());
		String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
		// The logged share text holds the post's link, URL-encoded with id 14, and the post's
		// text.
		assertTrue(shared, shared.contains("share1.html%3Fid%3D14") && shared.contains("晚风吹过，心也安静了。"));

		// With this property emptied, choosing the other target ends in the asserted toast
		// instead; finally clears the property so later tests see it unset.
		System.setProperty("slowlife.signin.WechatMoments.id", "");
		try {
			d.findViewById(R.id.base_below_share).performClick();
			touch(ShadowDialog.getLatestDialog().findViewById(R.id.pyquan_btn), MotionEvent.ACTION_DOWN, 1, 1);
			assertEquals("您未安装微信客户端", ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("slowlife.signin.WechatMoments.id");
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void reportSendsTheChosenReason() throws Exception {
		signIn("2");
		Details_SentenceActivity d = open(tapOnHome(1));
		page(d, 0).findViewById(R.id.Content1_Jubao).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		// Picks the second reason before confirming; the server then records reporttype 2 with the
		// post id 14 and infortype 1.
		report.findViewById(R.id.jubao2).performClick();
		assertEquals("举报成功", toastAfter(() -> touch(report.findViewById(R.id.jubao_Yes), MotionEvent.ACTION_DOWN, 1, 1)));
		assertFalse(report.isShowing());

		// Reads the test server's recorded reports through its private store field, since the
		// server keeps no public accessor for them.
		Field store = api.server.getClass().getDeclaredField("store");
		store.setAccessible(true);
		Object s = store.get(api.server);
		Field reports = s.getClass().getDeclaredField("reports");
		reports.setAccessible(true);
		Map<String, String> sent = ((List<Map<String, String>>) reports.get(s)).get(0);
		assertEquals(List.of("14", "1", "2"), List.of(sent.get("inforid"), sent.get("infortype"), sent.get("reporttype")));
	}

	@Test
	public void readingSettingsChangeTextSizeNightModeAndBrightness() {
		Intent intent = tapOnHome(1);
		ActivityController<Details_SentenceActivity> screen = Robolectric.buildActivity(Details_SentenceActivity.class, intent).setup();
		Details_SentenceActivity d = screen.get();
		TextView content = (TextView) page(d, 0).findViewById(R.id.detials_contentText);
		d.findViewById(R.id.base_below_more).performClick();
		MorePopupWindow.moreView.findViewById(R.id.textSize_max).performClick();
		// Text size starts at 15.5 from freshProcess; one larger step gives 16.5, and fifteen
		// smaller steps end at 4.5.
		assertEquals(16.5f, content.getTextSize(), 0.01f);
		for (int i = 0; i < 15; i++)
			MorePopupWindow.moreView.findViewById(R.id.textSize_min).performClick();
		assertEquals(4.5f, content.getTextSize(), 0.01f);

		MorePopupWindow.moreView.findViewById(R.id.NightButton).performClick();
		assertEquals(0xff000000, ((ColorDrawable) page(d, 0).findViewById(R.id.detials_content1).getBackground()).getColor());
		ImageView discuss = (ImageView) d.findViewById(R.id.base_below_discuss);
		assertEquals(R.drawable.night_pinglun_btn, shadowOf(discuss.getDrawable()).getCreatedFromResId());
		((SeekBar) MorePopupWindow.moreView.findViewById(R.id.night_light_Bar)).setProgress(50);
		// SeekBar progress 50 gives a window brightness of 0.5.
		assertEquals(0.5f, d.getWindow().getAttributes().screenBrightness, 0.001f);
		MorePopupWindow.dismissPopup();
		// Pausing the screen comes before the next one opens, and the next one still shows the
		// night background and the brightness progress of 50.
		screen.pause();

		Details_SentenceActivity next = open(intent);
		assertEquals(0xff000000, ((ColorDrawable) page(next, 0).findViewById(R.id.detials_content1).getBackground()).getColor());
		next.findViewById(R.id.base_below_more).performClick();
		assertEquals(50, ((SeekBar) MorePopupWindow.moreView.findViewById(R.id.night_light_Bar)).getProgress());
	}

	@Test
	public void guestIsAskedToLogInToFollowOrReport() {
		// Signed out, the preferences file gives back an empty id of its own, not the literal.
		signIn(new String(""));
		View page = page(open(tapOnHome(7)), 6);
		for (int button : new int[] {R.id.attention_IV, R.id.Content1_Jubao}) {
			// Reset per button, so each assertion reads the dialog raised by that button's click.
			ShadowAlertDialog.reset();
			page.findViewById(button).performClick();
			assertEquals("登录后才能使用此功能，现在去登录吗？",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}
}
