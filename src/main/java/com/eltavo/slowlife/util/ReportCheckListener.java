/*
 * Keeps the report dialog's chosen category and icons in step with the radio group. Each of the
 * four option ids sets reportType to its number. It gives that option the selected icon and the
 * other three the unselected one.
 */
package com.eltavo.slowlife.util;

import android.widget.RadioGroup;

import com.eltavo.slowlife.R;

class ReportCheckListener implements RadioGroup.OnCheckedChangeListener {
	
	final AppDialog dialog;
	
	ReportCheckListener(AppDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id changes nothing and leaves the last category in place; a cleared group
		// passes -1 and so keeps it too.
		switch (checkedId) {
		// For example, checking jubao2 makes reportType "2", which the next press of the yes
		// button sends as reporttype.
		case R.id.jubao1:
			dialog.reportType = "1";
			// Icons go on the left edge at their intrinsic bounds; the top, right and bottom slots
			// are cleared.
			dialog.option1.setCompoundDrawablesWithIntrinsicBounds(dialog.selectedIcon, null, null, null);
			dialog.option2.setCompoundDrawablesWithIntrinsicBounds(dialog.unselectedIcon, null, null, null);
			dialog.option3.setCompoundDrawablesWithIntrinsicBounds(dialog.unselectedIcon, null, null, null);
			dialog.option4.setCompoundDrawablesWithIntrinsicBounds(dialog.unselectedIcon, null, null, null);
			break;
		case R.id.jubao2:
			dialog.reportType = "2";
			dialog.option1.setCompoundDrawablesWithIntrinsicBounds(dialog.unselectedIcon, null, null, null);
			dialog.option2.setCompoundDrawablesWithIntrinsicBounds(dialog.selectedIcon, null, null, null);
			dialog.option3.setCompoundDrawablesWithIntrinsicBounds(dialog.unselectedIcon, null, null, null);
			dialog.option4.setCompoundDrawablesWithIntrinsicBounds(dialog.unselectedIcon, null, null, null);
			break;
		case R.id.jubao3:
			dialog.reportType = "3";
			dialog.option1.setCompoundDrawablesWithIntrinsicBounds(dialog.unselectedIcon, null, null, null);
			dialog.option2.setCompoundDrawablesWithIntrinsicBounds(dialog.unselectedIcon, null, null, null);
			dialog.option3.setCompoundDrawablesWithIntrinsicBounds(dialog.selectedIcon, null, null, null);
			dialog.option4.setCompoundDrawablesWithIntrinsicBounds(dialog.unselectedIcon, null, null, null);
			
			break;
		case R.id.jubao4:
			dialog.reportType = "4";
			dialog.option1.setCompoundDrawablesWithIntrinsicBounds(dialog.unselectedIcon, null, null, null);
			dialog.option2.setCompoundDrawablesWithIntrinsicBounds(dialog.unselectedIcon, null, null, null);
			dialog.option3.setCompoundDrawablesWithIntrinsicBounds(dialog.unselectedIcon, null, null, null);
			dialog.option4.setCompoundDrawablesWithIntrinsicBounds(dialog.selectedIcon, null, null, null);
			break;
		}

	}
	
}
