/*
 * Turns a URL into a bitmap on an ImageView in three steps: the memory cache, checked on the
 * calling main thread; then, on one of at most three shared pool threads, the disk cache file or a
 * download into it; then a post back to the main looper. pendingUrls, shared by all loaders,
 * records the latest URL for each view so late results can be dropped. addImageCache must run
 * before loadImage or clearCache.
 */
package com.eltavo.slowlife.loadimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.eltavo.slowlife.util.BitmapUtil;
import com.eltavo.slowlife.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载器
 *
 * Loads the image at a URL into an ImageView: from the memory cache at once, otherwise on a
 * background thread from the disk cache or the network. The loading image shows meanwhile. The
 * bitmap is set on the main thread, and only if the view still waits for that URL, so a recycled
 * list row never gets the picture of the row it showed before.
 */
public class ImageLoader {

	/** Shared by every loader: downloads and decodes run here. */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/** The URL each view waits for. Read and written on the main thread only. */
	private static final Map<ImageView, String> pendingUrls = new WeakHashMap<ImageView, String>();

	/** Images are decoded no smaller than this width; Integer.MAX_VALUE keeps full size. */
	private final int imageWidth;
	/**
	 * Posts finished bitmaps to the main thread, where views may be touched.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private ImageCache imageCache;

	/**
	 * The context isn't kept: the cache takes its own from the cache config.
	 */
	public ImageLoader(Context context, int imageWidth) {
		this.imageWidth = imageWidth;
	}

	/**
	 * 设置加载中显示的图片
	 */
	public void setLoadingImage(int resId) {
		this.loadingImage = resId;
	}

	/**
	 * 设置缓存，须在加载图片之前调用
	 */
	public void addImageCache(ImageCache.ImageCacheConfig config) {
		this.imageCache = new ImageCache(config);
	}

	/**
	 * Starts the cache over empty: the memory cache and every file in the cache folder are
	 * deleted.
	 */
	public void clearCache() {
		imageCache.clearCache();
	}

	/**
	 * 加载图片。Must be called on the main thread. data is the URL, or a value whose toString is
	 * the URL. A null or empty URL only shows the loading image.
	 */
	public void loadImage(Object data, final ImageView imageView) {
		final String url = data == null ? null : data.toString();
		// Recorded before any return, so a slower request still running for this view finds a
		// different URL and leaves the new image alone.
		pendingUrls.put(imageView, url);
		if (url == null || url.length() == 0) {
			showLoadingImage(imageView);
			return;
		}
		Bitmap cached = imageCache.getBitmapFromMemCache(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		showLoadingImage(imageView);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				// A failure leaves the loading image in place and the view's pending URL
				// unchanged.
				if (bitmap == null) {
					return;
				}
				// Cached even if the view has moved on, so scrolling back finds it in memory.
				// LruCache's methods are synchronized, so a pool thread may call put.
				imageCache.addBitmapToMemCache(url, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// E.g. a row asks for A, is recycled and asks for B; when A arrives the
						// map holds B, so A is dropped.
						if (url.equals(pendingUrls.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private void showLoadingImage(ImageView imageView) {
		imageView.setImageResource(loadingImage);
	}

	/**
	 * Runs on a pool thread. The disk cache file is used when present; otherwise the image is
	 * downloaded into it first. Gives null when the download or the decoding fails.
	 */
	private Bitmap loadBitmap(String url) {
		File file = imageCache.getDiskCacheFile(url);
		// When the file exists, the short-circuit skips the download; a failed download ends with
		// null.
		if (!file.exists() && !download(url, file)) {
			return null;
		}
		Bitmap bitmap = BitmapUtil.decodeSampledBitmap(file.getPath(), imageWidth, 0);
		if (bitmap == null) {
			// Not an image: dropped so the next request downloads it again.
			file.delete();
		}
		return bitmap;
	}

	/**
	 * Saves the body of a 200 reply to file. The body goes to a temporary file in the same folder
	 * first, so a broken download never stands as a cached image.
	 */
	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		File temp = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A connect or read timeout throws an IOException subclass and ends in the catch
			// below, returning false.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.log("image " + url + ": HTTP " + conn.getResponseCode());
				return false;
			}
			// Created in the target's own folder, so renameTo moves it within one file system.
			temp = File.createTempFile("download", ".tmp", file.getParentFile());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// A failed rename gives false, and the finally block removes the leftover temp file.
			return temp.renameTo(file);
		} catch (IOException e) {
			LogUtil.log("image " + url + ": " + e.toString());
			return false;
		} finally {
			// After a successful rename temp no longer exists, so only leftovers from failures are
			// deleted.
			if (temp != null && temp.exists()) {
				temp.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
