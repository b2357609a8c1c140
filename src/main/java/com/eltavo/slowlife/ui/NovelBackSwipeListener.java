/*
 * Closes the novel details activity when MyScrollView reports a true swipe flag, reaching it
 * through the NovelPagerAdapter given at construction, and plays the open_home and close_detalis
 * transition instead of the default.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.view.MyScrollView;

class NovelBackSwipeListener implements MyScrollView.OnBackSwipeListener {
    NovelBackSwipeListener(Details_NovelActivity.NovelPagerAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onBackSwipe(boolean swiped) {
        if(swiped) {
            this.holder.activity.finish();
            // The exit transition is set right after finish() so it replaces the default
            // animation.
            this.holder.activity.overridePendingTransition(R.anim.open_home, R.anim.close_detalis);
        }

    }

    final Details_NovelActivity.NovelPagerAdapter holder;
}
