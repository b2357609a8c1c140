/*
 * Latest-activity screen. It sets up the shared list as type 2 for the stored user id: editable,
 * with two view types and the review row shown, loading from /user/guxx.action with genre 0. Each
 * resume replaces the title layout's click handling with a DynamicDialogShowListener.
 */
package com.eltavo.slowlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.SharedPrefsDao;

/**
 * 最新动态
 *
 */
public class MyDynamicActivity extends MyBaseActivity {
	
	private String userKey;
	
	Button tabAllButton;
	Button tabSecondButton;
	Button tabThirdButton;
	
	View tabBar;
	int selectedTab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		userKey = new SharedPrefsDao(activity, AppConstants.userPrefsFile, 0).getString(AppConstants.userIdKey);
		selectedTab = 0;
		setListType(2);
		setShowReview(true);
		setEditable(true);
		setUserId(userKey);
		setViewTypeCount(2);
		
		setupHeader("最新动态", "0");
	}
	
    /**
     * final, so subclasses cannot change the URL it sets; the genreId given here becomes the gnt
     * value of the first-page request.
     */
    final void setupHeader(String typeName, String genreId){
		setTitle(typeName);
		setGenreId(genreId);
		setUrl("/user/guxx.action");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LinearLayout layout = this.getTitleLayout();
		layout.setOnClickListener(new DynamicDialogShowListener(this));
	}
    
	View.OnClickListener headerClickListener = new DynamicTabClickListener(this);
	
}
