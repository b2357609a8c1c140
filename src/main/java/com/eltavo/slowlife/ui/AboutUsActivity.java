/*
 * Shows the about screen and registers itself with ActivityHelper. Clicks on the title bar's back
 * image go to an AboutUsClickListener built with this activity.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.util.ActivityHelper;

public class AboutUsActivity extends Activity {

	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		ActivityHelper.addActivity(this);
		backButton = (ImageView) findViewById(R.id.details_title_back);
		backButton.setOnClickListener(new AboutUsClickListener(this));
	}

}
