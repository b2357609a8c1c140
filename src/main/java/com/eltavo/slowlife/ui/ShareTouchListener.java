/*
 * Maps finger-down touches on the four share buttons to onShareSelected codes 1 to 4 on the owning
 * activity, in the same order the settings screen uses for its share calls. It returns false, so
 * the touch is not consumed and the view still handles it itself.
 */
package com.eltavo.slowlife.ui;

import android.view.MotionEvent;
import android.view.View;

import com.eltavo.slowlife.R;

class ShareTouchListener implements View.OnTouchListener {

    final BaseActivity activity;

    ShareTouchListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.qzone_btn://qq
                    activity.onShareSelected(1);
                    break;
                case R.id.tenxunweibo:
                    activity.onShareSelected(2);
                    break;
                case R.id.pyquan_btn:
                    activity.onShareSelected(3);
                    break;
                case R.id.sina_btn:
                    activity.onShareSelected(4);
                    break;
            }
        }
        return false;
    }
}
