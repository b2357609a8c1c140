/*
 * Keeps Home's side drawer in step with the user fields Home holds, and resets the drawer's menu
 * row backgrounds. Opening the drawer fills the portrait and nickname when userId is non-empty.
 * The first slide of each open and close cycle paints all five menu rows white. Closing clears
 * colorsApplied so that the next slide paints them again.
 */
package com.eltavo.slowlife.ui;

import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.slowlife.R;

class HomeDrawerListener implements DrawerLayout.DrawerListener {
    HomeDrawerListener(Home home) {
        this.home = home;
        this.colorsApplied = false;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        this.colorsApplied = false;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // With an empty userId the portrait and nickname views are left as they were.
        if(!this.home.userId.equals("")) {
            this.home.portraitLoader.loadImage(this.home.userPic, (ImageView)this.home.findViewById(R.id.userinfor_portrait));
            ((TextView)this.home.findViewById(R.id.userinfor_nickname)).setText(this.home.userNickname);
        }

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if(!this.colorsApplied) {
            this.home.findViewById(R.id.userinfor_mysetting).setBackgroundColor(Color.rgb(255, 255, 255));
            this.home.findViewById(R.id.userinfor_myfollow).setBackgroundColor(Color.rgb(255, 255, 255));
            this.home.findViewById(R.id.userinfor_mydynamic).setBackgroundColor(Color.rgb(255, 255, 255));
            this.home.findViewById(R.id.userinfor_mycollection).setBackgroundColor(Color.rgb(255, 255, 255));
            this.home.findViewById(R.id.userinfor_exit).setBackgroundColor(Color.rgb(255, 255, 255));
            this.colorsApplied = true;
        }

    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * Set by the first slide callback and cleared on close, so the five findViewById calls run
     * once per drawer cycle instead of on every slide frame.
     */
    boolean colorsApplied;
    final Home home;
}
