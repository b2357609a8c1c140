/*
 * Closes the share dialog when a touch on its backdrop is released outside shareLayout's bounds.
 */
package com.eltavo.slowlife.util;

import android.view.MotionEvent;
import android.view.View;

class ShareOutsideTouchListener implements View.OnTouchListener {
	
	final AppDialog dialog;
	
	ShareOutsideTouchListener(AppDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int top = dialog.shareLayout.getTop();
		int bottom = dialog.shareLayout.getBottom();
		int left = dialog.shareLayout.getLeft();
		int right = dialog.shareLayout.getRight();
		int y = (int) event.getY();
		int x = (int) event.getX();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			//判断点击点是否在对话框内
			if (y < top || y> bottom || x<left || x>right) {
				dialog.dismiss();
			}
		}
		return true;
		
	}
	
}
