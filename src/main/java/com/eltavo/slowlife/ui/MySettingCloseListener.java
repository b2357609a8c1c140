/*
 * Closes the settings screen when its close control is clicked, by finishing the activity.
 */
package com.eltavo.slowlife.ui;

import android.view.View;

/**
 * 点击事件
 *
 */
class MySettingCloseListener implements View.OnClickListener {

    final MySettingActivity activity;

     MySettingCloseListener(MySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
