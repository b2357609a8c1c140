/*
 * Tests Home's sentence, novel and music lists with no user signed in. Each test starts a new Home
 * after dropping the shared fragments and destroys it afterwards. row() lays out the whole list so
 * every row, header and footer exists as a child. pull() builds on it to drag the list up or down,
 * which triggers loading more or refreshing. open() clicks a row and returns the intent Home
 * starts, so the tests can check the screen and extras it carries.
 */
package com.eltavo.slowlife.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The three lists of Home, as a guest: paging by pulls, rows, opening a row, switching tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

	/**
	 * The toast expected when loading more finds no further page.
	 */
	private static final String LAST_PAGE = "已是最后一页数据了...";

	@Rule
	public ApiServerRule api = new ApiServerRule();

	private ActivityController<Home> controller;
	private Home home;

	@Before
	public void startHome() {
		// The fragments live as long as the process (getInstance): each test starts as a new one.
		MusicPlaybackTest.dropHomeLists();
		controller = Robolectric.buildActivity(Home.class).setup();
		home = controller.get();
	}

	@After
	public void closeHome() {
		controller.pause().stop().destroy();
	}

	/** The whole list laid out, so the header and the footer can both be pulled. */
	static View row(ListView list, int position) {
		// A 480×8000 area is tall enough that no row is recycled, so child index equals list
		// position.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		return list.getChildAt(position);
	}

	/** A finger drag of dy pixels then lifted: down pulls to refresh, up pulls to load more. */
	private static void pull(ListView list, int dy) {
		// Lays the list out first, so the header and footer can take the drag.
		row(list, 0);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// Rows sit at y = 500, 500 + dy/2, 500 + dy and 500 + dy, 10 ms apart; for dy = -400
			// that is 500, 300, 100, 100, an upward drag of 400 pixels.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, 500 + dy * Math.min(i, 2) / 2, 0));
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens list position 3 (the third item) as a tap does; gives the screen it starts. */
	private Intent open(ListView list) {
		// Position 3 counts the header row, so the started screen gets selectedPosition 2.
		list.performItemClick(row(list, 3), 3, 3);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void sentenceListPagesRefreshesAndOpensARow() {
		SentenceFragment f = home.sentenceFragment;
		ApiServerRule.waitFor(() -> f.getAdapter().getCount() == 10);
		View first = row(f.listView, 1);
		assertEquals("用户发表", text(first, R.id.item_sentence_type));
		assertEquals("小林", text(first, R.id.item_sentence_nickname));
		assertEquals("2014/05/14", text(first, R.id.item_sentence_time));
		assertEquals("晚风吹过，心也安静了。", text(first, R.id.item_sentence_intro));
		ImageView image = (ImageView) first.findViewById(R.id.item_sentence_img);
		// The 16-pixel picture of the post replaces the placeholder.
		PublishFlow.waitForPicture(image, 16);

		// An upward pull loads the second page (13 rows), another reports the last page, and a
		// downward pull refreshes back to the first 10.
		pull(f.listView, -400);
		ApiServerRule.waitFor(() -> f.getAdapter().getCount() == 13);
		pull(f.listView, -400);
		assertEquals(LAST_PAGE, ShadowToast.getTextOfLatestToast());
		pull(f.listView, 600);
		ApiServerRule.waitFor(() -> f.getAdapter().getCount() == 10);

		Intent details = open(f.listView);
		assertEquals(Details_SentenceActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(2, details.getIntExtra("selectedPosition", -1));
		// Index 2 of the passed list is post 12, so the whole loaded list travels with the intent.
		CommonBean item = (CommonBean) details.getParcelableArrayListExtra("sentenceList").get(2);
		assertEquals("12", item.getId());
	}

	@Test
	public void aTapAtTheTopOfAListOpensItsFirstPostWhileNobodyPulls() {
		SentenceFragment f = home.sentenceFragment;
		ApiServerRule.waitFor(() -> f.getAdapter().getCount() == 10);
		// A still tap near the top of the list must be taken as a row click, not as the start of a
		// pull; after a one-second idle it has opened index 0.
		Details_SentenceActivityTest.touch(f.listView, MotionEvent.ACTION_DOWN, 100, 10);
		Details_SentenceActivityTest.touch(f.listView, MotionEvent.ACTION_UP, 100, 10);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, shadowOf(home).getNextStartedActivity().getIntExtra("selectedPosition", -1));
	}

	@Test
	public void novelListPagesRefreshesAndOpensARow() {
		NovelFragment f = home.novelFragment;
		home.findViewById(R.id.home_novel).performClick();
		ApiServerRule.waitFor(() -> f.getAdapter().getCount() == 10);
		View first = row(f.listView, 1);
		assertEquals("归途", text(first, R.id.item_novel_title));
		assertEquals("火车开了很久，窗外的田野从绿变黄。", text(first, R.id.item_novel_intro));

		pull(f.listView, -400);
		// The novel list's second page brings it to 12 rows.
		ApiServerRule.waitFor(() -> f.getAdapter().getCount() == 12);
		pull(f.listView, -400);
		assertEquals(LAST_PAGE, ShadowToast.getTextOfLatestToast());
		pull(f.listView, 600);
		ApiServerRule.waitFor(() -> f.getAdapter().getCount() == 10);

		Intent details = open(f.listView);
		assertEquals(Details_NovelActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(2, details.getIntExtra("selectedPosition", -1));
	}

	@Test
	public void musicListPagesRefreshesAndOpensARow() {
		MusicFragment f = home.musicFragment;
		home.findViewById(R.id.home_music).performClick();
		ApiServerRule.waitFor(() -> f.getAdapter().getCount() == 10);
		View first = row(f.listView, 1);
		assertEquals("安静", text(first, R.id.item_music_songname));
		assertEquals("木子", text(first, R.id.item_music_singer));
		assertEquals("小林", text(first, R.id.item_music_nickname_tv));

		pull(f.listView, -400);
		// The music list's second page brings it to 14 rows.
		ApiServerRule.waitFor(() -> f.getAdapter().getCount() == 14);
		pull(f.listView, -400);
		assertEquals(LAST_PAGE, ShadowToast.getTextOfLatestToast());
		pull(f.listView, 600);
		ApiServerRule.waitFor(() -> f.getAdapter().getCount() == 10);

		Intent details = open(f.listView);
		assertEquals(Details_MusicActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(2, details.getIntExtra("selectedPosition", -1));
	}

	@Test
	public void switchingTabsKeepsEachListsRows() {
		SentenceFragment sentences = home.sentenceFragment;
		ApiServerRule.waitFor(() -> sentences.getAdapter().getCount() == 10);
		pull(sentences.listView, -400);
		ApiServerRule.waitFor(() -> sentences.getAdapter().getCount() == 13);
		// A tab with no rows yet loads its first page.
		home.findViewById(R.id.home_novel).performClick();
		ApiServerRule.waitFor(() -> home.novelFragment.getAdapter().getCount() == 10);
		home.findViewById(R.id.home_sentence).performClick();
		home.findViewById(R.id.home_music).performClick();
		// Requests are answered in order: a reload of the sentences would have arrived before the music.
		ApiServerRule.waitFor(() -> home.musicFragment.getAdapter().getCount() == 10);
		// Switching tabs kept the 13 loaded sentences rather than reloading the first page.
		assertEquals(13, sentences.getAdapter().getCount());
		home.findViewById(R.id.home_novel).performClick();
		// The novel tab also keeps its rows when shown again.
		assertEquals(10, home.novelFragment.getAdapter().getCount());
	}

	@Test
	public void aFailedLoadSaysSoAndLetsTheUserPullAgain() {
		SentenceFragment f = home.sentenceFragment;
		ApiServerRule.waitFor(() -> f.getAdapter().getCount() == 10);
		// With the server stopped, each refresh pull fails and shows one toast; the count reaching
		// 2 shows the second pull was taken up again.
		api.server.stop();
		pull(f.listView, 600);
		ApiServerRule.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("未加载到数据...", ShadowToast.getTextOfLatestToast());
		pull(f.listView, 600);
		ApiServerRule.waitFor(() -> ShadowToast.shownToastCount() == 2);
		// The failed refreshes left the 10 rows already loaded.
		assertEquals(10, f.getAdapter().getCount());
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() {
		SentenceFragment f = home.sentenceFragment;
		ApiServerRule.waitFor(() -> f.getAdapter().getCount() == 10);
		// Points the API at an address the test server does not serve, so the load-more fails;
		// once the real address is back, the next pull still brings the list to 13, so the same
		// page was asked for again.
		System.setProperty("slowlife.api", "http://127.0.0.1:1/api");
		pull(f.listView, -400);
		ApiServerRule.waitFor(() -> !f.loading);
		System.setProperty("slowlife.api", api.server.baseUrl());
		pull(f.listView, -400);
		ApiServerRule.waitFor(() -> !f.loading);
		assertEquals(13, f.getAdapter().getCount());
	}
}
