/*
 * Shows the dynamic-feed dropdown for MyDynamicActivity. A click gets the popup from showPopup,
 * keeps it and its three buttons in the activity's fields, paints the button that matches
 * selectedTab and sets headerClickListener on all three. The colour and drawable pattern is the
 * same one DynamicTabClickListener applies after a choice, so the two must change together when a
 * tab's look changes.
 */
package com.eltavo.slowlife.ui;

import android.view.View;
import android.widget.Button;

import com.eltavo.slowlife.R;

class DynamicDialogShowListener implements View.OnClickListener {
	final MyDynamicActivity activity;
	DynamicDialogShowListener(MyDynamicActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) { // tab点击弹出下拉对话框的响应
		activity.tabBar = activity.showPopup(R.layout.dialog_mydynamic,activity);
		activity.tabAllButton = (Button) activity.tabBar
				.findViewById(R.id.dynamic_dialog_new);
		activity.tabSecondButton = (Button) activity.tabBar
				.findViewById(R.id.dynamic_dialog_picword);
		activity.tabThirdButton = (Button) activity.tabBar
				.findViewById(R.id.dynamic_dialog_music);

		// selectedTab 0, 1 and 2 map to the new, picture-text and music buttons. Each branch gives
		// the chosen button one text colour and the selected radio drawable, and gives the other
		// two the other colour and the unselected drawable. A value outside 0 to 2 leaves the
		// buttons as the layout made them.
		if (activity.selectedTab == 0) {

			activity.tabAllButton.setTextColor(0xff79b1a4);
			activity.tabSecondButton.setTextColor(0xff979797);
			activity.tabThirdButton.setTextColor(0xff979797);

			// Drawables go on the left side only; the three nulls leave top, right and bottom
			// empty.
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
		} else if (activity.selectedTab == 1) {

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

		} else if (activity.selectedTab == 2) {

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
		}

		// Listeners are set on every opening because each opening replaces the three button fields
		// with views from the new popup.
		activity.tabAllButton.setOnClickListener(activity.headerClickListener);
		activity.tabSecondButton.setOnClickListener(activity.headerClickListener);
		activity.tabThirdButton.setOnClickListener(activity.headerClickListener);
	}
}
