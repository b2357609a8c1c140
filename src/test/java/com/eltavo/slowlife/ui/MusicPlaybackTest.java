/*
 * Checks that tapping a song in each list that offers one drives the shared MusicPlayer singleton,
 * and that the tapped row, and only that row, shows the playing state. The player, its track ids
 * and the Home list fragments are static and outlive a test, so startFresh resets them before each
 * test and leave tears them down after it. The media info registered in startFresh sets how long
 * the tone plays and how long it takes to prepare. Playback advances only as the main looper's
 * clock moves, so playUntil steps it, and row views are rebuilt from the adapter after each change
 * to read their current state.
 */
package com.eltavo.slowlife.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.MusicPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Playing from the lists (the device's player is Robolectric's ShadowMediaPlayer). */
@RunWith(RobolectricTestRunner.class)
public class MusicPlaybackTest {

	@Rule
	public ApiServerRule api = new ApiServerRule();

	/**
	 * Media info behind every seed song; a test can schedule player errors on it.
	 */
	ShadowMediaPlayer.MediaInfo track;
	/**
	 * Set by openMusicList and closed in tearDown; a test that destroys Home itself sets it to
	 * null so it is not closed twice.
	 */
	ActivityController<Home> homeScreen;

	@Before
	public void setUp() {
		// A 600 s track cannot end within playUntil's 10 s limit, so the default tests never see
		// the end of a track.
		track = startFresh(api, 600000);
	}

	/** Drops the player and lists a previous test left and lets the tone (all seed songs) prepare in 100 ms. */
	static ShadowMediaPlayer.MediaInfo startFresh(ApiServerRule api, int duration) {
		// The player is released before the ids are cleared, so no row stays marked as playing
		// from an earlier test.
		MusicPlayer.getInstance().release();
		dropHomeLists();
		MusicPlayer.homeTrackId = "";
		MusicPlayer.currentTrackId = "";
		// Duration first, then a 100 ms preparation delay; the buffer icon shows during that
		// delay.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, 100);
		// The key must equal the URL the player is given, which is the server base with "/api"
		// replaced by the file path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(api.server.baseUrl().replace("/api", "/files/tone.wav")), info);
		return info;
	}

	/** Lets the device's clock run (50 ms steps) until the condition holds. */
	static void playUntil(Callable<Boolean> condition) throws Exception {
		// Wall-clock deadline; when it passes the assertion fails the test with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Moving the main looper 50 ms fires the player's prepare, progress and completion
			// callbacks that are due.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			// The short real pause lets work on other threads, such as server replies, move on
			// between steps.
			Thread.sleep(5);
		}
	}

	static boolean showsPlaying(View row) {
		// The horn icon is visible only on the row that is playing.
		return row.findViewById(R.id.item_music_horn).getVisibility() == View.VISIBLE;
	}

	static int ring(View row) {
		// Reads the progress view's private "progress" field by reflection; it goes from 0 and
		// reads 100 once a track has played to its end.
		return ReflectionHelpers.getField(row.findViewById(R.id.item_music_progress), "progress");
	}

	@After
	public void tearDown() {
		leave(homeScreen);
	}

	/** Closes Home and drops its list fragments (singletons) that hold this test's server. */
	static void leave(ActivityController<Home> home) {
		// The full lifecycle up to destroy is what makes Home release the player.
		if (home != null) home.pause().stop().destroy();
		dropHomeLists();
	}

	static void dropHomeLists() {
		for (Class<?> c : new Class<?>[] {SentenceFragment.class, NovelFragment.class, MusicFragment.class}) {
			// Clearing each fragment's static instance makes the next Home create new fragments
			// that talk to this test's server.
			ReflectionHelpers.setStaticField(c, "instance", null);
		}
	}

	Home openMusicList() {
		homeScreen = Robolectric.buildActivity(Home.class).setup();
		Home home = homeScreen.get();
		home.findViewById(R.id.home_music).performClick();
		// Waits for at least two rows because the tests use rows 0 and 1.
		ApiServerRule.waitFor(() -> home.musicFragment.getAdapter().getCount() > 1);
		return home;
	}

	@Test
	public void musicListRowPlaysPausesAndSwitches() throws Exception {
		Home home = openMusicList();
		ListAdapter list = home.musicFragment.getAdapter();
		MusicPlayer player = MusicPlayer.getInstance();
		list.getView(0, null, null).findViewById(R.id.item_music_portrait_fl).performClick();
		// getView with no convertView builds a new row from the adapter's current state, so the
		// row is fetched again after every tap.
		View row = list.getView(0, null, null);
		assertTrue(showsPlaying(row));
		// The buffer icon shows while the track prepares, that is for the 100 ms set in
		// startFresh.
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_music_buffer_iv).getVisibility());

		playUntil(() -> player.isPlaying());
		// The ring moves only once the clock has advanced past the start of playback.
		playUntil(() -> ring(list.getView(0, null, null)) > 0);
		row = list.getView(0, null, null);
		assertNotEquals(View.VISIBLE, row.findViewById(R.id.item_music_buffer_iv).getVisibility());
		assertFalse(showsPlaying(list.getView(1, null, null)));

		// Tapping the row that is playing pauses it and clears its playing mark.
		row.findViewById(R.id.item_music_portrait_fl).performClick();
		assertFalse(player.isPlaying());
		assertFalse(showsPlaying(list.getView(0, null, null)));

		list.getView(1, null, null).findViewById(R.id.item_music_portrait_fl).performClick();
		playUntil(() -> player.isPlaying());
		assertTrue(showsPlaying(list.getView(1, null, null)));
		assertFalse(showsPlaying(list.getView(0, null, null)));
		// Switching songs resets the old row's ring to 0.
		assertEquals(0, ring(list.getView(0, null, null)));

		// The device player is taken before Home is destroyed so that its shadow state can still
		// be read after the release.
		MediaPlayer device = ReflectionHelpers.getField(player, "player");
		homeScreen.pause().stop().destroy();
		homeScreen = null;
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(device).getState());
	}

	@Test
	public void endOfTrackAndPlayerErrorResetTheRow() throws Exception {
		// A 5 s track ends after about 100 steps of 50 ms, well inside playUntil's limit.
		track = startFresh(api, 5000);
		Home home = openMusicList();
		ListAdapter list = home.musicFragment.getAdapter();
		list.getView(0, null, null).findViewById(R.id.item_music_portrait_fl).performClick();
		playUntil(() -> MusicPlayer.getInstance().isPlaying());
		// Waiting for playback to stop is how the test reaches the end of the track.
		playUntil(() -> !MusicPlayer.getInstance().isPlaying());
		assertEquals(100, ring(list.getView(0, null, null)));
		assertFalse(showsPlaying(list.getView(0, null, null)));

		// Schedules error what=1, extra=0 at 500 ms into the next track played.
		track.scheduleErrorAtOffset(500, 1, 0);
		list.getView(1, null, null).findViewById(R.id.item_music_portrait_fl).performClick();
		// The error reply is seen only through the toast the list shows.
		playUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("歌曲格式错误，无法播放.", ShadowToast.getTextOfLatestToast());
		assertFalse(showsPlaying(list.getView(1, null, null)));
	}

	@Test
	public void searchResultPlaysOnlyTheTappedRow() throws Exception {
		Home home = openMusicList();
		home.findViewById(R.id.home_search_btn).performClick();
		// SearchActivity is built from the intent Home started, so it gets the same extras.
		ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		SearchActivity search = screen.get();
		((EditText) search.findViewById(R.id.search_et)).setText("风");
		search.findViewById(R.id.search_btn).performClick();
		ApiServerRule.waitFor(() -> search.musicAdapter.getCount() > 1);
		// In search results the tap target is the portrait image, not the frame around it.
		search.musicAdapter.getView(1, null, null).findViewById(R.id.item_music_portrait).performClick();
		playUntil(() -> MusicPlayer.getInstance().isPlaying());
		assertTrue(showsPlaying(search.musicAdapter.getView(1, null, null)));
		assertFalse(showsPlaying(search.musicAdapter.getView(0, null, null)));

		// Destroying the search screen must stop the song and clear the current track id.
		screen.pause().stop().destroy();
		assertFalse(MusicPlayer.getInstance().isPlaying());
		assertEquals("", MusicPlayer.currentTrackId);
	}

	@Test
	public void dynamicListPlaysTheTappedRowAndLeavingStopsIt() throws Exception {
		// commit writes the user id before the screen reads it; user 2's posts include songs.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.userPrefsFile, Context.MODE_PRIVATE)
				.edit().putString(AppConstants.userIdKey, "2").commit();
		ActivityController<MyDynamicActivity> screen = Robolectric.buildActivity(MyDynamicActivity.class).setup();
		ListAdapter list = screen.get().listAdapter;
		ApiServerRule.waitFor(() -> list.getCount() > 0);
		List<Integer> music = new ArrayList<Integer>();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows of type "3" are songs; their positions are collected so the second song can be
			// tapped.
			if (((CommonBean) list.getItem(i)).getType().equals("3")) music.add(i);
		}
		list.getView(music.get(1), null, null).findViewById(R.id.frameLayout1).performClick();
		playUntil(() -> MusicPlayer.getInstance().isPlaying());
		assertEquals(View.VISIBLE, list.getView(music.get(1), null, null).findViewById(R.id.dynamic_item_musicSound).getVisibility());
		assertNotEquals(View.VISIBLE, list.getView(music.get(0), null, null).findViewById(R.id.dynamic_item_musicSound).getVisibility());

		screen.pause().stop().destroy();
		assertFalse(MusicPlayer.getInstance().isPlaying());
		assertEquals("", MusicPlayer.currentTrackId);
	}

	@Test
	public void publishSearchPlaysTheTappedSongAndClosingThePopupStopsIt() throws Exception {
		PublishMusicActivity publish = Robolectric.buildActivity(PublishMusicActivity.class).setup().get();
		publish.findViewById(R.id.publish_music_add).performClick();
		publish.searchEdit.setText("风");
		publish.searchButton.performClick();
		ApiServerRule.waitFor(() -> publish.netSearchAdapter.getCount() > 0);
		publish.netSearchAdapter.getView(0, null, null).findViewById(R.id.item_searchmusic_singer).performClick();
		playUntil(() -> MusicPlayer.getInstance().isPlaying());
		TextView singer = publish.netSearchAdapter.getView(0, null, null).findViewById(R.id.item_searchmusic_singer);
		// Index 2 is the drawable on the right; while a song plays it comes from the pause image.
		assertEquals(R.drawable.music_suspend_img2x, shadowOf(singer.getCompoundDrawables()[2]).getCreatedFromResId());

		// Closing the popup stops the song and clears the adapter's playing URL.
		publish.popupWindow.dismiss();
		assertFalse(MusicPlayer.getInstance().isPlaying());
		assertNull(publish.netSearchAdapter.playingUrl);
	}
}
