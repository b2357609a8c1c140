/*
 * Feedback screen where the user types text. InputLengthWatcher reacts to edits, and
 * FeedbackClickListener handles the back and confirm buttons. submitFeedback shows the loading
 * dialog and posts the text with the saved user id to the feedback endpoint.
 * FeedbackResultCallback receives the reply.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.ActivityHelper;
import com.eltavo.slowlife.util.AppDialog;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.SharedPrefsDao;

import java.util.HashMap;
import java.util.Map;

public class SetingFankuiActivity extends Activity {

    private ImageView backButton, sureButton;
    private String userId;
    Activity activity;
    TextView countView;
    EditText feedbackInput;
    AppDialog loadingDialog;
    CharSequence text = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_fankui);
        activity = this;
        ActivityHelper.addActivity(this);
        // The user id is read once from the private user prefs file when the screen is created and
        // sent with every submission.
        userId = (new SharedPrefsDao(activity, AppConstants.userPrefsFile, Activity.MODE_PRIVATE)).getString(AppConstants.userIdKey);
        loadingDialog = new AppDialog(activity);
        initViews();
    }

    private void initViews() {
        feedbackInput = (EditText) this.findViewById(R.id.Fankui);
        countView = (TextView) this.findViewById(R.id.fankui_count);
        backButton = (ImageView) findViewById(R.id.details_title_back);
        sureButton = (ImageView) findViewById(R.id.sure);
        feedbackInput.setEnabled(true);
        feedbackInput.addTextChangedListener(textWatcher);
        sureButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

    }

    /**
     * These field initializers run while the object is constructed, before onCreate, so initViews
     * finds both listeners ready to attach.
     */
    private TextWatcher textWatcher = new InputLengthWatcher(this);
    private OnClickListener clickListener = new FeedbackClickListener(this);


    final void submitFeedback(String text) {
        // The dialog is shown before the request is posted, so it stays visible while the reply is
        // awaited.
        loadingDialog.show();
        Map params = new HashMap();
        params.put("rt", "x");
        params.put("content", text);
        params.put("userid", userId);
        new HttpPostTask("/islowlife/feedback.action", params, new FeedbackResultCallback(this));
    }


}
