/*
 * Runs one second after the settings screen's clear-cache touch, posted on that thread's handler;
 * it re-initialises the image loader, closes the loading dialog and toasts "清除完毕" (cleared).
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.util.ToastUtil;

class ClearCacheTask implements Runnable {

    final MySettingTouchListener touchListener;

      ClearCacheTask(MySettingTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        touchListener.activity.initImageLoader();
        touchListener.activity.loadingDialog.dismiss();
        ToastUtil.showToast(touchListener.activity.activity, "清除完毕");
    }
}
