/*
 * Shows a full-window popup with a looping loading animation, centred in the anchor's window. show
 * starts the animation before showing the popup, and dismiss stops it before closing.
 */
package com.eltavo.slowlife.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
		// The image's drawable must be an AnimationDrawable, as in the layout this shares with
		// AppDialog's loading form.
		juhuaAnimation = (AnimationDrawable) huluImage.getDrawable();
		popupWindow = new PopupWindow(view);
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		// An empty BitmapDrawable background lets touches outside close the popup without going
		// through dismiss.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
	}
	
	public void show() {
		juhuaAnimation.start();
		// The anchor only supplies the window to show in.
		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
	
	public void dismiss() {
		juhuaAnimation.stop();
		popupWindow.dismiss();
	}
	
	public boolean isShowing() {
		return popupWindow.isShowing();
	}
	
}
