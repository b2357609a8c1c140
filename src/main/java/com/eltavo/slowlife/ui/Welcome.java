/*
 * Splash screen. On creation it writes the bundled logo to a PNG file once and stores the screen
 * brightness as a 0 to 1 value if none is stored yet. Each resume reads the saved user id and
 * posts WelcomeJumpTask after 500 ms. onPause finishes the screen, so leaving it always ends it.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.SharedPrefsDao;

import java.io.File;
import java.io.FileOutputStream;

public class Welcome extends Activity {

	String userId;
	Activity activity;

	public static String logoPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		activity = this;
		saveLogo();
		SharedPrefsDao themePreference = new SharedPrefsDao(activity,AppConstants.brightnessPrefsFile, MODE_PRIVATE);
		// A stored 0 counts as unset, so the system value is scaled and saved. For example,
		// brightness 255 becomes 1.0 and 128 becomes about 0.5.
		if (themePreference.getFloat(AppConstants.brightnessKey) == 0) {
			float curBrightnessValue = getScreenBrightness(this)/255f;
			LogUtil.log("getScreenBrightness(this):" + curBrightnessValue);
			themePreference.putFloat(AppConstants.brightnessKey, curBrightnessValue);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		userId = (new SharedPrefsDao(activity, AppConstants.userPrefsFile,Activity.MODE_PRIVATE)).getString(AppConstants.userIdKey);
		LogUtil.log("用户id:" + userId);
		Handler handler = new Handler();
		Runnable runnable = new WelcomeJumpTask(this);
		handler.postDelayed(runnable, 500);
	}

	/**
	 * 获得当前屏幕亮度，取不到时为0
	 */
	public float getScreenBrightness(Activity activity){
		float result=0;
		ContentResolver cr = activity.getContentResolver();
		try {
			// SCREEN_BRIGHTNESS holds values from 0 to 255. A missing setting leaves the result at
			// 0, which onCreate stores and will try to replace on the next launch.
			result=android.provider.Settings.System.getFloat(cr, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
		}
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}

	private void saveLogo() {

		try {
			Bitmap logo;
			File sdcardDir;
			// External storage is used when it is mounted and exists; otherwise the app's private
			// files directory is used.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
				sdcardDir = Environment.getExternalStorageDirectory();
				logoPath = sdcardDir.getAbsolutePath() + "/" + "logol.png";
			} else {
				sdcardDir = getApplication().getFilesDir();
				logoPath = sdcardDir.getAbsolutePath() + "/" + "logol.png";
			}
			File ftxt = new File(logoPath);
			// The logo is written only when the file is missing, so later launches reuse the
			// existing file.
			if (!ftxt.exists()) {
				ftxt.createNewFile();
				logo = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo120);
				FileOutputStream outS = new FileOutputStream(ftxt);
				try {
					logo.compress(Bitmap.CompressFormat.PNG, 100, outS);
					outS.flush();
				} finally {
					// The stream closes even when compression throws, and the outer catch then
					// deletes the file.
					outS.close();
				}

			}
		} catch (Throwable t) {
			t.printStackTrace();
			// A partly written logo is removed, so the next launch writes it again. On any
			// failure logoPath is null, so readers must handle null.
			if (logoPath != null) {
				new File(logoPath).delete();
			}
			logoPath = null;
		}

	}
}
