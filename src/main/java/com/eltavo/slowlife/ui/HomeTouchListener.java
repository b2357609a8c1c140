/*
 * Dismisses Home's publish overlay on a touch. It turns the overlay background transparent,
 * detaches this listener from publishRl and animates the overlay out together with the publish
 * button. Returning true consumes the event.
 */
package com.eltavo.slowlife.ui;

import android.view.MotionEvent;
import android.view.View;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.util.ViewAnimations;

class HomeTouchListener implements View.OnTouchListener {
    HomeTouchListener(Home home) {
        this.home = home;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.home.publishRl.setBackgroundResource(R.drawable.transparent);
        this.home.publishRl.setOnTouchListener(null);
        ViewAnimations.animateOut(this.home.publishRl, this.home.publishBtn);
        return true;
    }

    final Home home;
}
