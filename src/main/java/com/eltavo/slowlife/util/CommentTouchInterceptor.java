/*
 * Touch interceptor for the shared comment popup: with the comment layout, a touch above the
 * list's top closes MorePopupWindow.popupWindow. It always returns false, so the touch still
 * reaches the popup.
 */
package com.eltavo.slowlife.util;

import android.view.MotionEvent;
import android.view.View;

import com.eltavo.slowlife.R;

class CommentTouchInterceptor implements View.OnTouchListener {
	
	private final int layout;
	
	CommentTouchInterceptor(int layout) {
		this.layout = layout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (layout) {
		
			case R.layout.dialog_comment:
				View listView = v.findViewById(R.id.mylv_comment);
				int top = listView.getTop();
				int y = (int) event.getY();
				if (y < top) {
					MorePopupWindow.popupWindow.dismiss();
				}	
				break;
				
		}
		return false;
		
	}
	

}
