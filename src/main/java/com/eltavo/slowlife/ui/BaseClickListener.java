/*
 * Routes taps from the bottom bar and from the more popup to actions on the owning BaseActivity.
 * Collect, discuss and share first check userId. More opens MorePopupWindow, and the day and night
 * buttons later restyle that popup's static moreView, so the popup must be opened before those
 * buttons are tapped. The listener reads and writes the activity's collectedId,
 * repeatCollectWarning, shareDialog, dayStyleApplied and nightStyleApplied. It also writes the
 * static BaseActivity.nightMode, which MusicFragmentClickListener reads to pick its icons.
 */
package com.eltavo.slowlife.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.util.AppDialog;
import com.eltavo.slowlife.util.AttentionHelper;
import com.eltavo.slowlife.util.MorePopupWindow;
import com.eltavo.slowlife.util.ToastUtil;
import com.eltavo.slowlife.view.LoginDialog;

/**
 * Keeps the owning activity for its instance fields. Shared views and flags are reached through
 * BaseActivity's static activity, bottomBar and nightMode.
 */
class BaseClickListener implements View.OnClickListener {
	
	final BaseActivity activity;
	
	BaseClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {

        switch (v.getId()) {
            // Collect, discuss and share each open the login dialog instead of acting when userId
            // is empty.
            case R.id.base_below_collect:
                if ("".equals(activity.userId)) {
                    LoginDialog dialog = new LoginDialog(BaseActivity.activity);
                    dialog.show();
                } else {
                    // 添加到收藏
                    if (activity.collectedId != activity.getFatherId()) {
                        // collectedId remembers the last father id collected here, so a second tap
                        // on the same item does not call AttentionHelper again. For example, the
                        // first tap on an item collects it and arms the warning. The second tap
                        // shows the repeat toast once and disarms it, and a third tap shows
                        // nothing.
                        activity.collectedId = activity.getFatherId();
                        //收藏
                        AttentionHelper collectHelper = new AttentionHelper(
                                BaseActivity.activity);
                        collectHelper.collect(activity.getFatherId(), activity.userId,activity.praiseUrl);
                        activity.repeatCollectWarning = true;
                    } else {
                        // The flag limits the repeat toast to one per collect; only a new
                        // successful collect arms it again.
                        if (activity.repeatCollectWarning) {
                            ToastUtil.showToast(BaseActivity.activity, "不能重复收藏");
                            activity.repeatCollectWarning = false;
                        }
                    }

                }
                break;
            case R.id.base_below_discuss:
                if ("".equals(activity.userId)) {
                    LoginDialog dialog = new LoginDialog(BaseActivity.activity);
                    dialog.show();
                } else {
                    // The bar's on-screen y is scaled to two thirds before it goes to showPopup:
                    // with the bar at y = 1200, the value passed is 800.
                    int[] xy = new int[2];
                    BaseActivity.bottomBar.getLocationOnScreen(xy);
                    // The shadow shown here is hidden again by CommentPopupDismissListener when the
                    // popup closes.
                    activity.shadowView.setVisibility(View.VISIBLE);
                    CommentPopupDismissListener onDismissListener = new CommentPopupDismissListener(this) ;
                    MorePopupWindow.showPopup(BaseActivity.bottomBar, 0,
                            R.layout.dialog_comment, xy[1] * 2 / 3, -1,
                            BaseActivity.activity, onDismissListener, BaseActivity.nightMode);

                    // Each discuss tap builds a new CommentDialog on this activity after showPopup
                    // has been called.
                    activity.new CommentDialog().initCommentDialog();
                }

                break;
            case R.id.base_below_share:
                if ("".equals(activity.userId)) {
                    LoginDialog dialog = new LoginDialog(BaseActivity.activity);
                    dialog.show();
                } else {
                    //分享
                    activity.shareDialog = new AppDialog(BaseActivity.activity, activity.touchListener, BaseActivity.nightMode);
                    // Each share tap builds a fresh AppDialog and stores it in shareDialog,
                    // replacing any earlier reference.
                    activity.shareDialog.show();
                }
                break;
            case R.id.base_below_more:
                // The more popup gets one fifth of the more button's screen y (y = 1000 gives
                // 200), plus the current night flag and brightnessLevel so it opens in the
                // matching style.
                int[] xy = new int[2];
                activity.moreButton.getLocationOnScreen(xy);
                new MorePopupWindow(BaseActivity.bottomBar, BaseActivity.activity,
                        xy[1] / 5, activity.clickListener, BaseActivity.nightMode,
                        activity.brightnessLevel, activity.new BrightnessListener());

                break;
            case R.id.textSize_max:
                // onTextSizeSelected receives 1 for the larger text size and 2 for the smaller one.
                activity.onTextSizeSelected(1);
                break;
            case R.id.textSize_min:
                activity.onTextSizeSelected(2);
                break;
            case R.id.DayButton:

                // nightMode is written first, so it already reads false when switchToDayMode and
                // onNightModeChanged run. Clearing nightStyleApplied lets a later night tap
                // restyle the popup again.
                BaseActivity.nightMode = false;
                activity.nightStyleApplied = false;
                activity.switchToDayMode();
                // The listener passes the new static value rather than a literal, so both mode
                // buttons share this call.
                activity.onNightModeChanged(BaseActivity.nightMode);
                // dayStyleApplied stops repeated day taps from restyling the popup. The views come
                // from the static MorePopupWindow.moreView, so the more popup has to exist
                // already.
                if (!activity.dayStyleApplied) {
                    LinearLayout ll_bg = (LinearLayout) MorePopupWindow.moreView
                            .findViewById(R.id.below_more_LIN);
                    Button textMax = (Button) MorePopupWindow.moreView
                            .findViewById(R.id.textSize_max);
                    Button textMin = (Button) MorePopupWindow.moreView
                            .findViewById(R.id.textSize_min);
                    Button dayButton = (Button) MorePopupWindow.moreView
                            .findViewById(R.id.DayButton);
                    Button nightButton = (Button) MorePopupWindow.moreView
                            .findViewById(R.id.NightButton);
                    SeekBar mBar1 = (SeekBar) MorePopupWindow.moreView
                            .findViewById(R.id.day_light_Bar);
                    SeekBar nightBar1 = (SeekBar) MorePopupWindow.moreView
                            .findViewById(R.id.night_light_Bar);
                    ImageView imgMin = (ImageView) MorePopupWindow.moreView
                            .findViewById(R.id.ic_min);
                    ImageView imgMax = (ImageView) MorePopupWindow.moreView
                            .findViewById(R.id.ic_max);
                    // Day palette: white background, day button drawables, and the day brightness
                    // bar shown at brightnessLevel with the night bar hidden.
                    ll_bg.setBackgroundColor(0xffffffff);
                    textMax.setBackgroundResource(R.drawable.textsize_button);
                    textMin.setBackgroundResource(R.drawable.textsize_button);
                    dayButton.setBackgroundResource(R.drawable.textsize_button);
                    nightButton.setBackgroundResource(R.drawable.textsize_button);
                    mBar1.setVisibility(View.VISIBLE);
                    nightBar1.setVisibility(View.GONE);
                    mBar1.setProgress(activity.brightnessLevel);
                    imgMin.setImageResource(R.drawable.day_light_icmin);
                    imgMax.setImageResource(R.drawable.day_light_icmax);
                    activity.dayStyleApplied = true;
                }

                break;
            case R.id.NightButton:
                // Mirrors the day branch: dayStyleApplied is cleared so a later day tap restyles
                // the popup.
                BaseActivity.nightMode = true;
                activity.dayStyleApplied = false;
                activity.switchToNightMode();

                activity.onNightModeChanged(BaseActivity.nightMode);

                if (!activity.nightStyleApplied) {
                    LinearLayout ll_bg1 = (LinearLayout) MorePopupWindow.moreView
                            .findViewById(R.id.below_more_LIN);
                    Button textMax1 = (Button) MorePopupWindow.moreView
                            .findViewById(R.id.textSize_max);
                    Button textMin1 = (Button) MorePopupWindow.moreView
                            .findViewById(R.id.textSize_min);
                    Button dayButton1 = (Button) MorePopupWindow.moreView
                            .findViewById(R.id.DayButton);
                    Button nightButton1 = (Button) MorePopupWindow.moreView
                            .findViewById(R.id.NightButton);
                    SeekBar mBar2 = (SeekBar) MorePopupWindow.moreView
                            .findViewById(R.id.day_light_Bar);
                    SeekBar nightBar2 = (SeekBar) MorePopupWindow.moreView
                            .findViewById(R.id.night_light_Bar);
                    ImageView imgMin1 = (ImageView) MorePopupWindow.moreView
                            .findViewById(R.id.ic_min);
                    ImageView imgMax1 = (ImageView) MorePopupWindow.moreView
                            .findViewById(R.id.ic_max);
                    // Dark counterpart of the day styling. Only one brightness bar is visible at a
                    // time, and both are set from the same brightnessLevel.
                    ll_bg1.setBackgroundColor(0xff151515);
                    textMax1.setBackgroundResource(R.drawable.night_textsize_button);
                    textMin1.setBackgroundResource(R.drawable.night_textsize_button);
                    dayButton1.setBackgroundResource(R.drawable.night_textsize_button);
                    nightButton1.setBackgroundResource(R.drawable.night_textsize_button);
                    nightBar2.setVisibility(View.VISIBLE);
                    mBar2.setVisibility(View.GONE);
                    nightBar2.setProgress(activity.brightnessLevel);
                    imgMin1.setImageResource(R.drawable.night_light_icmin);
                    imgMax1.setImageResource(R.drawable.night_light_icmax);

                    activity.nightStyleApplied = true;
                }
                break;

            default:
                break;
        }
	}
	
}
