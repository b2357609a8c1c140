/*
 * Covers the music publish screen. search opens the add popup, types a keyword, presses search and
 * waits until searching clears. The tests publish a searched track with a description and then
 * find it in Home's music list. They also page through search results, feed the list callback an
 * answer with a blank page size, upload a local WAV through a fake media store, and refuse
 * publishing when no track is chosen. Published posts are read back through PublishFlow.
 */
package com.eltavo.slowlife.ui;

import static com.eltavo.slowlife.ui.MyDynamicActivityTest.loadMore;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishMusicActivityTest {

	@Rule
	public ApiServerRule api = new ApiServerRule();
	@Rule
	public PublishFlow.Storage oss = new PublishFlow.Storage();

	private static void search(PublishMusicActivity publish, String keyword) {
		// The search field and button belong to the popup that the add button opens, so the add
		// button is clicked first.
		publish.findViewById(R.id.publish_music_add).performClick();
		publish.searchEdit.setText(keyword);
		publish.searchButton.performClick();
		ApiServerRule.waitFor(() -> !publish.searching);
	}

	@Test
	public void searchedTrackIsPostedWithTheTextAndListed() {
		PublishFlow flow = new PublishFlow();
		PublishMusicActivity publish = flow.open(R.id.home_publish_music, PublishMusicActivity.class);
		search(publish, "风");
		// Choosing the second result checks that the tapped row is the one taken, not simply the
		// first.
		CommonBean chosen = (CommonBean) publish.netSearchAdapter.getItem(1);
		// The adapter builds this row directly, outside the list, and clicking its song view
		// selects that track.
		publish.netSearchAdapter.getView(1, null, publish.resultListView)
				.findViewById(R.id.item_searchmusic_song).performClick();
		publish.confirmButton.performClick();
		// Confirm has to close the popup and copy the chosen song name into the form.
		assertFalse(publish.popupWindow.isShowing());
		assertEquals(chosen.getSongName(), publish.songEdit.getText().toString());
		// The track's cover is fetched into the add image; a width of 16 means it is the API
		// server's picture.
		PublishFlow.waitForPicture(publish.addImageView, 16);
		publish.descEdit.setText("听风");

		publish.publishButton.performClick();
		ApiServerRule.waitFor(publish::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		CommonBean post = flow.firstMusic();
		assertEquals("听风", post.getContent());
		assertEquals(chosen.getSongName(), post.getSongName());
		assertEquals(chosen.getMusicUrl(), post.getMusicUrl());
		// The posted picture is the API server's stock list-size image, not an upload.
		assertTrue(post.getImageUrl(), post.getImageUrl().startsWith(api.server.stockUrl() + "/littleimgforlist/"));
		View row = HomeListsTest.row(flow.home.musicFragment.listView, 1);
		PublishFlow.waitForPicture((ImageView) row.findViewById(R.id.item_music_portrait), 16);
	}

	@Test
	public void searchPagesUntilTheLastOne() {
		PublishMusicActivity publish = Robolectric.buildActivity(PublishMusicActivity.class).setup().get();
		search(publish, "风");
		// A page holds 10 results. This keyword matches 11, so the second page adds 1. The third
		// request shows the last-page toast straight away, with no wait.
		assertEquals(10, publish.netSearchAdapter.getCount());
		loadMore(publish.resultListView);
		ApiServerRule.waitFor(() -> !publish.searching);
		assertEquals(11, publish.netSearchAdapter.getCount());
		loadMore(publish.resultListView);
		assertEquals("已是最后一页数据了...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchAnswerWithAnEmptyPageCountEndsTheSearch() {
		PublishMusicActivity publish = Robolectric.buildActivity(PublishMusicActivity.class).setup().get();
		publish.findViewById(R.id.publish_music_add).performClick();
		// The callback is called directly with no request in flight, so searching is set by hand,
		// and the callback has to clear it.
		publish.searching = true;
		// A success answer whose pagesize attribute is blank still has to end the search and
		// report that no data arrived.
		new PublishMusicListCallback(publish).onResult("<list message=\"success\" index=\"1\" pagesize=\"\"></list>");
		assertFalse(publish.searching);
		assertEquals("未加载到数据...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void localFileIsUploadedThenPostedAndListed() throws Exception {
		FakeMediaStore media = FakeMediaStore.install();
		File song = oss.newFile("山歌.wav");
		// A WAV from the test resources is copied into the storage folder so it has a real file
		// path for Uri.fromFile.
		Files.copy(getClass().getResourceAsStream("/apiserver/files/tone.wav"), song.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Registering the file with an audio MIME type lets the picked URI resolve as music.
		media.add(song, "audio/x-wav");
		PublishFlow flow = new PublishFlow();
		PublishMusicActivity publish = flow.open(R.id.home_publish_music, PublishMusicActivity.class);
		publish.findViewById(R.id.publish_music_add).performClick();
		publish.localButton.performClick();
		// Both clicks are needed before the picker intent is started.
		publish.localView.performClick();
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));

		publish.publishButton.performClick();
		ApiServerRule.waitFor(publish::isFinishing);
		CommonBean post = flow.firstMusic();
		// The song name is the file name without its extension: 山歌.wav gives 山歌.
		assertEquals("山歌", post.getSongName());
		assertTrue(post.getMusicUrl(), post.getMusicUrl().contains("/islowlife/music/android/"));
		// The stored upload has to match the local file byte for byte.
		assertArrayEquals(Files.readAllBytes(song.toPath()),
				Files.readAllBytes(PublishFlow.stored(oss.getRoot(), post.getMusicUrl()).toPath()));
	}

	@Test
	public void publishingWithNoTrackAsksForOne() {
		PublishMusicActivity publish = Robolectric.buildActivity(PublishMusicActivity.class).setup().get();
		publish.publishButton.performClick();
		assertEquals("请选择要上传的音乐.", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
	}
}
