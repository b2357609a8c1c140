/*
 * Publishes a handwriting picture taken with the camera or picked from the gallery. onCreate reads
 * the user id and nickname from the private user preferences. A button starts the camera or
 * gallery for a result, and onActivityResult resolves the chosen file path and passes it with a
 * generated remote name to uploadImage. uploadImage scales the picture to about screen size, saves
 * a new PNG, starts the top progress bar and hands the file to ImageUploadTask. publishWord posts
 * an image address as a new entry under the user's id and nickname.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.ActivityHelper;
import com.eltavo.slowlife.util.BitmapUtil;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.ImageFileUtil;
import com.eltavo.slowlife.util.SharedPrefsDao;
import com.eltavo.slowlife.util.ToastUtil;
import com.eltavo.slowlife.view.MySeekBar;

import java.io.File;
import java.util.HashMap;

public class PublishHandActivity extends Activity implements View.OnClickListener {
	MySeekBar progressBar;
	String userId = "";
	String author = "";

	/**
	 * The two request codes tell onActivityResult which picker returned.
	 */
	int cameraRequestCode = 1;
	int albumRequestCode = 2;
	/**
	 * Set just before the camera starts and read when it returns, because the picture path is
	 * chosen here and only handed to the camera.
	 */
	String cameraImagePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_hand);
		ActivityHelper.addActivity(this);
		SharedPrefsDao prefs = new SharedPrefsDao(this,
				AppConstants.userPrefsFile, Context.MODE_PRIVATE);
		userId = prefs.getString(AppConstants.userIdKey);
		author = prefs.getString(AppConstants.nickNameKey);
		this.findViewById(R.id.details_title_back).setOnClickListener(this);
		this.findViewById(R.id.publish_hand_button_camera).setOnClickListener(
				this);
		this.findViewById(R.id.publish_hand_button_album).setOnClickListener(
				this);
		progressBar = (MySeekBar) this.findViewById(R.id.top_progressbar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_title_back:
			finish();
			break;
		case R.id.publish_hand_button_camera:
			// The camera writes its picture to this new timestamped file, passed to it through
			// EXTRA_OUTPUT.
			File img = ImageFileUtil.getImageFile(System.currentTimeMillis()
					+ ".png");
			cameraImagePath = img.getAbsolutePath();
			startCamera(img);
			break;
		case R.id.publish_hand_button_album:
			pickAlbum();
			break;
		}
	}

	void startCamera(File img) {
		Uri imgUri = Uri.fromFile(img);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		startActivityForResult(intent, cameraRequestCode);
	}

	void pickAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, albumRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String imgName = null;
		// Any result other than RESULT_OK, a cancel included, ends with a failure toast and no
		// upload. The remote name joins the user id and the current milliseconds, e.g. user 42 at
		// 1000 gives a name ending in "handwrite/42_1000.png".
		if (resultCode == RESULT_OK) {
			imgName = "islowlife/user/image/android/handwrite/" + userId + "_"
					+ System.currentTimeMillis() + ".png";
		} else {
			ToastUtil.showToast(this, "操作失败...");
			return;
		}
		if (requestCode == cameraRequestCode) {
			uploadImage(cameraImagePath, imgName);
		} else if (requestCode == albumRequestCode) {
			// For the gallery, the returned Uri is resolved to a file path through the mime_type
			// and _data columns of its first row.
			Uri imgUri = data.getData();
			Cursor cursor = getContentResolver().query(imgUri, null, null,
					null, null);
			if (cursor == null) {
				ToastUtil.showToast(this, "操作失败...");
				return;
			}
			// A missing column, an empty cursor or a null type all throw in here and end in the
			// same toast; the finally block closes the cursor on every path, the early returns
			// included.
			try {
				int typeIndex = cursor.getColumnIndexOrThrow("mime_type");
				int pathIndex = cursor.getColumnIndexOrThrow("_data");
				String imgPath = null;
				cursor.moveToFirst();
				String type = cursor.getString(typeIndex);
				if (type.startsWith("image"))
					imgPath = cursor.getString(pathIndex);
				else {
					ToastUtil.showToast(this, "你选择的不是有效的图片...");
					return;
				}
				uploadImage(imgPath, imgName);
			} catch (Exception e) {
				ToastUtil.showToast(this, "你选择的不是有效的图片...");
				return;
			} finally {
				cursor.close();
			}
		}
	}

	void uploadImage(String imgPath, String imgName) {
		// Decoding at a sample size fitted to the screen keeps large photos from being loaded in
		// full; the re-encoded copy, not the original file, is uploaded.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		Bitmap bitmap = BitmapUtil.decodeSampledBitmap(imgPath, width, height);
		File img = ImageFileUtil.getImageFile(System.currentTimeMillis()
				+ ".png");
		ImageFileUtil.saveBitmap(img, bitmap);
		progressBar.startProgress();
		ToastUtil.showToast(this, "开始上传，请耐心等待...");
		new ImageUploadTask(this, "hostfile", imgName, imgName).upload(img);
	}

	/**
	 * The entry's title is fixed and its content is the default wording from resources, so only
	 * the image address varies between calls.
	 */
	void publishWord(String imgSrc) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rt", "x");
		params.put("userid", userId + "");
		params.put("author", author);
		params.put("name", "手写字体");
		params.put("content", getResources()
				.getString(R.string.publish_defaultword));
		params.put("imgsrc", imgSrc);
		new HttpPostTask("/picword/add.action", params,
				new PublishHandCallback(this));
	}
}
