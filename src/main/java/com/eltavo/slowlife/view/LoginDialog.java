/*
 * Builds and shows a new two-button alert each time show is called. Only the positive button acts,
 * by starting LoginActivity from the given context; the negative button just closes the dialog.
 */
package com.eltavo.slowlife.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.eltavo.slowlife.ui.LoginActivity;

/**
 * Tells a guest that the action needs a login. Agreeing opens LoginActivity with FromWhere
 * "Other", so after logging in it finishes and the user is back on this screen.
 */
public class LoginDialog {

	/**
	 * Used both to build the dialog and to start the login screen.
	 */
	private final Context context;

	public LoginDialog(Context context) {
		this.context = context;
	}

	public void show() {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("登录后才能使用此功能，现在去登录吗？")
				.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("FromWhere", "Other");
						context.startActivity(intent);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
