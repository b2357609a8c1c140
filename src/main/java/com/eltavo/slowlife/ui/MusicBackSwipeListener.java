/*
 * Closes the music details activity when MyScrollView reports a finished back swipe, reaching it
 * through the MusicPagerAdapter that created the listener, and replaces the exit animation with
 * open_home and close_detalis.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.view.MyScrollView;

class MusicBackSwipeListener implements MyScrollView.OnBackSwipeListener {

	final Details_MusicActivity.MusicPagerAdapter owner;
	
	MusicBackSwipeListener(Details_MusicActivity.MusicPagerAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onBackSwipe(boolean isFinish) {

		// A false flag does nothing.
		if (isFinish) {
			
			owner.detailsActivity.finish();
			// The transition override has to follow finish() directly to apply to this exit.
			owner.detailsActivity.overridePendingTransition(R.anim.open_home,
					R.anim.close_detalis);
		}

	}
	
	

}
