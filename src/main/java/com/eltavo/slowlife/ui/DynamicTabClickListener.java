/*
 * Handles a choice in the dynamic-feed dropdown. The pressed button sets selectedTab to 0, 1 or 2,
 * recolours the three buttons, closes the popup, then sets a header title and code and reloads the
 * first page. The buttons it paints are the ones DynamicDialogShowListener last took from the
 * popup, and the selectedTab it stores is what that listener reads to paint the next opening.
 */
package com.eltavo.slowlife.ui;

import android.view.View;

import com.eltavo.slowlife.R;

class DynamicTabClickListener implements View.OnClickListener {
	final MyDynamicActivity activity;

	DynamicTabClickListener(MyDynamicActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) { // 设置各Tab的下拉对话框内的按钮的点击事件响应
		switch (v.getId()) {
		case R.id.dynamic_dialog_new:
			activity.selectedTab = 0;

			activity.tabAllButton.setTextColor(0xff79b1a4);
			activity.tabSecondButton.setTextColor(0xff979797);
			activity.tabThirdButton.setTextColor(0xff979797);

			activity.tabAllButton.setCompoundDrawablesWithIntrinsicBounds(activity.activity
					.getResources().getDrawable(
							R.drawable.radiobutton_selected), null, null, null);
			activity.tabSecondButton
					.setCompoundDrawablesWithIntrinsicBounds(activity.activity.getResources()
							.getDrawable(R.drawable.radiobutton_noselected),
							null, null, null);
			activity.tabThirdButton
					.setCompoundDrawablesWithIntrinsicBounds(activity.activity.getResources()
							.getDrawable(R.drawable.radiobutton_noselected),
							null, null, null);
			
			// The header codes here are 0, 1 and 2, unlike the collection screen's empty, 1, 2 and
			// 3. The 最新动态 title is one of the two titles under which ListItemClickListener picks a
			// row's overlay by content type instead of by title.
			activity.dismissPopup();

			// 更改界面
			activity.setupHeader("最新动态","0");
			// 重新加载
			activity.loadFirstPage();
			break;
		case R.id.dynamic_dialog_picword:
			activity.selectedTab = 1;

			activity.tabAllButton.setTextColor(0xff979797);
			activity.tabSecondButton.setTextColor(0xff79b1a4);
			activity.tabThirdButton.setTextColor(0xff979797);

			activity.tabAllButton.setCompoundDrawablesWithIntrinsicBounds(activity.activity
					.getResources().getDrawable(
							R.drawable.radiobutton_noselected), null, null, null);

			activity.tabSecondButton
					.setCompoundDrawablesWithIntrinsicBounds(activity.activity.getResources()
							.getDrawable(R.drawable.radiobutton_selected),
							null, null, null);
			activity.tabThirdButton
					.setCompoundDrawablesWithIntrinsicBounds(activity.activity.getResources()
							.getDrawable(R.drawable.radiobutton_noselected),
							null, null, null);
			activity.dismissPopup();

			// 更改界面
			activity.setupHeader("美图美文","1");
			// 重新加载
			activity.loadFirstPage();
			break;
		case R.id.dynamic_dialog_music:
			activity.selectedTab = 2;

			activity.tabAllButton.setTextColor(0xff979797);
			activity.tabSecondButton.setTextColor(0xff979797);
			activity.tabThirdButton.setTextColor(0xff79b1a4);

			activity.tabAllButton.setCompoundDrawablesWithIntrinsicBounds(activity.activity
					.getResources().getDrawable(
							R.drawable.radiobutton_noselected), null, null, null);
			activity.tabSecondButton
					.setCompoundDrawablesWithIntrinsicBounds(activity.activity.getResources()
							.getDrawable(R.drawable.radiobutton_noselected),
							null, null, null);
			activity.tabThirdButton
					.setCompoundDrawablesWithIntrinsicBounds(activity.activity.getResources()
							.getDrawable(R.drawable.radiobutton_selected), null,
							null, null);
			activity.dismissPopup();

			// 更改界面
			activity.setupHeader("心灵音乐","2");
			// 重新加载
			activity.loadFirstPage();
			break;
		// An id other than the three buttons changes nothing, and the popup stays open.
		default:
			break;
		}
	}

}
