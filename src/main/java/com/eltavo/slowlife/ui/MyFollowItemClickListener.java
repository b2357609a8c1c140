/*
 * Switches the follow screen's feed to one followed user when a row in the follow popup is tapped.
 * Rows whose button reads "关注" (not followed) only show a toast. A followed row records its id in
 * the static selectedFollowIds array and shows the user's name and icon in the title. It then
 * closes the popup and loads that user's first feed page.
 */
package com.eltavo.slowlife.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;
import com.eltavo.slowlife.view.MyButton;

class MyFollowItemClickListener implements AdapterView.OnItemClickListener {

    final MyFollowActivity activity;

    MyFollowItemClickListener(MyFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
             long id) {
         MyButton button = (MyButton) view.findViewById(R.id.dialog_myfollow_Follow);
         if (button.getText().equals("关注")) {
             ToastUtil.showToast(activity.followActivity, "您已取消关注此人");
         } else if (button.getText().equals("已关注")) {
             activity.allSelected = false;
             TextView nameView = (TextView) view.findViewById(R.id.dialog_myfollow_nameText);
             ImageView iconView = (ImageView) view.findViewById(R.id.dialog_myfollow_pic);
             TextView colorView = (TextView) view.findViewById(R.id.dialog_myfollow_nameText);
             //获取选中的关注人id
             if (activity.followList.size() > 500) {
                 MyFollowActivity.selectedFollowIds = new int[activity.followList.size()];
             } else {
                 MyFollowActivity.selectedFollowIds = new int[500];
             }

             // Integer.parseInt throws NumberFormatException if the record's id is not a plain
             // number.
             MyFollowActivity.selectedFollowIds[position] = Integer.parseInt(activity.followList.get(position).getId());

            String followName = (String) nameView.getText();
            activity.setFollowIcon(iconView.getDrawable());
            activity.showIconLayout();
            colorView.setTextColor(0xff79b1a4);
            activity.setTitle(followName);
            activity.dismissPopup();
            activity.tempUserId = activity.followList.get(position).getToUserId();
            activity.setUserId(activity.tempUserId);
            activity.setUrl("/user/getnuid.action");
            LogUtil.log("获取" + followName + "动态");
            activity.loadFirstPage();
         }
    }


}
