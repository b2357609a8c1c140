package com.eltavo.slowlife.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Hides the shadow overlay that was shown when the comment popup opened.
 */
class PopupDismissListener2 implements PopupWindow.OnDismissListener {

	final BaseClickListener parent;
	
	PopupDismissListener2(BaseClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onDismiss() {
		parent.activity.shadowView.setVisibility(View.GONE);
	}
}
