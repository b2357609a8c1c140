/*
 * Converts drawables to bitmaps and decodes image files at a reduced size. The decode reads the
 * file twice: first for its dimensions only, then for pixels at the chosen sample size.
 */
package com.eltavo.slowlife.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片转换工具类
 */
public class BitmapUtil {

	/**
	 * A BitmapDrawable gives its own bitmap. Any other drawable is drawn at its intrinsic size (1
	 * pixel for a side it leaves open).
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Without bounds the drawable has no area to draw into. This leaves the caller's drawable
		// with its bounds set to the bitmap size.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Decodes the file at path, halving its size as long as both sides stay at least reqWidth and
	 * reqHeight. E.g. 2000x1600 with 480x800 is decoded at 1000x800. A reqHeight of 0 limits by
	 * width only. Gives null when the file can't be decoded.
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight
				&& options.outWidth / (sampleSize * 2) > 0) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
