/*
 * Robolectric tests of the music details screen. Each test signs in user 5, opens the home music
 * list and waits for its rows. It then opens a details screen through the intent the list starts,
 * so the screen gets the same extras as in the app. Assertions read the first pager page's views,
 * the shared MusicPlayer state, and shadow toasts and dialogs.
 */
package com.eltavo.slowlife.ui;

import static com.eltavo.slowlife.ui.Details_SentenceActivityTest.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.MusicPlayer;
import com.eltavo.slowlife.util.TextViewRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The music details screen, opened from the home music list; user 5 follows only user 2. */
@RunWith(RobolectricTestRunner.class)
public class Details_MusicActivityTest {

	@Rule
	public ApiServerRule api = new ApiServerRule();

	ActivityController<Home> homeScreen;
	Home home;

	@Before
	public void setUp() {
		MusicPlaybackTest.startFresh(api, 600000);
		// The id is stored before Home is built, so every screen created afterwards finds a
		// signed-in user.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.userPrefsFile, Context.MODE_PRIVATE)
				.edit().putString(AppConstants.userIdKey, "5").commit();
		homeScreen = Robolectric.buildActivity(Home.class).setup();
		home = homeScreen.get();
		home.findViewById(R.id.home_music).performClick();
		// More than 8 rows are needed because the tests open rows 7 and 8.
		ApiServerRule.waitFor(() -> home.musicFragment.getAdapter().getCount() > 8);
	}

	@After
	public void tearDown() {
		MusicPlaybackTest.leave(homeScreen);
	}

	/** Taps the list row (row 0 is the list's header) and opens the screen it starts. */
	Details_MusicActivity open(int row) {
		// The screen is built from the intent Home recorded as started, and then one looper pass
		// runs its pending work.
		home.musicFragment.listView.performItemClick(null, row, 0);
		Details_MusicActivity d = Robolectric.buildActivity(Details_MusicActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ApiServerRule.waitFor(() -> true);
		return d;
	}

	@Test
	public void opensAtTheChosenTrackAndPlaysIt() throws Exception {
		Details_MusicActivity d = open(7);
		CommonBean chosen = (CommonBean) home.musicFragment.getMusicList().get(6);
		// The page tagged 0 is the first page of this screen's pager, here the chosen track.
		View page = d.viewPager2.findViewWithTag(0);
		assertEquals(chosen.getSongName(), ((TextView) page.findViewById(R.id.item_music_songname)).getText().toString());
		assertEquals(chosen.getSinger(), ((TextView) page.findViewById(R.id.item_music_singer)).getText().toString());
		assertEquals(chosen.getContent(), ((TextView) page.findViewById(R.id.music_contentText)).getText().toString());

		View play = page.findViewById(R.id.item_music_playbtn);
		View buffering = page.findViewById(R.id.item_music_buffer_iv);
		play.performClick();
		// Playing is awaited first, then a filled ring, before the buffering image is checked.
		MusicPlaybackTest.playUntil(() -> MusicPlayer.getInstance().isPlaying());
		MusicPlaybackTest.playUntil(() -> MusicPlaybackTest.ring(page) > 0);
		assertNotEquals(View.VISIBLE, buffering.getVisibility());
		assertTrue(MusicPlaybackTest.showsPlaying(page));

		// A second press on the same button pauses at once, with no waiting.
		play.performClick();
		assertFalse(MusicPlayer.getInstance().isPlaying());
		assertFalse(MusicPlaybackTest.showsPlaying(page));
	}

	@Test
	public void showsTheFollowStateAndFollowsTheAuthor() {
		View followed = open(8).viewPager2.findViewWithTag(0).findViewById(R.id.music_follow);
		// The button's tag holds its follow text, which is filled in once the follow state arrives
		// from the server.
		ApiServerRule.waitFor(() -> followed.getTag() != null);
		assertEquals("已关注", followed.getTag());

		View follow = open(7).viewPager2.findViewWithTag(0).findViewById(R.id.music_follow);
		follow.performClick();
		ApiServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已关注", follow.getTag());
	}

	@Test
	public void favouriteReportCommentsAndShareActOnTheMusicPost() {
		Details_MusicActivity d = open(7);
		d.findViewById(R.id.base_below_collect).performClick();
		ApiServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("收藏成功....", ShadowToast.getTextOfLatestToast());

		d.viewPager2.findViewWithTag(0).findViewById(R.id.Content2_Jubao).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		// The report dialog's confirm is pressed with a down touch rather than a click. The test
		// waits for the dialog to close before reading the toast.
		touch(report.findViewById(R.id.jubao_Yes), MotionEvent.ACTION_DOWN, 5, 5);
		ApiServerRule.waitFor(() -> !report.isShowing());
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

		d.findViewById(R.id.base_below_discuss).performClick();
		ApiServerRule.waitFor(() -> d.commentAdapter != null && d.commentAdapter.getCount() > 0);
		// Exactly one comment is expected for this post.
		assertEquals(1, d.commentAdapter.getCount());

		d.findViewById(R.id.base_below_share).performClick();
		touch(TextViewRegistry.TextViews.momentsText, MotionEvent.ACTION_DOWN, 5, 5);
		ApiServerRule.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void scrollingCollapsesAndExpandsTheHeaderAndAnEdgeSwipeCloses() {
		Details_MusicActivity d = open(7);
		View page = d.viewPager2.findViewWithTag(0);
		View header = page.findViewById(R.id.item_music_Yinying);
		View scroll = page.findViewById(R.id.details_content2_Scro);
		scroll.scrollTo(0, 100);
		touch(scroll, MotionEvent.ACTION_DOWN, 100, 100);
		touch(scroll, MotionEvent.ACTION_UP, 100, 100);
		// 200 ms of looper time lets MyScrollView's 50-ms settle checks run and report the resting
		// offset of 100.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertNotEquals(View.VISIBLE, header.getVisibility());
		// Reaching offset 0 is reported at once through onScrollChanged, so no idling is needed
		// before the check.
		scroll.scrollTo(0, 0);
		assertEquals(View.VISIBLE, header.getVisibility());

		// This press starts 5 px from the left, inside the edge band, and moves 245 px right with
		// no vertical move, which counts as a back swipe.
		touch(scroll, MotionEvent.ACTION_DOWN, 5, 100);
		touch(scroll, MotionEvent.ACTION_UP, 250, 100);
		assertTrue(d.isFinishing());
	}

	/** The screen on a one-item list, as the search and "my" lists open it (not in home mode). */
	Intent alone(int index) {
		ArrayList<CommonBean> one = new ArrayList<CommonBean>();
		one.add((CommonBean) home.musicFragment.getMusicList().get(index));
		return new Intent(home, Details_MusicActivity.class).putParcelableArrayListExtra("musicList", one);
	}

	static View playButton(Details_MusicActivity d) {
		return d.viewPager2.findViewWithTag(0).findViewById(R.id.item_music_playbtn);
	}

	@Test
	public void eachOpenScreenKeepsItsOwnTrackAndPosition() {
		ActivityController<Details_MusicActivity> first = Robolectric.buildActivity(Details_MusicActivity.class, alone(2)).setup();
		first.pause();
		open(8);
		first.resume();
		playButton(first.get()).performClick();
		assertEquals(((CommonBean) home.musicFragment.getMusicList().get(2)).getId(), MusicPlayer.currentTrackId);
	}

	@Test
	public void aTrackPlayedInHomeModeDoesNotPassForAnotherScreensTrack() throws Exception {
		// Screen A is on a one-item list. A home-mode screen on row 8 plays in between, then A's
		// button is pressed again, and A must show playing.
		View pageA = Robolectric.buildActivity(Details_MusicActivity.class, alone(2)).setup().get().viewPager2.findViewWithTag(0);
		pageA.findViewById(R.id.item_music_playbtn).performClick();
		playButton(open(8)).performClick();
		MusicPlaybackTest.playUntil(() -> MusicPlayer.getInstance().isPlaying());
		pageA.findViewById(R.id.item_music_playbtn).performClick();
		assertEquals("", MusicPlayer.homeTrackId);
		assertTrue(MusicPlaybackTest.showsPlaying(pageA));
	}

	@Test
	public void aPausedTrackReopenedInDayModeTurnsToNightMode() throws Exception {
		// The track is played and paused, then the same row is opened again and switched to night
		// mode.
		View play = playButton(open(7));
		play.performClick();
		MusicPlaybackTest.playUntil(() -> MusicPlayer.getInstance().isPlaying());
		play.performClick();
		Details_MusicActivity d = open(7);
		d.onNightModeChanged(true);
		assertEquals(R.drawable.night_play_btn2x, shadowOf(((ImageView) playButton(d)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void closingTheScreenDropsItsPlayerCallback() {
		// The private listeners list is read by reflection, so its size can be compared across a
		// full create-to-destroy run of one screen.
		List<?> listeners = ReflectionHelpers.getField(MusicPlayer.getInstance(), "listeners");
		int before = listeners.size();
		home.musicFragment.listView.performItemClick(null, 7, 0);
		// pause, stop and destroy run in that order, as when the screen is closed.
		Robolectric.buildActivity(Details_MusicActivity.class, shadowOf(home).getNextStartedActivity()).setup().pause().stop().destroy();
		assertEquals(before, listeners.size());
	}

	@Test
	public void guestIsAskedToLogInToFollowOrReport() {
		// Signed out, the preferences file gives back an empty id of its own, not the literal.
		Details_SentenceActivityTest.signIn(new String(""));
		View page = open(7).viewPager2.findViewWithTag(0);
		for (int button : new int[] {R.id.music_follow, R.id.Content2_Jubao}) {
			// Clearing the recorded dialogs makes the latest alert belong to this button's click.
			ShadowAlertDialog.reset();
			page.findViewById(button).performClick();
			assertEquals("登录后才能使用此功能，现在去登录吗？",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}
}
