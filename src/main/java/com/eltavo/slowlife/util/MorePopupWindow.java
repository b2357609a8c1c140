/*
 * Holds one static PopupWindow that either the constructor or showPopup fills. Only the most
 * recently made popup is tracked, and dismissPopup, isPopupShowing and CommentTouchInterceptor all
 * act on it. The constructor shows a settings panel below the anchor with text-size, day/night and
 * brightness controls, themed by isnight and wired to the caller's listeners. showPopup inflates
 * any layout and places it by a position code. For the comment layout, it also applies the day or
 * night colours.
 */
package com.eltavo.slowlife.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.l.comm.widget.LPullListView;
import com.eltavo.slowlife.R;

/**
 * The constructor does not show this instance itself; it builds and shows the static popupWindow
 * instead.
 */
public class MorePopupWindow extends PopupWindow{

	public static String tag = "DialogPopupWindow";
	public static View moreView;
	public static View commentView;
	/**
	 * Shared by both ways of opening a popup; each call replaces it. It stays null until the first
	 * call, so isPopupShowing needs one of them to have run.
	 */
	public static PopupWindow popupWindow = null;
	private View.OnKeyListener keyListener;
	static Activity context;
	

	public MorePopupWindow(final View anchor, Activity activity, int screenhigh, View.OnClickListener clickListener, boolean isnight, int progress, SeekBar.OnSeekBarChangeListener seekBarListener) {
		super(activity);
		// Key listener for the day brightness bar; the menu key closes the static popup.
		keyListener = new MorePopupKeyListener(this);
		context = activity;
		moreView = LayoutInflater.from(activity).inflate(R.layout.dialog_below_more, null, false);
		popupWindow = new PopupWindow(activity);
		popupWindow.setContentView(moreView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(screenhigh);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// A background lets outside taps and the back key dismiss a focusable popup.
		ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(drawable);
		// Shown before its views are looked up and themed; the changes below still apply because
		// they act on the same inflated views.
		popupWindow.showAsDropDown(anchor);
		
		LinearLayout linearLayout =(LinearLayout) moreView.findViewById(R.id.below_more_LIN);
		Button textSizeMaxButton = (Button) moreView.findViewById(R.id.textSize_max);
		Button textSizeMinButton = (Button) moreView.findViewById(R.id.textSize_min);
		Button dayButton = (Button) moreView.findViewById(R.id.DayButton);
		Button nightButton = (Button) moreView.findViewById(R.id.NightButton);
		SeekBar dayLightBar = (SeekBar) moreView.findViewById(R.id.day_light_Bar);
		SeekBar nightLightBar = (SeekBar) moreView.findViewById(R.id.night_light_Bar);
		ImageView dayIcMin = (ImageView) moreView.findViewById(R.id.ic_min);
		ImageView dayIcMax = (ImageView) moreView.findViewById(R.id.ic_max);

		// Only one brightness bar is visible, and only that bar gets the saved progress. Both bars
		// share the caller's seek listener, so that listener hears from either one.
		if (isnight) {
		
			linearLayout.setBackgroundColor(0xff151515);
			textSizeMaxButton.setBackgroundResource(R.drawable.night_textsize_button);
			textSizeMinButton.setBackgroundResource(R.drawable.night_textsize_button);
			dayButton.setBackgroundResource(R.drawable.night_textsize_button);
			nightButton.setBackgroundResource(R.drawable.night_textsize_button);
			nightLightBar.setVisibility(View.VISIBLE);
			dayLightBar.setVisibility(View.GONE);
			nightLightBar.setProgress(progress);
			dayIcMin.setImageResource(R.drawable.night_light_icmin);
			dayIcMax.setImageResource(R.drawable.night_light_icmax);
			
		} else {
		
			linearLayout.setBackgroundColor(0xffffffff);
			textSizeMaxButton.setBackgroundResource(R.drawable.textsize_button);
			textSizeMinButton.setBackgroundResource(R.drawable.textsize_button);
			dayButton.setBackgroundResource(R.drawable.textsize_button);
			nightButton.setBackgroundResource(R.drawable.textsize_button);
			dayLightBar.setVisibility(View.VISIBLE);
			nightLightBar.setVisibility(View.GONE);
			dayLightBar.setProgress(progress);
			dayIcMin.setImageResource(R.drawable.day_light_icmin);
			dayIcMax.setImageResource(R.drawable.day_light_icmax);
			
		}
		
		// Sets the maximum of the day bar alone; the night bar keeps the maximum from its layout.
		dayLightBar.setMax(100);
		dayLightBar.setOnSeekBarChangeListener(seekBarListener);
		nightLightBar.setOnSeekBarChangeListener(seekBarListener);
		textSizeMaxButton.setFocusableInTouchMode(true);
		textSizeMinButton.setFocusableInTouchMode(true);
		dayLightBar.setFocusableInTouchMode(true);
		textSizeMaxButton.setOnClickListener(clickListener);
		textSizeMinButton.setOnClickListener(clickListener);
		dayButton.setOnClickListener(clickListener);
		nightButton.setOnClickListener(clickListener);
		// Only the day bar gets the menu-key listener.
		dayLightBar.setOnKeyListener(keyListener);
		
	}
	
	/* position 
	 * 0 表示 下方
	 * 1 同样显示在下方
	 * 2 表示 左方
	 * 3 表示 右方
	 * 4 表示 屏幕正中的位置*/
	public static void showPopup(View view, int position, int layout, int height, int width, Activity activity, OnDismissListener listener, boolean isnight) {
		
		// Any position other than 0 to 4 builds and stores the popup without showing it.
		context = activity;
		int[] location = new int[2];
		// Screen coordinates of view's top-left corner, used by positions 2 and 3.
		view.getLocationOnScreen(location);
		commentView = LayoutInflater.from(activity).inflate(layout,null);
		popupWindow = new PopupWindow(activity);
		// Unspecified, so the content measures at its natural size.
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measures the content at its natural size; the popup still takes the width and height
		// passed in.
		commentView.measure(heightMeasureSpec, widthMeasureSpec);
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		popupWindow.setContentView(commentView);
		// The keyboard pans the window instead of resizing it.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(drawable);
		// The interceptor closes the popup on touches above the comment list; for other layouts it
		// does nothing and lets touches through.
		popupWindow.setTouchInterceptor(new CommentTouchInterceptor(layout));
		if (isnight) {
			// Both theme methods change only the comment layout; other layouts are left as
			// inflated.
			applyCommentNightTheme(layout);
		} else {
			applyCommentDayTheme(layout);
		}
		
		switch(position) {
		
		case 0:
			popupWindow.showAsDropDown(view);
			break;
		case 1:
			popupWindow.showAsDropDown(view);
			break;
		case 2:
			// No gravity takes screen coordinates; the popup's right edge meets the view's left
			// edge. getWidth returns the width passed in, so this needs a pixel width: -1 shifts
			// by one pixel.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]-popupWindow.getWidth(), location[1]);
			break;
		case 3:
			// Position 3: the popup's left edge starts at view's right edge, level with its top.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]+view.getWidth(), location[1]);
			break;
		case 4:
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			break;
			
		}
		// Set after showing, yet before the user can dismiss the popup.
		popupWindow.setOnDismissListener(listener);
		
	}
	
	/**
	 * Needs the constructor or showPopup to have run first, since popupWindow starts out null.
	 */
	public static boolean isPopupShowing() {
		return popupWindow.isShowing();
	}
	
	/**
	 * Night colours for the comment layout: black frame, dark input bar and list, white input
	 * text, and a dim empty-list label.
	 */
	private static void applyCommentNightTheme(int layout) {
		switch (layout) {
		case R.layout.dialog_comment:
			FrameLayout frame = (FrameLayout)commentView.findViewById(R.id.dialog_comment_noneFrame);
			RelativeLayout inputBar = (RelativeLayout)commentView.findViewById(R.id.dialog_comment_LIN);
			EditText editText = (EditText)commentView.findViewById(R.id.dialog_comment_EditText);
			ImageView publishBtnImageView = (ImageView)commentView.findViewById(R.id.dialog_comment_publishBtn);
			LPullListView listView = (LPullListView) commentView.findViewById(R.id.mylv_comment);
			frame.setBackgroundColor(0xff000000);
			editText.setTextColor(Color.WHITE);
			inputBar.setBackgroundColor(0xff151515);
			editText.setBackgroundResource(R.drawable.night_pinglun_edittext_bg);
			publishBtnImageView.setImageResource(R.drawable.night_pinglun_btn1);
			listView.setBackgroundColor(0xff151515);
			((TextView)commentView.findViewById(R.id.nonePinglu)).setTextColor(0xff404040);
			break;
		}	
	}
	
	/**
	 * Day counterpart: white backgrounds, black input text and a light grey empty-list label.
	 */
	private static void applyCommentDayTheme(int layout) {
		switch (layout) {
		case R.layout.dialog_comment:
			FrameLayout frame = (FrameLayout)commentView.findViewById(R.id.dialog_comment_noneFrame);
			RelativeLayout inputBar = (RelativeLayout)commentView.findViewById(R.id.dialog_comment_LIN);
			EditText editText = (EditText)commentView.findViewById(R.id.dialog_comment_EditText);
			ImageView publishBtnImageView = (ImageView)commentView.findViewById(R.id.dialog_comment_publishBtn);
			LPullListView listView = (LPullListView) commentView.findViewById(R.id.mylv_comment);
			frame.setBackgroundColor(Color.WHITE);
			editText.setTextColor(Color.BLACK);
			inputBar.setBackgroundColor(Color.WHITE);
			editText.setBackgroundResource(R.drawable.pinglun_bg);
			publishBtnImageView.setImageResource(R.drawable.pinglun_btn);
			listView.setBackgroundColor(Color.WHITE);
			((TextView)commentView.findViewById(R.id.nonePinglu)).setTextColor(0xffcccccc);
			break;
		}	
	}
	
	/**
	 * Closes the most recently made popup; does nothing before the first one exists.
	 */
	public static void dismissPopup() {
		if(popupWindow!=null)
			popupWindow.dismiss();
	}
	
}
