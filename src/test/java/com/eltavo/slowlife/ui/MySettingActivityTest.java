/*
 * Drives the settings screen under Robolectric. Each item is triggered by a synthetic down and up
 * touch pair through tap. started then reads back, from the shadow's record of started activities,
 * which screen or address that tap launched. The first test walks one activity instance through
 * clearing the cache, sharing to four platforms, rating, feedback, about and both back buttons.
 * The other two cover the rating target when a market app resolves and the moments share when its
 * sign-in property is overridden.
 */
package com.eltavo.slowlife.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.util.TextViewRegistry;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

	/** The settings items act when the finger goes down. */
	static void tap(View v) {
		// Both events use one timestamp as their down time and event time. Items act on the down,
		// and the up follows so every gesture is complete.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static String started(MySettingActivity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// An explicit intent names a component class. An implicit one, such as the rating link,
		// has none, so its data URI string is returned instead. Each call pops one queued start,
		// so each tap needs exactly one call; if nothing was started the intent is null and the
		// call throws.
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
	}

	@Test
	public void clearCacheShareRateFeedbackAboutAndBack() throws Exception {
		MySettingActivity a = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		// The file sits in a subfolder of the cache directory, so clearing has to remove nested
		// content and not only top-level files.
		File cached = new File(new File(a.getCacheDir(), "eltavo"), "picture");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		tap(a.findViewById(R.id.setting1));
		// The main looper is advanced by one second so that work posted by the tap, the toast
		// included, runs before the checks.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(cached.exists());
		assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());

		tap(a.findViewById(R.id.setting2));
		// setting2 opens the share panel, whose platform views are reached through the static
		// TextViewRegistry rather than through the activity's view tree.
		for (View platform : new View[] { TextViewRegistry.TextViews.qzoneText, TextViewRegistry.TextViews.tencentWeiboText,
				TextViewRegistry.TextViews.momentsText, TextViewRegistry.TextViews.sinaText }) {
			// Resetting first means a success toast left over from the previous platform cannot
			// satisfy the wait for this one.
			ShadowToast.reset();
			tap(platform);
			ApiServerRule.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		}

		tap(a.findViewById(R.id.setting3));
		// No market app is registered in this test, so the rating tap opens the web store address.
		assertEquals("http://play.google.com/store/apps/details?id=com.eltavo.slowlife", started(a));
		tap(a.findViewById(R.id.setting4));
		assertEquals(SetingFankuiActivity.class.getName(), started(a));
		tap(a.findViewById(R.id.setting5));
		assertEquals(AboutUsActivity.class.getName(), started(a));
		// The about screen is built on its own rather than from the started intent, and only its
		// back button is checked.
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		about.findViewById(R.id.details_title_back).performClick();
		assertTrue(about.isFinishing());
		// Settings' own back button is pressed last, after every launch it made has been checked.
		a.findViewById(R.id.details_title_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void rateOpensTheMarketWhenOneIsInstalled() {
		MySettingActivity a = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new ActivityInfo();
		market.activityInfo.packageName = "market.app";
		market.activityInfo.name = "market.app.Search";
		// Registering a resolver for a market search URI makes a market app appear installed, so
		// the rating tap then targets the market details URI instead of the web address.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=dummy")), market);
		tap(a.findViewById(R.id.setting3));
		assertEquals("market://details?id=com.eltavo.slowlife", started(a));
	}

	@Test
	public void sharingToWechatWithoutItsAppSaysSo() {
		// The property is set before the activity is built and cleared in finally, so later tests
		// never see it.
		System.setProperty("slowlife.signin.WechatMoments.id", "");
		try {
			MySettingActivity a = Robolectric.buildActivity(MySettingActivity.class).setup().get();
			tap(a.findViewById(R.id.setting2));
			tap(TextViewRegistry.TextViews.momentsText);
			assertEquals("您未安装微信客户端", ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("slowlife.signin.WechatMoments.id");
		}
	}
}
