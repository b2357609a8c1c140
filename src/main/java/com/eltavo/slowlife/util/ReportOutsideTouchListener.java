/*
 * Closes the report dialog when a touch on the backdrop is released outside reportLayout's bounds.
 */
package com.eltavo.slowlife.util;

import android.view.MotionEvent;
import android.view.View;

class ReportOutsideTouchListener implements View.OnTouchListener {
	
	final AppDialog dialog;
	
	ReportOutsideTouchListener(AppDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int top = dialog.reportLayout.getTop();
		int bottom = dialog.reportLayout.getBottom();
		int left = dialog.reportLayout.getLeft();
		int right = dialog.reportLayout.getRight();
		int y = (int) event.getY();
		int x = (int) event.getX();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			//判断点击点是否在对话框内
			if (y < top || y> bottom || x<left || x>right) {
				dialog.dismiss();
			}
		}
		// Consumes every backdrop touch, so none reaches the views behind it.
		return true;
		
	}
	
}
