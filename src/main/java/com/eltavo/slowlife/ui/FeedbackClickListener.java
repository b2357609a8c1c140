/*
 * Handles two buttons on the SetingFankuiActivity screen: back finishes the activity, and confirm
 * submits the typed feedback. Submission goes ahead only while the length in activity.text, which
 * InputLengthWatcher keeps, is at most 200. Over that limit a toast is shown, and empty input is
 * ignored without any message.
 */
package com.eltavo.slowlife.ui;

import android.view.View;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.util.ToastUtil;

class FeedbackClickListener implements View.OnClickListener {

	final SetingFankuiActivity activity;

    FeedbackClickListener(SetingFankuiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	if (v.getId() == R.id.sure) {
            String feedback =activity.feedbackInput.getText().toString();
            if (activity.text.length()<=200) {
                if (feedback != null && !feedback.isEmpty()) {
                    activity.submitFeedback(feedback);
                }
            }else {
                ToastUtil.showToast(activity.activity, "输入字数超出限制");
            }
        }
        if (v.getId() == R.id.details_title_back) {
            activity.finish();
        }
	}
}
