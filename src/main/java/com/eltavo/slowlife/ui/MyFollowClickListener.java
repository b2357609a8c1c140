/*
 * Handles taps on the follow screen. The title bar opens the follow-list popup, and the "All"
 * entry switches the feed to every followed user. Each row's follow button toggles following for
 * that row's user. Follow taps are throttled through followClicked, lastClickTime and warningShown
 * on the activity: the first tap goes straight through, and later ones only when at least 2000 ms
 * have passed since the last accepted tap.
 */
package com.eltavo.slowlife.ui;

import android.view.View;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;
import com.eltavo.slowlife.view.MyButton;

/**
 * 点击事件
 *
 */
class MyFollowClickListener implements View.OnClickListener {

    final MyFollowActivity activity;

     MyFollowClickListener(MyFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_basetitle_LIN:
                activity.dialogView = activity.showPopup(R.layout.dialog_myfollow, activity.followActivity);
               activity. setupDialog();
                break;
            case R.id.dialog_myfollow_All:
                // Clearing the static selection and setting allSelected mark that no single
                // followed user is chosen; the feed URL and user id are set before loadFirstPage
                // is called.
                MyFollowActivity.selectedFollowIds = null;
                activity.allSelected = true;
                activity.allButton.setTextColor(0xff79b1a4);
                activity.setTitle("全部");
                activity.dismissPopup();
                activity.hideIconLayout();
                activity.setUrl("/user/ganbgzt");
                activity.setUserId(activity.userKey);
                LogUtil.log("获取全部关注人的动态");
                activity.loadFirstPage();
                break;
            case R.id.dialog_myfollow_Follow:
                if (!activity.followClicked) {
                    activity.followClicked = true;
                    activity.lastClickTime = System.currentTimeMillis();
                    activity.followButton = (MyButton) v;
                    // The button carries its row position, which is used to look up that row's
                    // follow record: its id is used to unfollow and its target user id to follow.
                    int position = activity.followButton.getPosition();
                    activity.tempTargetId = activity.followList.get(position).getId();
                    activity.tempUserId = activity.followList.get(position).getToUserId();//关注人的userid
                    // The label picks the action: "关注" (follow) adds a follow and "已关注" (followed)
                    // removes one, while any other label does nothing.
                    if (activity.followButton.getText().equals("关注")) {
                        activity.addFollow(activity.tempUserId, activity.userKey, activity.followButton);
                    } else if (activity.followButton.getText().equals("已关注")) {
                        activity.unfollowUser(activity.tempTargetId, activity.userKey, activity.followButton);
                    }
                } else {
                    activity.clickTime = System.currentTimeMillis();
                    // Example: with the last accepted tap at 10000 ms, a tap at 11500 ms gives
                    // 1500, below 2000, so it is rejected; a tap at 12000 ms is accepted and
                    // becomes the new lastClickTime.
                    if ((activity.clickTime - activity.lastClickTime) >= 2000) {
                        activity.followButton = (MyButton) v;
                        int position = activity.followButton.getPosition();
                        activity.tempTargetId = activity.followList.get(position).getId();
                        activity.tempUserId = activity.followList.get(position).getToUserId();//关注人的userid
                        if (activity.followButton.getText().equals("关注")) {
                            activity.addFollow(activity.tempUserId, activity.userKey, activity.followButton);
                        } else if (activity.followButton.getText().equals("已关注")) {
                            activity.unfollowUser(activity.tempTargetId, activity.userKey, activity.followButton);

                        }
                        activity.lastClickTime = activity.clickTime;
                        activity.warningShown = false;
                    } else {
                        // warningShown limits the warning to once per run of rejected clicks; an
                        // accepted click resets it.
                        if (!activity.warningShown) {
                            ToastUtil.showToast(activity.followActivity, "亲不要频繁操作...");
                            activity.warningShown = true;
                        }
                    }
                }
                break;

        }
    }

}
