package com.eltavo.slowlife.util;

import android.content.Context;
import android.view.WindowManager;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.loadimg.ImageCache;
import com.eltavo.slowlife.loadimg.ImageLoader;

/**
 * Creates two app-wide ImageLoader instances held in static fields when constructed: one for
 * icons, built with Integer.MAX_VALUE, and one built with the screen width. Both show the same
 * placeholder drawable while loading, and each gets its own named cache configured with a size
 * percent of 0.25.
 */
public class ImageLoaderHolder {

    public static ImageLoader iconLoader;
    public static ImageLoader screenLoader;
    public static Context context;

    /**
     * The static context must be assigned before the init methods run, since both read it; calling
     * them directly before any construction would use a null context.
     */
    public ImageLoaderHolder(Context context) {
        ImageLoaderHolder.context = context;
        initIconLoader();
        initScreenLoader();
    }

    public static void initIconLoader() {
        ImageCache.ImageCacheConfig icc = new ImageCache.ImageCacheConfig(context, "Icon");
        icc.setCacheSizePercent(0.25f);
        iconLoader = new ImageLoader(context, Integer.MAX_VALUE);
        iconLoader.setLoadingImage(R.drawable.userdefault_img2x);
        iconLoader.addImageCache(icc);
    }

    public static void initScreenLoader() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        ImageCache.ImageCacheConfig icc = new ImageCache.ImageCacheConfig(context, "eltavo");
        icc.setCacheSizePercent(0.25f);
        screenLoader = new ImageLoader(context, screenWidth);
        screenLoader.setLoadingImage(R.drawable.userdefault_img2x);
        screenLoader.addImageCache(icc);
    }
}
