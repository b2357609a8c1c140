/*
 * Dispatches touches on the settings screen's rows and share buttons by view id, acting on
 * finger-down only. The rows clear the cache, open the share dialog, open the app-store page, or
 * open the feedback or about screen. The four share buttons call share with codes 1 to 4. The
 * method returns false, so the touch is not consumed and the view still handles it itself.
 */
package com.eltavo.slowlife.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.util.AppDialog;

/**
 * 触屏事件
 *
 */
class MySettingTouchListener implements View.OnTouchListener {

    final MySettingActivity activity;

     MySettingTouchListener(MySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.setting1:
                    activity.loadingDialog.show();
                    // The dialog is shown first, and ClearCacheTask runs one second later on this
                    // thread's looper, where it re-initialises the image loader and closes the
                    // dialog.
                    new Handler().postDelayed(new ClearCacheTask(this), 1000);
                    break;
                case R.id.setting2:
                    // A new dialog is built on every tap, using the activity's touchListener for
                    // its buttons.
                    activity.shareDialog = new AppDialog(activity.activity, activity.touchListener, false);
                    activity.shareDialog.show();
                    break;
                case R.id.setting3:
                    Uri uri;
                    // Uses the market scheme when isMarketAvailable reports true, and otherwise
                    // the web address of the same store listing.
                    if (activity.isMarketAvailable()) {
                        uri = Uri.parse("market://details?id=com.eltavo.slowlife");
                    } else {
                        uri = Uri.parse("http://play.google.com/store/apps/details?id=com.eltavo.slowlife");
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    break;
                case R.id.setting4:
                    Intent feed = new Intent(activity.activity, SetingFankuiActivity.class);
                    activity.startActivity(feed);
                    break;
                case R.id.setting5:
                    Intent about = new Intent(activity.activity, AboutUsActivity.class);
                    activity.startActivity(about);
                    break;
                case R.id.qzone_btn://qq
                    activity.share(1);
                    break;
                case R.id.tenxunweibo:
                    activity.share(2);
                    break;
                case R.id.pyquan_btn:
                    activity.share(3);
                    break;
                case R.id.sina_btn:
                    activity.share(4);
                    break;
            }
        }
        return false;
    }
}
