/*
 * Wraps one Dialog in three forms, chosen by constructor: a loading animation, a share panel whose
 * four targets pass touches to the caller's listener, and a report form. The report form's
 * listeners hold this object and share its package-private fields. ReportCheckListener writes
 * reportType and swaps the option icons. The submit listener reads reportType and calls
 * submitReport, and ReportCallback closes the dialog when the post answers. The outside-tap
 * listeners compare the touch point with the panel bounds and call dismiss.
 */
package com.eltavo.slowlife.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltavo.slowlife.R;

import java.util.HashMap;

public class AppDialog {
	
	Drawable selectedIcon,unselectedIcon;
	/**
	 * Set only by the loading constructor; the other two leave it null, which is why show, dismiss
	 * and isAnimating check it first.
	 */
	private AnimationDrawable animation ;
	ImageView huluImage,imageBg,yesButton,cancelButton;
	RadioGroup radioGroup;
	RadioButton option1,option2,option3,option4;
	Dialog dialog;
	LinearLayout shareLayout;
	RelativeLayout reportLayout;
	/**
	 * Report category sent while no radio button has changed it; ReportCheckListener overwrites it
	 * with "1" to "4".
	 */
	String reportType = "3";
	
	/**
	 * Loading form: the layout image's drawable must be an AnimationDrawable or the cast fails;
	 * show starts it and dismiss stops it.
	 */
	public AppDialog(Activity context){
		dialog = new Dialog(context, R.style.JuhuaTheme);
		View juhua = LayoutInflater.from(context).inflate(R.layout.hulu, null);
		dialog.setContentView(juhua);
		huluImage = (ImageView) juhua.findViewById(R.id.hulu_iv);
		animation = (AnimationDrawable) huluImage.getDrawable();

	}
	
	public AppDialog(Activity context,View.OnTouchListener onTouchListener,boolean isnight){
		dialog = new Dialog(context, R.style.JuhuaTheme);
		View juhua = LayoutInflater.from(context).inflate(R.layout.dialog_shared, null);
		dialog.setContentView(juhua);
		shareLayout = (LinearLayout) juhua.findViewById(R.id.shared_dialog);
		if(isnight)
			shareLayout.setBackgroundResource(R.drawable.night_share_bg);
		else
			shareLayout.setBackgroundResource(R.drawable.day_share_bg);
		// The four share targets go into static fields of TextViewRegistry.TextViews, so building
		// another share dialog replaces the ones set here.
		TextViewRegistry.TextViews.momentsText=(TextView)juhua.findViewById(R.id.pyquan_btn);
		TextViewRegistry.TextViews.qzoneText=(TextView)juhua.findViewById(R.id.qzone_btn);
		TextViewRegistry.TextViews.tencentWeiboText=(TextView)juhua.findViewById(R.id.tenxunweibo);
		TextViewRegistry.TextViews.sinaText=(TextView)juhua.findViewById(R.id.sina_btn);
		TextViewRegistry.TextViews.momentsText.setOnTouchListener(onTouchListener);
		TextViewRegistry.TextViews.qzoneText.setOnTouchListener(onTouchListener);
		TextViewRegistry.TextViews.tencentWeiboText.setOnTouchListener(onTouchListener);
		TextViewRegistry.TextViews.sinaText.setOnTouchListener(onTouchListener);
		// Touches on the backdrop close the dialog when they end outside shareLayout.
		juhua.findViewById(R.id.share_imageBg).setOnTouchListener(new ShareOutsideTouchListener(this));
		
	}
	
	
	public AppDialog(Activity context, HashMap argsMap) {
		
		dialog = new Dialog(context, R.style.JuhuaTheme);
		View juhua = LayoutInflater.from(context).inflate(R.layout.dialog_jubao, null);
		dialog.setContentView(juhua);
		selectedIcon = context.getResources().getDrawable(R.drawable.radiobutton_selected);
		unselectedIcon = context.getResources().getDrawable(R.drawable.radiobutton_noselected);

		// Looked up on the dialog, which works because setContentView has already installed the
		// layout.
		reportLayout = (RelativeLayout) dialog.findViewById(R.id.dialog_jubaoFame);
		imageBg = (ImageView) dialog.findViewById(R.id.jubao_imageBg);
		radioGroup = (RadioGroup) dialog.findViewById(R.id.jubao_RadioGroup);
		option1 = (RadioButton) dialog.findViewById(R.id.jubao1);
		option2 = (RadioButton) dialog.findViewById(R.id.jubao2);
		option3 = (RadioButton) dialog.findViewById(R.id.jubao3);
		option4 = (RadioButton) dialog.findViewById(R.id.jubao4);
		yesButton = (ImageView) dialog.findViewById(R.id.jubao_Yes);
		cancelButton = (ImageView) dialog.findViewById(R.id.jubao_cancel);
		
		juhua.findViewById(R.id.jubao_imageBg).setOnTouchListener(new ReportOutsideTouchListener(this));
		
		radioGroup.setOnCheckedChangeListener(new ReportCheckListener(this));
		// argsMap and the activity are passed on to submitReport each time the yes button is
		// pressed.
		yesButton.setOnTouchListener(new ReportSubmitListener(this, argsMap, context));
		cancelButton.setOnTouchListener(new ReportCancelListener(this));
		
	}

	public void show(){
		if(animation!=null)
			animation.start();
		dialog.show();
	}
	
	public void dismiss(){
		if(animation!=null){
			animation.stop();
		}
		dialog.dismiss();
	}
	
	public boolean isAnimating(){
		return animation!=null?animation.isRunning():false;
	}
	
	public boolean isShowing(){
		return dialog.isShowing();
	}
	
	/**
	 * huluImage is assigned only by the loading constructor.
	 */
	public void resetBackground(){
		huluImage.setBackgroundResource(R.drawable.hulu_bg);
	}
	
	/**
	 * Adds the category and a fixed words value to the caller's map, so each report overwrites the
	 * keys of the last one. It then starts the post at once; ReportCallback dismisses this dialog
	 * and shows the outcome.
	 */
	void submitReport(HashMap argsMap, Activity context, String reportType){
		
		argsMap.put("reporttype", reportType);
		argsMap.put("words", "空");
		new HttpPostTask("/report.action", argsMap, new ReportCallback(this, context));
	}	

}
