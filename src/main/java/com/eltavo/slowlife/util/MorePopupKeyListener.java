package com.eltavo.slowlife.util;

import android.view.KeyEvent;
import android.view.View;

class MorePopupKeyListener implements View.OnKeyListener {
	
	final MorePopupWindow dialog;
	
	MorePopupKeyListener(MorePopupWindow dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// The key is consumed only while the shared popup is showing.
		if (keyCode == KeyEvent.KEYCODE_MENU && dialog.popupWindow.isShowing()) {
			dialog.popupWindow.dismiss();
			return true;
		}
		return false;
	}
	
}
