/*
 * Tests Home itself: tab switching and its indicator, the user drawer, signing out, the guest
 * login guard, the publish menu, back-to-exit, call handling for music and network watching.
 * start() stores a signed-in user, or none for a guest, before building Home. The @After closes
 * it. Static state is reset in freshProcess, including stockImageCount, which one test expects the
 * server configuration to change. Helpers draw frames or feed touches so drawer and pager
 * animations run.
 */
package com.eltavo.slowlife.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.service.AccessNetStateService;

import java.security.Permission;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Rule
	public ApiServerRule api = new ApiServerRule();

	private ActivityController<Home> controller;

	/** The tab fragments are process-wide singletons: each test starts as a fresh process would. */
	@Before
	public void freshProcess() {
		MusicPlaybackTest.dropHomeLists();
		Home.currentTab = 0;
		// Set away from the server's value, so the configuration test can see it change to 6.
		AppConstants.stockImageCount = 100;
	}

	@After
	public void closeHome() {
		controller.close();
	}

	private Home start(String userId) {
		if (userId != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.userPrefsFile, Context.MODE_PRIVATE).edit()
					.putString(AppConstants.userIdKey, userId).putString(AppConstants.nickNameKey, "小雨")
					.putString(AppConstants.iconUrlKey, api.server.baseUrl().replace("/api", "/files/blue.png")).commit();
		}
		controller = Robolectric.buildActivity(Home.class).setup();
		return controller.get();
	}

	private static String nextScreen(Home home) {
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	/** Draws frames for half a second, so slides (drawer, pager) run as on a screen. */
	private static void drawFrames(Home home) {
		// Thirty frames, 16 ms apart, drawn to an offscreen 320×480 bitmap; Home's animations
		// advance only while frames are drawn.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 30; i++) {
			home.getWindow().getDecorView().draw(canvas);
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
	}

	private static void swipeLeft(View view) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 100, 0));
		// Eleven moves from x = 270 to x = 20 in steps of 25, 10 ms apart, quick enough for the
		// pager to take it as a swipe.
		for (int x = 270; x >= 20; x -= 25) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 100, 0));
	}

	private void startNetworkWatch(Home home) {
		// Home starts AccessNetStateService itself; the test runs that same intent through a real
		// service instance so its reaction to connectivity broadcasts takes effect.
		Intent service = shadowOf(home).getNextStartedService();
		assertEquals(AccessNetStateService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(AccessNetStateService.class, service).create().startCommand(0, 1);
	}

	@Test
	public void tabsSwitchByButtonsAndSwipesWithTheIndicatorFollowing() {
		Home home = start("2");
		home.findViewById(R.id.home_novel).performClick();
		drawFrames(home);
		assertEquals(1, home.viewPager.getCurrentItem());
		// The indicator sits at tab × displayWidth / 3 in integer division; for example, a width
		// of 320 gives 106 for the second tab and 212 for the third.
		assertEquals(home.displayWidth / 3, home.indicatorX);
		swipeLeft(home.viewPager);
		assertEquals(2, home.viewPager.getCurrentItem());
		assertEquals(home.displayWidth / 3 * 2, home.indicatorX);
		ApiServerRule.waitFor(() -> home.musicFragment.getAdapter().getCount() == 10);
	}

	@Test
	public void drawerShowsTheUserAndOpensTheUsersScreens() {
		Home home = start("2");
		home.findViewById(R.id.home_user_btn).performClick();
		drawFrames(home);
		assertTrue(home.drawerLayout.isDrawerOpen(home.leftDrawer));
		assertEquals("小雨", ((TextView) home.findViewById(R.id.userinfor_nickname)).getText().toString());
		ImageView portrait = (ImageView) home.findViewById(R.id.userinfor_portrait);
		// The portrait has loaded once its bitmap is 16 pixels wide, the stored icon's size.
		ApiServerRule.waitFor(() -> ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 16);
		int[] entries = {R.id.userinfor_myfollow, R.id.userinfor_mydynamic, R.id.userinfor_mycollection, R.id.userinfor_mysetting};
		Class<?>[] screens = {MyFollowActivity.class, MyDynamicActivity.class, MyCollectionActivity.class, MySettingActivity.class};
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), nextScreen(home));
		}
	}

	@Test
	public void exitClearsTheStoredUserAndReturnsToLogin() {
		Home home = start("2");
		home.findViewById(R.id.userinfor_exit).performClick();
		// Signing out empties the whole user preferences file, not only the id.
		assertTrue(home.getSharedPreferences(AppConstants.userPrefsFile, Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(LoginActivity.class.getName(), nextScreen(home));
		assertTrue(home.isFinishing());
	}

	@Test
	public void guestsGuardedActionLeadsToLoginAndBack() {
		Home home = start(null);
		// Taps through the window at the publish button's parent, so whichever view takes the
		// touch decides what happens; for a guest the menu stays hidden and a login dialog shows.
		Details_SentenceActivityTest.tap((View) home.findViewById(R.id.home_publish_btn).getParent());
		assertEquals(View.GONE, home.publishRl.getVisibility());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		login.findViewById(R.id.login_sina).performClick();
		ApiServerRule.waitFor(login::isFinishing);
		// After a login, the login screen finishes without starting anything, so the user is back
		// on Home.
		assertNull(shadowOf(login).getNextStartedActivity());
		// Pause and resume let Home pick up the signed-in user before the publish button is
		// pressed again.
		controller.pause().resume();
		home.findViewById(R.id.home_publish_btn).performClick();
		assertEquals(View.VISIBLE, home.publishRl.getVisibility());
	}

	@Test
	public void publishButtonOpensItsMenuOfThreePublishScreens() {
		Home home = start("2");
		int[] entries = {R.id.home_publish_sentence, R.id.home_publish_shouxie, R.id.home_publish_music};
		Class<?>[] screens = {PublishSentenceActivity.class, PublishHandActivity.class, PublishMusicActivity.class};
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(R.id.home_publish_btn).performClick();
			assertEquals(View.VISIBLE, home.publishRl.getVisibility());
			home.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), nextScreen(home));
			// Each menu entry hides the menu again after starting its screen.
			assertEquals(View.GONE, home.publishRl.getVisibility());
		}
	}

	@Test
	public void imageCountIsReadFromTheServersConfiguration() {
		start(null);
		ApiServerRule.waitFor(() -> AppConstants.stockImageCount == 6);
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() {
		Home home = start(null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// Turns System.exit into an exception carrying the status, while the empty checkPermission
		// lets every other check, including removing the manager, pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.dispatchKeyEvent(back);
			fail("the app did not leave");
		} catch (SecurityException e) {
			// The second back press inside the two-second window exits with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(home.isFinishing());
	}

	@Test
	public void incomingCallPausesTheMusicUntilTheCallEnds() {
		Home home = start(null);
		home.findViewById(R.id.home_music).performClick();
		ApiServerRule.waitFor(() -> home.musicFragment.getAdapter().getCount() > 0);
		String song = ((CommonBean) home.musicFragment.getMusicList().get(0)).getMusicUrl();
		// Gives the shadow player a 60-second length for the first song's URL, so it can be
		// prepared and played.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Child 1 is the first song's row because the header takes child 0.
		home.musicFragment.getListView().getChildAt(1).findViewById(R.id.item_music_portrait_fl).performClick();
		ApiServerRule.waitFor(home.musicPlayer::isPlaying);
		TelephonyManager phone = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses playback at once; going back to idle starts it again.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(home.musicPlayer.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		ApiServerRule.waitFor(home.musicPlayer::isPlaying);
	}

	@Test
	public void destroyedHomeStopsListeningForCalls() {
		Home home = start(null);
		controller.pause().stop().destroy();
		TelephonyManager phone = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
		// After destroy, the same listener is registered with no events, which stops the call
		// callbacks.
		assertSame(home.phoneStateListener, shadowOf(phone).getListener());
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	@Test
	public void listWithNothingLoadedLoadsWhenTheNetworkComesBack() {
		// With the API unreachable at start, the sentence list fails its first load and stays
		// empty.
		System.setProperty("slowlife.api", "http://127.0.0.1:1/api");
		Home home = start(null);
		ApiServerRule.waitFor(() -> "未加载到数据...".equals(ShadowToast.getTextOfLatestToast()) && !home.sentenceFragment.loading);
		assertEquals(0, home.sentenceFragment.getAdapter().getCount());
		System.setProperty("slowlife.api", api.server.baseUrl());
		startNetworkWatch(home);
		// Once the service is running and the API is restored, a connectivity change makes the
		// empty list load its first page.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ApiServerRule.waitFor(() -> home.sentenceFragment.getAdapter().getCount() == 10);
	}

	@Test
	public void lostNetworkIsToldWithAToast() {
		Home home = start(null);
		startNetworkWatch(home);
		ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the connectivity broadcast shows the no-network toast.
		shadowOf(manager).setActiveNetworkInfo(null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals("当前网络不可用.", ShadowToast.getTextOfLatestToast());
	}
}
