/*
 * Closes the report dialog on finger down; returns false so the button still receives the touch.
 */
package com.eltavo.slowlife.util;

import android.view.MotionEvent;
import android.view.View;

class ReportCancelListener implements View.OnTouchListener {
	
	final AppDialog dialog;
	
	ReportCancelListener(AppDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN)
			dialog.dialog.dismiss();
		return false;
	}
	
}
