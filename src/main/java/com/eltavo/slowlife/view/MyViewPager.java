/*
 * Records the horizontal direction of each drag in two static flags, so every pager instance
 * writes to, and every reader sees, the same pair.
 */
package com.eltavo.slowlife.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that publishes the direction of the current drag, so an OnPageChangeListener can
 * tell, when the drag starts (SCROLL_STATE_DRAGGING), whether the user pulls past the first page
 * or the last one. Both flags are set before the pager handles the move that starts the drag.
 */
public class MyViewPager extends ViewPager {

	/** The finger moves right, towards the previous page. */
	public static boolean draggingToPrevious;
	/** The finger moves left, towards the next page. */
	public static boolean draggingToNext;

	private float downX;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			draggingToPrevious = false;
			draggingToNext = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// dx is measured from the press point, not from the previous move. A finger that goes
			// right and comes back past its start flips the flags, and no movement leaves both
			// false.
			float dx = ev.getX() - downX;
			draggingToPrevious = dx > 0;
			draggingToNext = dx < 0;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
