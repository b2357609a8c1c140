/*
 * Attached to the activity's dropdown popups; however a popup closes, this runs, hides the shadow
 * image and puts back the default tab icon.
 */
package com.eltavo.slowlife.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.eltavo.slowlife.R;

class PopupDismissListener implements PopupWindow.OnDismissListener { // 下拉对话框关闭时的回调
	final MyBaseActivity activity;
	PopupDismissListener(MyBaseActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onDismiss() { // 对话框销毁后隐藏阴影并还原标题箭头
		activity.shadowImage.setVisibility(View.GONE);
		activity.setTabIcon(R.drawable.tab_img);
	}
}
