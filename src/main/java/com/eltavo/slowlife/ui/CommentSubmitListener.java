/*
 * Sends the comment box's text as a new comment when the submit button is tapped. It needs both a
 * non-empty userId and non-empty text, and shows a toast when either is missing. Otherwise it
 * passes fatherId, the text and userId to the activity's requestData.
 */
package com.eltavo.slowlife.ui;

import android.view.View;

import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

import java.util.HashMap;

class CommentSubmitListener implements View.OnClickListener {

	final BaseActivity.CommentDialog owner;

	CommentSubmitListener(BaseActivity.CommentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// 发表评论
		String str = owner.baseActivity.commentEdit.getText().toString();
		LogUtil.log("评论信息：" + str);
		if (owner.baseActivity.userId == null || "".equals(owner.baseActivity.userId)) {
			ToastUtil.showToast(BaseActivity.activity, "请登录");
		} else {
			if (str != null && !"".equals(str)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("rt", "x");
				map.put("fatherid", owner.baseActivity.fatherId);
				map.put("content", str);
				map.put("userid", owner.baseActivity.userId);
				owner.baseActivity.requestData(map, false, owner.baseActivity.shareUrl);

			} else {
				ToastUtil.showToast(BaseActivity.activity, "请输入评论信息");
			}

		}
	}
}
