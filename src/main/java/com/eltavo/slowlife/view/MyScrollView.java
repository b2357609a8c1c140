/*
 * Wraps ScrollView to watch touches without consuming them. dispatchTouchEvent records where a
 * press began, decides on release whether it was a back swipe, and starts a polling runnable that
 * waits for the scroll to settle. onScrollChanged separately reports each arrival at the top or
 * bottom. The two listeners are independent, and either may be null.
 */
package com.eltavo.slowlife.view;

import android.util.AttributeSet;
import android.util.TypedValue;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports a back swipe and the end of its scrolling.
 * A back swipe starts within EDGE_DP of the left edge (the pager around it is then kept from
 * taking the gesture) and moves right over a quarter of the width, twice as far as it moves
 * vertically. When the finger lifts, the scroll is checked every CHECK_DELAY ms until it
 * rests, then finishScroll reports where it stopped; finishScrollY reports reaching the top or
 * the bottom.
 */
public class MyScrollView extends ScrollView {

	public interface OnBackSwipeListener {
		void onBackSwipe(boolean swiped);
	}

	public interface ScrollFinishListener {
		void finishScroll(View scrollView, int x, int y);

		void finishScrollY(View scrollView, int scrollY);
	}

	private static final int EDGE_DP = 30;
	private static final int CHECK_DELAY = 50;

	private OnBackSwipeListener backSwipeListener;
	private ScrollFinishListener scrollFinishListener;
	private final float edgeWidth;
	private float downX;
	private float downY;
	private boolean edgeSwipe;
	private int lastScrollY;

	/**
	 * Posted CHECK_DELAY ms after a release. It compares the current offset with the one saved at
	 * the previous check, and when two checks in a row agree it reports once and stops reposting.
	 */
	private final Runnable stopCheck = new Runnable() {
		@Override
		public void run() {
			if (getScrollY() != lastScrollY) {
				lastScrollY = getScrollY();
				postDelayed(this, CHECK_DELAY);
			} else if (scrollFinishListener != null) {
				scrollFinishListener.finishScroll(MyScrollView.this, getScrollX(), getScrollY());
			}
		}
	};

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		edgeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EDGE_DP,
				getResources().getDisplayMetrics());
	}

	public void setOnBackSwipeListener(OnBackSwipeListener listener) {
		backSwipeListener = listener;
	}

	public void setScrollFinishListener(ScrollFinishListener listener) {
		scrollFinishListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new press cancels a pending check, so a settle report never fires while a finger
			// is down.
			removeCallbacks(stopCheck);
			downX = ev.getX();
			downY = ev.getY();
			edgeSwipe = backSwipeListener != null && downX < edgeWidth;
			if (edgeSwipe) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (edgeSwipe) {
				float dx = ev.getX() - downX;
				float dy = Math.abs(ev.getY() - downY);
				// Every release of an edge-started press is reported, true or false. In a
				// 1080-px-wide view, moving 300 right and 100 down gives true (300 > 270 and 300 >
				// 200), while 260 right gives false.
				backSwipeListener.onBackSwipe(dx > getWidth() / 4f && dx > 2 * dy);
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			edgeSwipe = false;
			// Saving the offset now means a view that is not flinging reports after the first
			// check.
			lastScrollY = getScrollY();
			postDelayed(stopCheck, CHECK_DELAY);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollFinishListener == null || t == oldt) {
			return;
		}
		// The largest offset is the child's height minus the padded viewport. A 2000-px child in
		// an 800-px view without padding gives 1200; a child shorter than the view gives 0, so
		// only the top is reported.
		int maxScroll = Math.max(0, getChildAt(0).getHeight()
				- (getHeight() - getPaddingTop() - getPaddingBottom()));
		if (t == 0 || t == maxScroll) {
			scrollFinishListener.finishScrollY(this, t);
		}
	}
}
