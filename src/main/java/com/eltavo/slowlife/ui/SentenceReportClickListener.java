/*
 * Handles the report button on a sentence details page. It first makes sure a user id is known,
 * reading it from the user preferences when the shared static copy is empty. It then either asks a
 * guest to log in or opens the report dialog with the request fields for this sentence.
 */
package com.eltavo.slowlife.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.AppDialog;
import com.eltavo.slowlife.util.SharedPrefsDao;
import com.eltavo.slowlife.view.LoginDialog;

import java.util.HashMap;

class SentenceReportClickListener implements View.OnClickListener {
    SentenceReportClickListener(Details_SentenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The static id is shared by every page, so once one click has loaded it, later clicks
        // skip the preferences read.
        if(TextUtils.isEmpty(Details_SentenceFragment.userId)) {
            SharedPrefsDao prefs = new SharedPrefsDao(this.fragment.activity, AppConstants.userPrefsFile, Context.MODE_PRIVATE);
            Details_SentenceFragment.userId = prefs.getString(AppConstants.userIdKey);
        }

        // With no stored user id, a login is shown instead of the report dialog.
        if(TextUtils.isEmpty(Details_SentenceFragment.userId)) {
            (new LoginDialog(this.fragment.activity)).show();
        } else {
            HashMap params = new HashMap();
            params.put("rt", "x");
            params.put("userid", Details_SentenceFragment.userId);
            params.put("inforid", this.fragment.sentence.getId());
            // infortype "1" marks a sentence. The novel report listener sends "2".
            params.put("infortype", "1");
            (new AppDialog(this.fragment.activity, params)).show();
        }

    }

    final Details_SentenceFragment fragment;
}
