/*
 * Closes the AboutUsActivity it was built with whenever the clicked view is tapped.
 */
package com.eltavo.slowlife.ui;

import android.view.View;
import android.view.View.OnClickListener;

class AboutUsClickListener implements OnClickListener {
	
	final AboutUsActivity activity;
	
	AboutUsClickListener(AboutUsActivity _activity){
		activity=_activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
