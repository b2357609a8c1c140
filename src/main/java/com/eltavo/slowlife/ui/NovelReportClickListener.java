/*
 * Handles the report button of a Details_NovelFragment. A user id is taken from the static
 * Details_NovelFragment.userId, falling back to the user preferences file. Without one a
 * LoginDialog opens; otherwise an AppDialog gets a map with rt, userid, the novel's id as inforid,
 * and infortype.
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

class NovelReportClickListener implements View.OnClickListener {
    NovelReportClickListener(Details_NovelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // userId is cached statically. It is read from preferences only while it is still the
        // empty string.
        if(TextUtils.isEmpty(Details_NovelFragment.userId)) {
            SharedPrefsDao prefs = new SharedPrefsDao(this.fragment.activity, AppConstants.userPrefsFile, Context.MODE_PRIVATE);
            Details_NovelFragment.userId = prefs.getString(AppConstants.userIdKey);
        }

        // If no user id is stored even after the preference lookup, a login is shown instead of
        // the dialog.
        if(TextUtils.isEmpty(Details_NovelFragment.userId)) {
            (new LoginDialog(this.fragment.activity)).show();
        } else {
            // Raw map with String keys and values, built fresh on each click so each dialog gets
            // its own.
            HashMap params = new HashMap();
            params.put("rt", "x");
            params.put("userid", com.eltavo.slowlife.ui.Details_NovelFragment.userId);
            // fragment.novel must be set before the button is tapped; its id names the reported
            // item.
            params.put("inforid", this.fragment.novel.getId());
            // infortype "2" marks a novel. The sentence report listener sends "1".
            params.put("infortype", "2");
            (new AppDialog(this.fragment.activity, params)).show();
        }

    }

    /**
     * Supplies the activity used as context for preferences and dialogs, and the novel being
     * shown.
     */
    final Details_NovelFragment fragment;
}
