/*
 * Sets up the publish tests. The constructor commits a signed-in user into the app's user
 * preferences and only then builds Home, so that user is in place before Home is built. open
 * drives Home's publish menu and builds the chosen screen from the intent Home started.
 * firstSentence and firstMusic refresh Home's lists and return their first post, so a test can see
 * what it published. Storage points the storage setting at a fresh temporary folder for each test,
 * stored maps an upload address back into that folder, and png writes a sample image.
 */
package com.eltavo.slowlife.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.config.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Home signed in as user 2 (seed.xml), the publish screens opened from its menu, and its lists. */
class PublishFlow {

	/** A folder of its own for the file-storage replacement (its setting slowlife.oss.dir). */
	static class Storage extends TemporaryFolder {
		@Override
		protected void before() throws Throwable {
			// The root folder exists only after super.before, so the property is set after that
			// call.
			super.before();
			System.setProperty("slowlife.oss.dir", getRoot().getPath());
		}

		@Override
		protected void after() {
			// The property is cleared before the folder is deleted, so no later test is left
			// pointing at a removed directory.
			System.clearProperty("slowlife.oss.dir");
			super.after();
		}
	}

	final Home home;

	PublishFlow() {
		// commit writes synchronously, so user id 2 and the nickname are stored before Home is
		// built on the next line.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.userPrefsFile, Context.MODE_PRIVATE)
				.edit().putString(AppConstants.userIdKey, "2").putString(AppConstants.nickNameKey, "小雨").commit();
		home = Robolectric.buildActivity(Home.class).setup().get();
	}

	<T extends Activity> T open(int menuItem, Class<T> screen) {
		// The publish button opens the menu, and the menu item starts the screen. Building from
		// that started intent keeps any extras Home put into it.
		home.findViewById(R.id.home_publish_btn).performClick();
		home.findViewById(menuItem).performClick();
		return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** Pulls the picture-and-text list down and gives its first post. */
	CommonBean firstSentence() {
		SentenceFragment list = home.sentenceFragment;
		// The first wait lets the initial load finish, so the refresh never runs while that load
		// is still in flight.
		ApiServerRule.waitFor(() -> !list.loading);
		new SentenceFragmentPagingListener(list).onRefresh();
		ApiServerRule.waitFor(() -> !list.loading);
		return (CommonBean) list.getAdapter().getItem(0);
	}

	/** The picture of the first row of Home's picture-and-text list. */
	ImageView firstSentencePicture() {
		return (ImageView) HomeListsTest.row(home.sentenceFragment.listView, 1).findViewById(R.id.item_sentence_img);
	}

	/** Waits until the view shows the picture of that width that the app fetched in place of its placeholder. */
	static void waitForPicture(ImageView image, int width) {
		// A BitmapDrawable of the expected width shows that the fetched picture has replaced the
		// placeholder. The tests pass 16 for the API server's pictures and 40 for the image
		// written by png.
		ApiServerRule.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width);
	}

	/** Opens the music tab, pulls its list down and gives its first post. */
	CommonBean firstMusic() {
		home.findViewById(R.id.home_music).performClick();
		MusicFragment list = home.musicFragment;
		// The music list view exists only after its tab has been shown, so it is checked for null
		// before loading is read.
		ApiServerRule.waitFor(() -> list.listView != null && !list.loading);
		new MusicPullListener(list).onRefresh();
		ApiServerRule.waitFor(() -> !list.loading);
		return (CommonBean) list.getAdapter().getItem(0);
	}

	/** The file the storage replacement holds for an upload's address, which the API server serves. */
	static File stored(File ossDir, String url) {
		// Example: an address whose path is /files/oss/a/b.png maps to ossDir/a/b.png. The scheme,
		// host and query are dropped.
		return new File(ossDir, URI.create(url).getPath().substring("/files/oss/".length()));
	}

	/** Writes a small PNG, as a camera or gallery would leave it. */
	static File png(File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The bitmap is 40 by 30, which matches the width of 40 that waitForPicture expects
			// for uploads. The quality argument is ignored because PNG is lossless.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
