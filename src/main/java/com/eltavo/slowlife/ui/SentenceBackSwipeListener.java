/*
 * Finishes the sentence details screen when its scroll view reports a back swipe that counted. The
 * pager adapter handed in is used only to reach that screen's activity.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.view.MyScrollView;

class SentenceBackSwipeListener implements MyScrollView.OnBackSwipeListener {
    SentenceBackSwipeListener(Details_SentenceActivity.SentencePagerAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onBackSwipe(boolean swiped) {
        // A release that fell short arrives as false and leaves the screen open.
        if(swiped) {
            this.holder.activity.finish();
            // The transition is overridden right after finish() so it replaces the default exit
            // animation.
            this.holder.activity.overridePendingTransition(R.anim.open_home, R.anim.close_detalis);
        }

    }

    final Details_SentenceActivity.SentencePagerAdapter holder;
}
