package com.eltavo.slowlife.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.eltavo.slowlife.R;

public class LoadingPopup {

	View anchor;
	Context context;
	PopupWindow popupWindow;
	private AnimationDrawable juhuaAnimation;
	ImageView huluImage;
	
	public LoadingPopup(Context context, View anchor) {
		
		this.context = context;
		this.anchor = anchor;
		View view = LayoutInflater.from(context).inflate(R.layout.hulu, null);
		huluImage = (ImageView) view.findViewById(R.id.hulu_iv);
		juhuaAnimation = (AnimationDrawable) huluImage.getDrawable();
		popupWindow = new PopupWindow(view);
		// -1 is MATCH_PARENT for both width and height.
		popupWindow.setWindowLayoutMode(-1, -1);
		popupWindow.setOutsideTouchable(true);
		// A background is needed for setOutsideTouchable to dismiss the popup on outside taps.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
	}
	
	public void show() {
		juhuaAnimation.start();
		// Gravity 17 is CENTER; the anchor only supplies the window to show in.
		popupWindow.showAtLocation(anchor, 17, 0, 0);
	}
	
	public void dismiss() {
		juhuaAnimation.stop();
		popupWindow.dismiss();
	}
	
	public boolean isShowing() {
		return popupWindow.isShowing();
	}
	
}
