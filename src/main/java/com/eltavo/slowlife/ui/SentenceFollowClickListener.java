/*
 * Handles a tap on the follow button in Details_SentenceFragment. It loads the static user id if
 * needed and shows a LoginDialog when there still is none. Otherwise it asks AttentionHelper to
 * follow the sentence's author, and answers a tap on one's own author entry with a toast. Taps are
 * throttled through the fragment's firstTime and secondTime fields, so only a tap more than one
 * second after the previous tap acts.
 */
package com.eltavo.slowlife.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.AttentionHelper;
import com.eltavo.slowlife.util.SharedPrefsDao;
import com.eltavo.slowlife.util.ToastUtil;
import com.eltavo.slowlife.view.LoginDialog;

class SentenceFollowClickListener implements View.OnClickListener {
    SentenceFollowClickListener(Details_SentenceFragment fragment, ImageView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // userId is cached statically. It is filled from the stored user id only while it is
        // still the empty string.
        if(TextUtils.isEmpty(Details_SentenceFragment.userId)) {
            SharedPrefsDao prefs = new SharedPrefsDao(this.fragment.activity, AppConstants.userPrefsFile, Context.MODE_PRIVATE);
            Details_SentenceFragment.userId = prefs.getString(AppConstants.userIdKey);
        }

        if(TextUtils.isEmpty(Details_SentenceFragment.userId)) {
            (new LoginDialog(this.fragment.activity)).show();
        } else if(!TextUtils.isEmpty(Details_SentenceFragment.userId) && !this.fragment.sentence.getUserId().equals("0")) {
            this.fragment.secondTime = System.currentTimeMillis();
            // interval counts from the previous tap that reached this branch, whether or not that
            // tap acted. For example, taps at 10000 and 10600 ms give an interval of 600, so the
            // second tap does nothing but still becomes firstTime.
            long interval = this.fragment.secondTime - this.fragment.firstTime;
            AttentionHelper helper;
            // Following needs a null tag on the clicked view, so a view that carries any tag is
            // skipped. AttentionHelper receives the ImageView given to the constructor, not v.
            if(v.getTag() == null && !Details_SentenceFragment.userId.equals(this.fragment.sentence.getUserId()) && interval > 1000L) {
                helper = new AttentionHelper(this.fragment.activity);
                helper.follow(this.fragment.sentence.getUserId(), Details_SentenceFragment.userId, this.view);
            } else if(Details_SentenceFragment.userId.equals(this.fragment.sentence.getUserId()) && interval > 1000L) {
                ToastUtil.showToast(this.fragment.activity, "无法关注自己");
            }

            this.fragment.firstTime = this.fragment.secondTime;
        }

    }

    final Details_SentenceFragment fragment;
    private final ImageView view;
}
