/*
 * Covers the picture-and-text publish screen. A picture from the in-app library passes through
 * ImgsFromLib and OneImgFromLib, and the test hands each activity's result back by hand to the one
 * that started it. A gallery PNG is uploaded and posted with the default text. OneImgFromLib's
 * confirm does nothing until its picture shows. The album picker targets external storage, and
 * publishing without a picture is refused.
 */
package com.eltavo.slowlife.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishSentenceActivityTest {

	@Rule
	public ApiServerRule api = new ApiServerRule();
	@Rule
	public PublishFlow.Storage oss = new PublishFlow.Storage();

	@Test
	public void imageFromLibraryIsPostedWithTheTextAndListed() {
		PublishFlow flow = new PublishFlow();
		PublishSentenceActivity publish = flow.open(R.id.home_publish_sentence, PublishSentenceActivity.class);
		((EditText) publish.findViewById(R.id.publish_sentence_content)).setText("春天的雨");

		publish.findViewById(R.id.publish_sentence_from_lib).performClick();
		Intent toLib = shadowOf(publish).getNextStartedActivityForResult().intent;
		// The library screen is built from the intent the publish screen started, so it receives
		// that intent's extras.
		ImgsFromLib lib = Robolectric.buildActivity(ImgsFromLib.class, toLib).setup().get();
		// Waiting for one grid cell's picture to arrive from the server comes before any cell is
		// tapped.
		PublishFlow.waitForPicture((ImageView) lib.imageGrid.getAdapter().getView(5, null, lib.imageGrid), 16);
		// The post checked below must carry /bigimage/2.png, the picture behind this cell.
		lib.imageGrid.performItemClick(null, 2, 2);
		Intent toOne = shadowOf(lib).getNextStartedActivityForResult().intent;
		OneImgFromLib one = Robolectric.buildActivity(OneImgFromLib.class, toOne).setup().get();
		PublishFlow.waitForPicture((ImageView) one.findViewById(R.id.publish_sentence_oneimglib_iv), 16);
		one.findViewById(R.id.publish_sentence_oneimglib_confirm).performClick();
		// Robolectric does not pass results back between activities, so OneImgFromLib's result is
		// delivered to the library by hand. The library then finishes and sets its own result.
		shadowOf(lib).receiveResult(toOne, Activity.RESULT_OK, shadowOf(one).getResultIntent());
		assertTrue(lib.isFinishing());
		// The library's result is handed to the publish screen in the same way.
		shadowOf(publish).receiveResult(toLib, Activity.RESULT_OK, shadowOf(lib).getResultIntent());

		publish.findViewById(R.id.publish_sentence_publish).performClick();
		ApiServerRule.waitFor(publish::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		CommonBean post = flow.firstSentence();
		assertEquals("春天的雨", post.getContent());
		// A library picture is posted by its stock address and is not uploaded again.
		assertEquals(api.server.stockUrl() + "/bigimage/2.png", post.getImageUrl());
		// The user id comes from the preferences that PublishFlow wrote.
		assertEquals("2", post.getUserId());
		PublishFlow.waitForPicture(flow.firstSentencePicture(), 16);
	}

	@Test
	public void galleryImageIsUploadedThenPostedWithTheDefaultText() throws Exception {
		FakeMediaStore media = FakeMediaStore.install();
		PublishFlow flow = new PublishFlow();
		PublishSentenceActivity publish = flow.open(R.id.home_publish_sentence, PublishSentenceActivity.class);
		publish.findViewById(R.id.publish_sentence_from_album).performClick();
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The PNG is written into the storage folder and registered as an image, so the picked URI
		// resolves to a readable picture 40 pixels wide.
		Intent picked = new Intent().setData(media.add(PublishFlow.png(oss.newFile("photo.png")), "image/png"));
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, picked);

		publish.findViewById(R.id.publish_sentence_publish).performClick();
		ApiServerRule.waitFor(publish::isFinishing);
		CommonBean post = flow.firstSentence();
		// No text was typed, so the default word resource is what gets posted.
		assertEquals(publish.getString(R.string.publish_defaultword), post.getContent());
		assertTrue(post.getImageUrl(), post.getImageUrl().contains("/islowlife/user/image/android/picword/2_"));
		assertTrue(PublishFlow.stored(oss.getRoot(), post.getImageUrl()).length() > 0);
		// A width of 40 marks the PNG made by png, which tells it apart from the server's 16-pixel
		// stock pictures.
		PublishFlow.waitForPicture(flow.firstSentencePicture(), 40);
	}

	@Test
	public void libraryPictureIsNotConfirmedBeforeItShows() {
		// A picture the server lacks: the view keeps the loading image, as while a download runs.
		Intent toOne = new Intent().putExtra("imgUrl", api.server.stockUrl() + "/bigimage/999.png");
		OneImgFromLib one = Robolectric.buildActivity(OneImgFromLib.class, toOne).setup().get();
		// Confirm is ignored while the loading image is shown, so the screen stays open.
		one.findViewById(R.id.publish_sentence_oneimglib_confirm).performClick();
		assertFalse(one.isFinishing());
	}

	@Test
	public void albumPickerListsTheGalleryOnExternalStorage() {
		PublishSentenceActivity publish = Robolectric.buildActivity(PublishSentenceActivity.class).setup().get();
		publish.findViewById(R.id.publish_sentence_from_album).performClick();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(publish).getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void publishingWithNoImageAsksForOne() {
		PublishSentenceActivity publish = Robolectric.buildActivity(PublishSentenceActivity.class).setup().get();
		publish.findViewById(R.id.publish_sentence_publish).performClick();
		assertEquals("请选择图片要发表的图片.", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
	}
}
