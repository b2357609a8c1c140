/*
 * Covers the handwriting publish screen. A camera shot, which the test writes to the camera's
 * output URI, is uploaded and becomes the newest post in Home's picture list. A cancelled shot, or
 * a gallery file that is not an image, is refused with a toast. The album picker targets external
 * storage. ApiServerRule serves the API and Storage gives each test its own upload folder, so the
 * stored upload can be checked on disk.
 */
package com.eltavo.slowlife.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishHandActivityTest {

	@Rule
	public ApiServerRule api = new ApiServerRule();
	@Rule
	public PublishFlow.Storage oss = new PublishFlow.Storage();

	@Test
	public void cameraPhotoIsUploadedPostedAndListed() throws Exception {
		PublishFlow flow = new PublishFlow();
		PublishHandActivity publish = flow.open(R.id.home_publish_shouxie, PublishHandActivity.class);
		publish.findViewById(R.id.publish_hand_button_camera).performClick();
		// The camera intent carries the output URI, and the picture has to be written there before
		// the result comes back.
		Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		PublishFlow.png(new File(output.getPath()));
		// The result intent is empty, so the screen has to find the photo at the output path it
		// chose itself.
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, new Intent());

		// The screen finishes once the post is made, so that is awaited before the toast is
		// checked.
		ApiServerRule.waitFor(publish::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		CommonBean post = flow.firstSentence();
		assertEquals("手写字体", post.getName());
		// The address has to contain the handwriting folder, then user id 2 from PublishFlow's
		// preferences, then an underscore.
		assertTrue(post.getImageUrl(), post.getImageUrl().contains("/islowlife/user/image/android/handwrite/2_"));
		// The uploaded file has to have reached the test's storage folder and must not be empty.
		assertTrue(PublishFlow.stored(oss.getRoot(), post.getImageUrl()).length() > 0);
	}

	@Test
	public void cancelledPhotoReportsFailure() {
		PublishHandActivity publish = Robolectric.buildActivity(PublishHandActivity.class).setup().get();
		publish.findViewById(R.id.publish_hand_button_camera).performClick();
		// A cancel delivers null data, and the screen has to answer it with the failure toast.
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertEquals("操作失败...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryFileThatIsNoImageIsRefused() throws Exception {
		FakeMediaStore media = FakeMediaStore.install();
		PublishHandActivity publish = Robolectric.buildActivity(PublishHandActivity.class).setup().get();
		publish.findViewById(R.id.publish_hand_button_album).performClick();
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		// The text file is registered in the fake media store under a text MIME type, so the
		// picked URI resolves to something that is not an image.
		Intent picked = new Intent().setData(media.add(oss.newFile("notes.txt"), "text/plain"));
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, picked);
		assertEquals("你选择的不是有效的图片...", ShadowToast.getTextOfLatestToast());
		// A refused file leaves the screen open so another one can be chosen.
		assertFalse(publish.isFinishing());
	}

	@Test
	public void albumPickerListsTheGalleryOnExternalStorage() {
		PublishHandActivity publish = Robolectric.buildActivity(PublishHandActivity.class).setup().get();
		publish.findViewById(R.id.publish_hand_button_album).performClick();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(publish).getNextStartedActivityForResult().intent.getData());
	}
}
