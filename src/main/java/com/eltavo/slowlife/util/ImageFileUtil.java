/*
 * Resolves image files at the top of external storage and writes bitmaps into them as PNG.
 */
package com.eltavo.slowlife.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtil {

	public static File getImageFile(String filename) {
		// External storage is used when it is mounted or built in; otherwise the download cache
		// directory is used.
		String filepath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ? 
				Environment.getExternalStorageDirectory().getPath() : Environment.getDownloadCacheDirectory().getPath();
		File imageFile = new File(filepath + File.separator + filename);  
		// The file is marked for deletion when the JVM exits. An existing file is reused, and a
		// failed create is only printed.
		imageFile.deleteOnExit();
		if (!imageFile.exists())  
			try {
				imageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return imageFile;
	}

	public static void saveBitmap(File file, Bitmap bitmap) {
		BufferedOutputStream bufferedOutputStream = null;
		try {
			bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
			// PNG is lossless, so the quality value 80 does not change the output. Errors are
			// logged, and the stream is closed in finally.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, bufferedOutputStream);
			bufferedOutputStream.flush();
		} catch (Exception e) {
			LogUtil.error(e.toString());
		} finally {
			try {
				if (bufferedOutputStream != null)
					bufferedOutputStream.close();
			} catch (IOException e) {
				LogUtil.error(e.toString());
			}
		}
	}
}
