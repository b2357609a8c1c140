/*
 * Runs third-party login through ShareSDK with Sina Weibo or QZone. The SDK reports each
 * authorization outcome to this listener, which packs it into a Message and handles it through the
 * Handler built in onCreate. On success it keeps the platform's user id, name and icon in fields,
 * shows a loading dialog and posts a login request, whose response goes to LoginResponseHandler.
 * registerUser builds the matching registration request. The enter button skips login and returns
 * to Home unless the caller marked itself "Other".
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.AppDialog;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.SharedPrefsDao;

import java.util.HashMap;

public class LoginActivity extends Activity implements Handler.Callback, View.OnClickListener,
		PlatformActionListener {

	SharedPrefsDao userPrefs;

	ImageView bgView;
	ImageView sinaButton;
	ImageView qqButton;
	ImageView enterButton;

	String fromWhere = "";
	String registeredUserId;

	AppDialog loadingDialog;

	private Handler handler;

	private String openId;
	String userName; 
	String userIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ShareSDK.initSDK(this);

		initViews();

		loadingDialog = new AppDialog(this);
		loadingDialog.resetBackground();

		Intent intent = getIntent();
		// A missing extra is treated as "enterHome".
		fromWhere = intent.getStringExtra("FromWhere");
		if (fromWhere == null) {
			fromWhere = "enterHome";
		}
		// Created last, but callbacks only begin after a click calls authorize, so the handler is
		// set by then.
		this.handler = new Handler(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (loadingDialog.isAnimating()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 初始化时相关控件加载
	 */
	void initViews() {
		final int[] backs = new int[] { R.drawable.image1, R.drawable.image2 };
		// Math.random() lies in [0, 1), so the product lies in [0, 2) and the cast yields 0 or 1;
		// for example, 0.73 × 2 = 1.46 becomes index 1.
		int selection = (int) (Math.random() * backs.length);
		bgView = (ImageView) findViewById(R.id.bg);
		sinaButton = (ImageView) findViewById(R.id.login_sina);
		qqButton = (ImageView) findViewById(R.id.login_qq);
		enterButton = (ImageView) findViewById(R.id.login_enter);

		bgView.setBackgroundResource(backs[selection]);

		sinaButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.login_sina:
			authorize(ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME));
			break;

		case R.id.login_qq:
			authorize(ShareSDK.getPlatform(LoginActivity.this, QZone.NAME));
			break;

		case R.id.login_enter:
			if (!fromWhere.equals("Other")) {
				Intent intent = new Intent(LoginActivity.this, Home.class);
				// CLEAR_TOP clears the activities above an existing Home in the task instead of
				// stacking another Home on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			break;
		}
	}

	// 回调设置
	public void authorize(Platform plat) {
		// The listener is set before authorize so that onComplete, onError and onCancel receive
		// the outcome.
		plat.setPlatformActionListener(this);
		plat.authorize();
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// arg1 holds the outcome code (1 complete, 2 error, 3 cancel), arg2 the action and obj the
		// platform; handleMessage decodes them the same way.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		// 发送消息
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		LogUtil.log("授权完成-----");
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		// 发送消息
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		// 发送消息
		handler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
		// text starts as the action name and is replaced for the three known outcomes; whatever
		// remains is logged.
		String text = actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: {
			userPrefs = new SharedPrefsDao(LoginActivity.this,
					AppConstants.userPrefsFile, MODE_PRIVATE);
			// 成功
			text = plat.getName() + " get token";
			
			// The identity is read from the platform's stored data and kept in fields, because the
			// login request and registerUser both send openId as the username.
			openId = plat.getDb().getUserId();
			userName = plat.getDb().getUserName();
			userIcon = plat.getDb().getUserIcon();
			loadingDialog.show();

			loginToServer(openId, "/user/login.action");
		}
			break;
		case 2: {
			// 失败
			text = plat.getName() + " caught error";
		}
			break;
		case 3: {
			// 取消
			text = plat.getName() + " authorization canceled";
		}
			break;
		}
		LogUtil.log(text);
		return false;
	}

	public static String actionToString(int action) {
		// Any value outside the listed action constants maps to "UNKNOWN".
		String text = "";
		switch (action) {
		case Platform.ACTION_AUTHORIZING: {
			text = "ACTION_AUTHORIZING";
		}
			break;
		case Platform.ACTION_GETTING_FRIEND_LIST: {
			// 获取用户信息好友列表
			text = "ACTION_GETTING_FRIEND_LIST";
		}
			break;
		case Platform.ACTION_SENDING_DIRECT_MESSAGE: {
			text = "ACTION_SENDING_DIRECT_MESSAGE";
		}
			break;
		case Platform.ACTION_FOLLOWING_USER: {
			// 获取关注列表用户资料列表 关注成功
			text = "ACTION_FOLLOWING_USER";
		}
			break;
		case Platform.ACTION_TIMELINE: {
			// 时间轴消息
			text = "ACTION_TIMELINE";
		}
			break;
		case Platform.ACTION_USER_INFOR: {
			// 用户资料
			text = "ACTION_USER_INFOR";
		}
			break;
		case Platform.ACTION_SHARE: {
			// 分享
			text = "ACTION_SHARE";
		}
			break;
		default: {
			text = "UNKNOWN";
		}
			break;
		}
		return text;
	}

	/**
	 * 用户注册
	 */
	public void registerUser(String url, String loginName, String userIcon) {
		// Registration sends the openId field as the username, the shared account password, fixed
		// security values, and the given nickname and icon URL; the reply goes to
		// RegisterCallback.
		HashMap argsMap = new HashMap();
		argsMap.put("rt", "x");
		argsMap.put("username", openId); // 第三方平台用户ID
		argsMap.put("password", AppConstants.accountPassword);

		argsMap.put("safequestion", "default");
		argsMap.put("safeanswer", "default");
		argsMap.put("uuid", "default");

		argsMap.put("nickname", loginName);
		argsMap.put("logoimgsrc", userIcon);

		new HttpPostTask(url, argsMap,
				new RegisterCallback(this));
	}

	/**
	 * 用户登陆
	 */
	public void loginToServer(String tag, String url) {

		// Sends the same username and password as registration, plus the same rt value, and passes
		// the reply to LoginResponseHandler built with this activity.
		HashMap argsMap = new HashMap();
		argsMap.put("rt", "x");
		argsMap.put("username", openId); // 第三方平台用户ID
		argsMap.put("password", AppConstants.accountPassword);

		new HttpPostTask(url, argsMap,
				new LoginResponseHandler(this));
	}
}
