/*
 * Shows the fixed publish-success toast through ToastUtil; the context is only passed on.
 */
package com.eltavo.slowlife.view;

import android.content.Context;

import com.eltavo.slowlife.util.ToastUtil;

/**
 * Notice that a post was published. It is a toast, so it stays on screen after the publishing
 * activity, which finishes right after calling show.
 */
public class PublishDialogHelper {

	public static void show(Context context) {
		ToastUtil.showToast(context, "发布成功");
	}
}
