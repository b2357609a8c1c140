/*
 * Keeps the feedback screen's character counter in step with the input. beforeTextChanged stores
 * the sequence in activity.text, and afterTextChanged and FeedbackClickListener both read its
 * length. The counter shows length/200 in white up to the limit, and a minus-prefixed count in red
 * past it.
 */
package com.eltavo.slowlife.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class InputLengthWatcher implements TextWatcher {

	final SetingFankuiActivity activity;

    private int selectionStart, selectionEnd;
    

    InputLengthWatcher(SetingFankuiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

        activity.text = s;

    }

    @Override
    public void afterTextChanged(Editable s) {

        selectionStart =activity.feedbackInput.getSelectionStart();
        selectionEnd = activity.feedbackInput.getSelectionEnd();
        // For example, 205 characters shows "-205/200" in red.
        if (activity.text.length() <= 200) {
            activity.countView.setTextColor(Color.WHITE);
            activity.countView.setText(activity.text.length() + "/200");
        } else {
            activity.countView.setText("-" + (activity.text.length()) + "/200");
            activity.countView.setTextColor(Color.RED);
        }

    }

}
