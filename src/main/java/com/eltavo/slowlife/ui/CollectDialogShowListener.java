/*
 * Opens the collection filter dropdown for MyCollectionActivity: a click gets the popup from
 * showPopup and stores it and its four buttons in the activity's fields. It then marks the current
 * tab and hands every button to the activity's headerClickListener, so a choice is handled there.
 */
package com.eltavo.slowlife.ui;

import android.view.View;
import android.widget.Button;

import com.eltavo.slowlife.R;

class CollectDialogShowListener implements View.OnClickListener {
	final MyCollectionActivity activity;
	CollectDialogShowListener(MyCollectionActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(View v) { // tab点击弹出下拉对话框的响应
		activity.tabBar = activity.showPopup(R.layout.dialog_mycollect,activity.activity);
		activity.tabAllButton = (Button) activity.tabBar
				.findViewById(R.id.collect_dialog_all);
		activity.tabSecondButton = (Button) activity.tabBar
				.findViewById(R.id.collect_dialog_picword);
		activity.tabThirdButton = (Button) activity.tabBar
				.findViewById(R.id.collect_dialog_novel);
		activity.tabFourthButton = (Button) activity.tabBar
				.findViewById(R.id.collect_dialog_music);

		// Runs only after all four button fields point at this popup, so the current tab is drawn
		// on the buttons just shown.
		activity.selectTab(activity.selectedTab);

		activity.tabAllButton.setOnClickListener(activity.headerClickListener);
		activity.tabSecondButton.setOnClickListener(activity.headerClickListener);
		activity.tabThirdButton.setOnClickListener(activity.headerClickListener);
		activity.tabFourthButton.setOnClickListener(activity.headerClickListener);
	}
}
