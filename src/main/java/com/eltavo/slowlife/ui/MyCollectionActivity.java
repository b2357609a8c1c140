/*
 * Collection screen. It sets up the shared list as type 3 for the user id read from shared
 * preferences: editable, with three view types and no review row, loading from /user/gac. After
 * each resume, clicks on the title layout go to a CollectDialogShowListener in place of the base
 * class's handler. selectTab highlights one of four tab buttons with the accent colour and the
 * selected radio drawable and greys out the other three.
 */
package com.eltavo.slowlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.SharedPrefsDao;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends MyBaseActivity {
	
	private String userKey;
	
	Button tabAllButton;
	Button tabSecondButton;
	Button tabThirdButton;
	Button tabFourthButton;
	
	View tabBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The user id is set here in onCreate, which runs before the base onResume sends the first
		// request with it.
		userKey = new SharedPrefsDao(activity, AppConstants.userPrefsFile, 0).getString(AppConstants.userIdKey);
		setListType(3);
		setShowReview(false);
		setEditable(true);
		setUserId(userKey);
		setViewTypeCount(3);
		
		// categoryId becomes an empty string here, but loadFirstPage sends only genreId, which
		// keeps its default.
		setupHeader("全部", "", "/user/gac");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LinearLayout layout = this.getTitleLayout();
		// A new listener is set on every resume, replacing the base activity as the title layout's
		// click handler.
		layout.setOnClickListener(new CollectDialogShowListener(this));
	}
	
	void setupHeader(String typeName, String categoryId, String url){
		setTitle(typeName);
		setCategoryId(categoryId);
		setUrl(url);
	}
	
	int selectedTab = 0;
	/**
	 * The four tab buttons are used without null checks, so they must be assigned before this is
	 * called. A position outside 0 to 3 changes nothing, and selectedTab is not updated here.
	 */
	public void selectTab(int position){
		switch(position){
		case 0:
			tabAllButton.setTextColor(0xFF79B1A4);
			tabSecondButton.setTextColor(0xFF979797);
			tabThirdButton.setTextColor(0xFF979797);
			tabFourthButton.setTextColor(0xFF979797);
			
			tabAllButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.radiobutton_selected), null, null, null);
			tabSecondButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.radiobutton_noselected), null, null, null);
			tabThirdButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.radiobutton_noselected), null, null, null);
			tabFourthButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.radiobutton_noselected), null, null, null);
			break;
		case 1:
			tabAllButton.setTextColor(0xFF979797);
			tabSecondButton.setTextColor(0xFF79B1A4);
			tabThirdButton.setTextColor(0xFF979797);
			tabFourthButton.setTextColor(0xFF979797);
			
			tabAllButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.radiobutton_noselected), null, null, null);
			tabSecondButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.radiobutton_selected), null, null, null);
			tabThirdButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.radiobutton_noselected), null, null, null);
			tabFourthButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.radiobutton_noselected), null, null, null);
			break;
		case 2:
			tabAllButton.setTextColor(0xFF979797);
			tabSecondButton.setTextColor(0xFF979797);
			tabThirdButton.setTextColor(0xFF79B1A4);
			tabFourthButton.setTextColor(0xFF979797);
			
			tabAllButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.radiobutton_noselected), null, null, null);
			tabSecondButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.radiobutton_noselected), null, null, null);
			tabThirdButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.radiobutton_selected), null, null, null);
			tabFourthButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.radiobutton_noselected), null, null, null);
			break;
		case 3:
			tabAllButton.setTextColor(0xFF979797);
			tabSecondButton.setTextColor(0xFF979797);
			tabThirdButton.setTextColor(0xFF979797);
			tabFourthButton.setTextColor(0xFF79B1A4);
			
			tabAllButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.radiobutton_noselected), null, null, null);
			tabSecondButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.radiobutton_noselected), null, null, null);
			tabThirdButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.radiobutton_noselected), null, null, null);
			tabFourthButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.radiobutton_selected), null, null, null);
			break;
		}
	}
	
	
	View.OnClickListener headerClickListener = new CollectTabClickListener(this);
	
	
}
