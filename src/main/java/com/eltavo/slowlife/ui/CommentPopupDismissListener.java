/*
 * Set as the comment popup's dismiss listener; PopupWindow calls it on every dismissal, and it
 * hides the activity's shadowView through the parent listener's activity field.
 */
package com.eltavo.slowlife.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Hides the shadow overlay that was shown when the comment popup opened.
 */
class CommentPopupDismissListener implements PopupWindow.OnDismissListener {

	final BaseClickListener parent;
	
	CommentPopupDismissListener(BaseClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onDismiss() {
		parent.activity.shadowView.setVisibility(View.GONE);
	}
}
