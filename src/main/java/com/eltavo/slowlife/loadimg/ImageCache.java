/*
 * Gives ImageLoader two cache tiers for images keyed by URL: an in-memory LruCache sized in
 * kilobytes, and a folder of files named by the MD5 of each URL. The disk side only names files;
 * writing and reading them is up to the caller. clearCache empties both.
 */
package com.eltavo.slowlife.loadimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片缓存：内存缓存加磁盘缓存
 *
 * The memory cache is an LruCache holding the config's share of the app's maximum memory. The
 * disk cache keeps one file per URL in the config's folder under the app's cache directory.
 */
public class ImageCache {

	private final LruCache<String, Bitmap> memoryCache;
	private final File diskCacheDir;

	public ImageCache(ImageCacheConfig config) {
		// Sizes are counted in KB, e.g. a ratio of 0.25 with 64 MB max memory gives 16384 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Math.max keeps the size at least 1, since LruCache rejects a max size of 0 or less; a
		// ratio of 0 would otherwise give 0.
		int cacheKb = Math.max(1, Math.round(maxKb * config.ratio));
		memoryCache = new LruCache<String, Bitmap>(cacheKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counted in KB to match the max size, and at least 1 so tiny bitmaps still count;
				// e.g. a 100×100 ARGB_8888 bitmap is 40000 bytes, rounded down to 39.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
		diskCacheDir = new File(config.context.getCacheDir(), config.folderName);
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return memoryCache.get(url);
	}

	public void addBitmapToMemCache(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
	}

	/**
	 * The file the image at url is kept in: the MD5 of the URL, in hex, inside the cache folder. The
	 * folder is created when missing.
	 */
	public File getDiskCacheFile(String url) {
		if (!diskCacheDir.exists()) {
			diskCacheDir.mkdirs();
		}
		return new File(diskCacheDir, hashKey(url));
	}

	/**
	 * Empties the memory cache and deletes every file in the cache folder.
	 */
	public void clearCache() {
		memoryCache.evictAll();
		// listFiles gives null when the folder doesn't exist yet; then there is nothing to delete.
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private static String hashKey(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes each byte print as two lowercase hex digits, so the
				// 16-byte MD5 gives a 32-character name.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 is one of the digests every Java platform must provide, so this path isn't
			// expected; it is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 缓存设置：缓存文件夹名和内存缓存占最大内存的比例
	 */
	public static class ImageCacheConfig {
		final Context context;
		final String folderName;
		/** Share of the maximum memory for the memory cache, 0.1 unless set. */
		float ratio = 0.1f;

		public ImageCacheConfig(Context context, String folderName) {
			this.context = context;
			this.folderName = folderName;
		}

		public void setCacheSizePercent(float ratio) {
			this.ratio = ratio;
		}
	}
}
