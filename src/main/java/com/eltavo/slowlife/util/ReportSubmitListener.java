package com.eltavo.slowlife.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

class ReportSubmitListener implements View.OnTouchListener {

	private final HashMap data;
	private final Activity activity;
	final AppDialog dialog;
	
	ReportSubmitListener(AppDialog dialog, HashMap data, Activity activity) {
		this.dialog = dialog;
		this.data = data;
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each press sends one report. The dialog stays open until the callback closes it.
		if(event.getAction()== MotionEvent.ACTION_DOWN)
			dialog.submitReport(data, activity, dialog.reportType);
		return false;
		
	}
	
}
