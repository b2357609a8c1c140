/*
 * Provides the shared base for detail screens. It builds a bottom bar whose discuss, share,
 * collect and more buttons all go to one BaseClickListener, and it swaps their images between day
 * and night drawables. It restores a saved brightness level on create, applies seek-bar changes
 * from the popup's BrightnessListener, and saves the last value on pause. Sharing goes through
 * ShareSDK for four platform codes; the SDK listener callbacks post Messages to a Handler, and
 * handleMessage closes the dialogs and logs the outcome. Comment loading, posting and read notices
 * go through HttpPostTask with callback objects that receive this activity. Several views and the
 * activity itself are static fields, so the most recently created instance owns them.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.l.comm.widget.LPullListView;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.adapter.CommentAdapter;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.ActivityHelper;
import com.eltavo.slowlife.util.AppDialog;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.MorePopupWindow;
import com.eltavo.slowlife.util.SharedPrefsDao;
import com.eltavo.slowlife.util.ToastUtil;
import com.eltavo.slowlife.view.MySeekBar;
import com.eltavo.slowlife.view.MyViewPager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class BaseActivity extends Activity implements Handler.Callback, PlatformActionListener {

	/**
	 * commentUrl is the endpoint that CommentDialog.initCommentDialog passes to requestComments.
	 */
	String shareUrl;
	String praiseUrl;
	String commentUrl;

	/**
	 * This is static, so every instance sees the bar found by the latest initViews call.
	 */
	public static LinearLayout bottomBar;
	private ImageView discussButton;
	private ImageView shareButton;
	private ImageView collectButton;
	ImageView moreButton;
	ImageView publishButton;

	public ImageView shadowView;
	/**
	 * Also static; getViewPager and both day/night switches use whichever pager the latest
	 * initViews found.
	 */
	public static MyViewPager viewPager;
	/**
	 * Holds the last value computed by BrightnessListener as progress / 100. onPause saves it
	 * whenever it is non-zero.
	 */
	float brightness;
	SeekBar brightnessBar = null;
	/**
	 * Holds the seek-bar level handed to MorePopupWindow. It defaults to 10; onCreate sets it to
	 * the saved brightness times 100, and BrightnessListener sets it to the progress.
	 */
	int brightnessLevel = 10;
	public static boolean nightMode;

	static RelativeLayout detailLayout;
	/**
	 * This is static, so showProgress and hideProgress only work after some instance has run
	 * initViews.
	 */
	private static MySeekBar seekBar;
	private Handler messageHandler;
	AppDialog shareDialog;
	AppDialog waitDialog;

	/**
	 * Holds the most recently created instance. Platform lookups, toasts, prefs and CommentAdapter
	 * use it rather than this.
	 */
	static Activity activity;
	String fatherId;
	String collectedId;
	boolean repeatCollectWarning, dayStyleApplied, nightStyleApplied;
	int pageIndex = 1;

	int scrollPosition = 0;
	EditText commentEdit;
	LPullListView commentList;
	FrameLayout emptyView;

	CommentAdapter commentAdapter;
	List dataList = null;
	String userId;
	int pageCount = -1;

	boolean isLoadingMore;
	String lastCommentId;
	boolean isRefreshing;
	boolean hasMore;

	View.OnTouchListener touchListener = new ShareTouchListener(this);
	View.OnClickListener clickListener = new BaseClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		// The SDK is initialised here, before any shareContent or shareMusic call can reach
		// ShareSDK.getPlatform.
		ShareSDK.initSDK(this);

		activity = this;
		// The Handler is built on the thread running onCreate, with this activity as its Callback.
		// Share results posted from the SDK listeners are therefore handled in handleMessage on
		// that thread.
		messageHandler = new Handler(this);
		SharedPrefsDao prefs = new SharedPrefsDao(activity, AppConstants.brightnessPrefsFile, MODE_PRIVATE);
		float f = prefs.getFloat(AppConstants.brightnessKey);
		// A stored 0 counts as no saved value and leaves the level at 10. For example, a saved 0.5
		// gives level 50.
		if (f != 0) {
			brightnessLevel = (int) (f * 100);
		}
		userId = new SharedPrefsDao(activity, AppConstants.userPrefsFile, MODE_PRIVATE).getString(AppConstants.userIdKey);
		waitDialog = new AppDialog(this);
		// This must follow setContentView, because initViews looks up views from activity_base.
		initViews();
	}

	protected void onResume() {
		super.onResume();
		// The activity is added on every resume, not just on create.
		ActivityHelper.addActivity(activity);

		// Only an empty-string id causes a re-read from prefs. A non-empty id read earlier is kept
		// unchanged.
		if ("".equals(userId)) {
			userId = new SharedPrefsDao(activity, AppConstants.userPrefsFile, MODE_PRIVATE).getString(AppConstants.userIdKey);
		}
	}

	void initViews() {
		detailLayout = (RelativeLayout) findViewById(R.id.detail_RL_base);
		seekBar = (MySeekBar) findViewById(R.id.base_progressbar);
		bottomBar = (LinearLayout) findViewById(R.id.base_below_LIN);
		discussButton = (ImageView) findViewById(R.id.base_below_discuss);
		shareButton = (ImageView) findViewById(R.id.base_below_share);
		collectButton = (ImageView) findViewById(R.id.base_below_collect);
		moreButton = (ImageView) findViewById(R.id.base_below_more);
		viewPager = (MyViewPager) findViewById(R.id.base_ViewPager);
		shadowView = (ImageView) findViewById(R.id.base_yinying);

		// All four buttons share one BaseClickListener instance.
		discussButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		collectButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
	}

	/**
	 * This is static so other classes can start the progress bar without a reference to the
	 * activity.
	 */
	public static void showProgress() {
		seekBar.startProgress();
	}

	public static void hideProgress() {
		seekBar.dismiss();
	}

	// 把fatherid值存储于父类中
	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	public String getFatherId() {
		return fatherId;
	}

	/**
	 * Only backgrounds and button images change here; the static nightMode flag is left as it is.
	 */
	public void switchToNightMode() {
		LogUtil.log("-----夜间模式");
		viewPager.setBackgroundResource(R.drawable.night);
		bottomBar.setBackgroundResource(R.drawable.night_bottom2x);
		discussButton.setImageResource(R.drawable.night_pinglun_btn);
		shareButton.setImageResource(R.drawable.night_share_btn);
		collectButton.setImageResource(R.drawable.night_collect_btn);
		moreButton.setImageResource(R.drawable.night_below_more);
	}

	public void switchToDayMode() {
		LogUtil.log("-----白天模式");
		// Resource 0 clears the pager background instead of setting a day drawable.
		viewPager.setBackgroundResource(0);
		bottomBar.setBackgroundResource(R.drawable.day_bottom_bg);
		discussButton.setImageResource(R.drawable.day_pinglun_btn);
		shareButton.setImageResource(R.drawable.day_share_btn);
		collectButton.setImageResource(R.drawable.day_collect_btn);
		moreButton.setImageResource(R.drawable.day_below_more);
	}

	/**
	 * This does nothing here. Like onShareSelected and onTextSizeSelected, it only acts if a
	 * subclass overrides it.
	 */
	public void onNightModeChanged(boolean nightMd) {

	}

	public void setBrightness(float f) {
		// screenBrightness is a per-window value from 0 to 1. The changed attributes must be set
		// back on the window before the change takes effect.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = f;
		LogUtil.log("光亮调节：" + f);

		getWindow().setAttributes(lp);
	}

	void requestComments(HashMap rawData, boolean append, String url, int loadMode) {
		// Passing -1 shows the waiting dialog before posting. The same mode and append go on to
		// CommentLoadCallback.
		if (loadMode == -1 && !waitDialog.isAnimating()) {
			waitDialog.show();
		}
		new HttpPostTask(url, rawData, new CommentLoadCallback(this, loadMode, append));
	}

	void requestData(HashMap rawData, boolean isSubmit, String url) {
		new HttpPostTask(url, rawData, new CommentPostCallback(this));
	}

	// 向服务器发送通知,标记当前文章阅读过了
	void sendActionStat(String actionType, String fatherId) {
		LogUtil.log("通知服务器我已阅读当前文章的最新动态");
		// The form fields are rt, fatherid and actiontype, with the last two taken from the
		// arguments. The reply goes to NotificationCallback.
		HashMap map = new HashMap();
		map.put("rt", "x");
		map.put("fatherid", fatherId);
		map.put("actiontype", actionType);
		new HttpPostTask("/user/udys", map, new NotificationCallback(this));
	}

	public void onShareSelected(int platform) {
	}

	public void onTextSizeSelected(int mode) {
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	// ////////////// *************分享*****************
	public void setCommentUrl(String commentUrl) {
		this.commentUrl = commentUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setPraiseUrl(String praiseUrl) {
		this.praiseUrl = praiseUrl;
	}

	/**
	 * 文章分享到各平台：qq空间，腾讯微博，微信朋友圈，新浪微博
	 * 
	 * @param platform
	 *            哪个平台
	 * @param titleText
	 *            标题
	 * @param titleUrl
	 *            文章链接
	 * @param shareContent
	 *            分享内容
	 * @param ImgUrl
	 *            图片链接，为空时使用默认图片
	 */
	public void shareContent(int platform, String titleText, String titleUrl, String shareContent, String ImgUrl) {
		// A null value, an empty string or the literal text "null" all fall back to the default
		// logo, so every branch gets an image URL.
		if (ImgUrl == null || ImgUrl.equals("") || ImgUrl.equals("null")) {
			ImgUrl = "http://www.site.example/html/images/logo_32.png";
		}
		LogUtil.log("titleText:" + titleText + " titleUrl:" + titleUrl + " shareContent:" + shareContent + " ImgUrl:" + ImgUrl);
		// Platform codes are 1 QZone, 2 TencentWeibo, 3 WechatMoments and 4 SinaWeibo. Any other
		// code does nothing and shows no dialog.
		switch (platform) {
		case 1:
			// qq空间
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.title = titleText; // 标题
			// Only the QZone branch URL-encodes its links; the other platforms get titleUrl and
			// ImgUrl unchanged.
			sp.titleUrl = URLEncoder.encode(titleUrl);// 标题链接
			sp.text = shareContent; // 分享内容
			sp.imageUrl = URLEncoder.encode(ImgUrl); // 图片链接
			sp.site = "慢生活";
			sp.siteUrl = URLEncoder.encode(titleUrl); // 文章连接
			Platform qzone = ShareSDK.getPlatform(activity, QZone.NAME);
			qzone.setPlatformActionListener(this);
			qzone.share(sp);
			// The wait dialog appears after the share starts and is closed in handleMessage when a
			// result message arrives.
			if (!waitDialog.isAnimating()) {
				waitDialog.show();
			}
			break;
		case 2:
			// 腾讯微博
			TencentWeibo.ShareParams tsp = new TencentWeibo.ShareParams();
			// Title, content and link are joined with no separator; for example, "A" and "B" give
			// "AB" followed directly by the link.
			tsp.text = titleText + shareContent + titleUrl; // 分享内容
			tsp.imageUrl = ImgUrl;
			Platform tecentWeibo = ShareSDK.getPlatform(activity, TencentWeibo.NAME);
			tecentWeibo.setPlatformActionListener(this);
			tecentWeibo.share(tsp);
			if (!waitDialog.isAnimating()) {
				waitDialog.show();
			}
			break;
		case 3:
			// 微信朋友圈
			WechatMoments.ShareParams wsp = new WechatMoments.ShareParams();
			wsp.title = titleText; // 标题
			wsp.text = shareContent; // 分享的内容
			wsp.shareType = Platform.SHARE_TEXT;
			// This second assignment replaces the first, so the type sent is SHARE_WEBPAGE.
			wsp.shareType = Platform.SHARE_WEBPAGE;
			wsp.url = titleUrl; // 文章分享的连接
			wsp.imageUrl = ImgUrl;
			LogUtil.log("微信ImaUrl：" + ImgUrl);
			Platform wechatMoments = ShareSDK.getPlatform(activity, WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(this);
			// When isValid is false, only a toast is shown: no share starts and no wait dialog
			// appears.
			if (wechatMoments.isValid()) {
				wechatMoments.share(wsp);
				if (!waitDialog.isAnimating()) {
					waitDialog.show();
				}
			} else {
				ToastUtil.showToast(activity, "您未安装微信客户端");
			}
			break;
		case 4:
			// 新浪微博
			SinaWeibo.ShareParams sisp = new SinaWeibo.ShareParams();
			sisp.text = titleText + ":" + shareContent + titleUrl; // 分享内容
			sisp.imageUrl = ImgUrl;
			Platform sinaWeibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
			sinaWeibo.setPlatformActionListener(this);
			sinaWeibo.share(sisp);
			if (!waitDialog.isAnimating()) {
				waitDialog.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 具体的音频分享到各平台：qq空间，腾讯微博，微信朋友圈，新浪微博
	 * 
	 * @param platform
	 *            哪个平台
	 * @param titleText
	 *            标题
	 * @param shareContent
	 *            分享内容
	 * @param ImgUrl
	 *            图片链接，为空时使用默认图片
	 * @param MusicUrl
	 *            音频链接
	 * @param musicid
	 *            音频id，用于拼接分享页面链接
	 */
	public void shareMusic(int platform, String titleText, String shareContent, String ImgUrl, String MusicUrl, String musicid) {
		if (ImgUrl == null || ImgUrl.equals("") || ImgUrl.equals("null")) {
			ImgUrl = "http://www.site.example/html/images/logo_32.png";
		}
		// musicid is appended as the id query value. A null musicid puts the text "null" into the
		// link, because string concatenation turns null into "null".
		String titleUrl = "http://www.site.example/html/sharemusic1.html?id=" + musicid;

		// Null or empty content is replaced by a fixed placeholder, so the content part of the
		// joined texts below is never null.
		if (shareContent == null || "".equals(shareContent)) {
			shareContent = "未知：";
		}

		switch (platform) {
		case 1:
			// qq空间
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.title = titleText; // 标题
			sp.titleUrl = URLEncoder.encode(titleUrl);// 标题链接
			sp.text = shareContent; // 分享内容
			sp.imageUrl = URLEncoder.encode(ImgUrl); // 图片链接
			sp.site = "慢生活";
			sp.siteUrl = URLEncoder.encode(titleUrl); // 文章连接
			Platform qzone = ShareSDK.getPlatform(activity, QZone.NAME);
			qzone.setPlatformActionListener(this);
			qzone.share(sp);
			if (!waitDialog.isAnimating()) {
				waitDialog.show();
			}
			break;
		case 2:
			// 腾讯微博
			TencentWeibo.ShareParams tsp = new TencentWeibo.ShareParams();
			tsp.text = titleText + shareContent + titleUrl; // 分享内容
			tsp.imageUrl = ImgUrl;
			Platform tecentWeibo = ShareSDK.getPlatform(activity, TencentWeibo.NAME);
			tecentWeibo.setPlatformActionListener(this);
			tecentWeibo.share(tsp);
			if (!waitDialog.isAnimating()) {
				waitDialog.show();
			}
			break;
		case 3:
			// 微信朋友圈
			WechatMoments.ShareParams wsp = new WechatMoments.ShareParams();
			wsp.title = titleText; // 标题
			wsp.text = shareContent; // 分享的内容
			wsp.shareType = Platform.SHARE_TEXT;
			// This second assignment wins, so the type sent is SHARE_MUSIC.
			wsp.shareType = Platform.SHARE_MUSIC;
			// The whole music URL is encoded, then %2F and %3A are turned back into '/' and ':'.
			// Path and scheme separators stay readable while other characters stay escaped; for
			// example, "a/b c" becomes "a/b+c".
			wsp.musicUrl = URLEncoder.encode(MusicUrl).replaceAll("%2F", "/").replace("%3A", ":");
			wsp.url = titleUrl; // 文章分享的连接
			wsp.imageUrl = ImgUrl;
			Platform wechatMoments = ShareSDK.getPlatform(activity, WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(this);
			if (wechatMoments.isValid()) {
				wechatMoments.share(wsp);
				if (!waitDialog.isAnimating()) {
					waitDialog.show();
				}
			} else {
				ToastUtil.showToast(activity, "您未安装微信客户端");
			}
			break;
		case 4:
			// 新浪微博
			SinaWeibo.ShareParams sisp = new SinaWeibo.ShareParams();
			sisp.text = titleText + ":" + shareContent + titleUrl; // 分享内容
			if (ImgUrl == null || ImgUrl.equals("")) {
				sisp.imagePath = Welcome.logoPath;
			} else {
				sisp.imageUrl = ImgUrl;
			}
			Platform sinaWeibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
			sinaWeibo.setPlatformActionListener(this);
			sinaWeibo.share(sisp);
			if (!waitDialog.isAnimating()) {
				waitDialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// arg1 holds the result code: 1 complete, 2 error, 3 cancel. arg2 carries the SDK action
		// and obj the platform, and handleMessage reads all three back.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = arg1;
		msg.obj = arg0;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap arg2) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// plat is dereferenced for logging, so this callback expects a non-null platform.
		LogUtil.log("  plat:" + plat.toString());
		LogUtil.log("  action:" + action);
		LogUtil.log(" Throwable " + t);
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		messageHandler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// text starts as the action name, but cases 1 to 3 each replace it. The action name is
		// therefore only logged for any other arg1.
		String text = BaseActivity.getActionName(msg.arg2);
		Platform myplat = (Platform) msg.obj;
		// shareDialog must be assigned before any share callback arrives, because it is
		// dereferenced unconditionally here.
		if (shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		// Both dialogs are closed before the switch, whatever the result.
		if (waitDialog.isAnimating()) {
			waitDialog.dismiss();
		}
		switch (msg.arg1) {
		case 1:
			// 成功
			ToastUtil.showToast(activity, "分享成功");
			text = myplat.getName() + " caught onComplete";

			break;
		case 2:
			// 失败
			text = myplat.getName() + " caught error";
			break;
		case 3:
			text = myplat.getName() + " authorization canceled";
			// 取消
			break;
		}
		LogUtil.log(text + "||||||||||||||||||||||");
		// Returning false passes the Message on to the Handler's own handleMessage. The Handler
		// built in onCreate is a plain Handler, so nothing more runs.
		return false;
	}

	/**
	 * Maps an SDK action constant to its name for logging. Any other value gives "UNKNOWN", so the
	 * result is never null.
	 */
	public static String getActionName(int action) {
		String s = null;
		switch (action) {
		case Platform.ACTION_USER_INFOR: {
			s = "ACTION_USER_INFOR";
		}
			break;
		case Platform.ACTION_SHARE: {
			s = "ACTION_SHARE";
		}
			break;
		case Platform.ACTION_FOLLOWING_USER: {
			s = "ACTION_FOLLOWING_USER";
		}
			break;
		case Platform.ACTION_SENDING_DIRECT_MESSAGE: {
			s = "ACTION_SENDING_DIRECT_MESSAGE";
		}
			break;
		case Platform.ACTION_TIMELINE: {
			s = "ACTION_TIMELINE";
		}
			break;
		case Platform.ACTION_AUTHORIZING: {
			s = "ACTION_AUTHORIZING";
		}
			break;
		case Platform.ACTION_GETTING_FRIEND_LIST: {
			s = "ACTION_GETTING_FRIEND_LIST";
		}
			break;
		default: {
			s = "UNKNOWN";
		}
			break;
		}
		return s;
	}

	/**
	 * Wires the comment popup's views into the outer activity's fields and requests the first page
	 * of comments. MorePopupWindow.commentView must already hold the inflated popup before
	 * initCommentDialog is called.
	 */
	class CommentDialog {
		BaseActivity baseActivity = BaseActivity.this;
		View.OnClickListener publishListener = new CommentSubmitListener(this);

		void initCommentDialog() {
			commentEdit = (EditText) MorePopupWindow.commentView.findViewById(R.id.dialog_comment_EditText);
			publishButton = (ImageView) MorePopupWindow.commentView.findViewById(R.id.dialog_comment_publishBtn);
			publishButton.setOnClickListener(publishListener);
			emptyView = (FrameLayout) MorePopupWindow.commentView.findViewById(R.id.dialog_comment_noneFrame);
			commentList = (LPullListView) MorePopupWindow.commentView.findViewById(R.id.mylv_comment);
			LogUtil.log("plistview.getTop():" + commentList.getTop());
			// getTop is the list's offset in pixels within its parent. Pull-to-refresh is enabled
			// only above 80; load-more is enabled either way.
			if (commentList.getTop() > 80) {
				commentList.setPullRefreshEnable(true);
				commentList.setPullLoadEnable(true);
			} else {
				commentList.setPullRefreshEnable(false);
				commentList.setPullLoadEnable(true);
			}
			commentAdapter = new CommentAdapter(activity);
			commentList.setAdapter(commentAdapter);
			// The first request sends page "0", m "10" and the current fatherId to commentUrl.
			// loadMode -1 shows the wait dialog, and append is false.
			HashMap map = new HashMap();
			map.put("rt", "x");
			map.put("page", "0");
			map.put("m", "10");
			map.put("fatherid", fatherId);
			requestComments(map, false, commentUrl, -1);
			// The pull listener is attached only after the first request has been issued.
			commentList.setOnPullListener(new PullRefreshListener(this));
		}
	}

	class BrightnessListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			brightnessLevel = progress;
			int l = seekBar.getProgress();
			// Dividing by 100.0 gives a window brightness, so progress 37 gives 0.37. The value is
			// recorded even below the 0.05 threshold, so onPause can still save it.
			brightness = (float) (l / 100.0);
			// 当亮度不低于0.05时，才进行设置
			if (brightness >= 0.05) {
				BaseActivity.this.setBrightness(brightness);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}// end of BrightnessListener

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// A new popup is built only when none exists or the current one is not showing, so
		// repeated menu presses do not stack popups.
		if (MorePopupWindow.popupWindow == null || !MorePopupWindow.isPopupShowing()) {
			int pos[] = new int[2];
			// pos[1] is the button's y position on screen, and a fifth of it goes to
			// MorePopupWindow; for example, y 1500 gives 300.
			moreButton.getLocationOnScreen(pos);
			new MorePopupWindow(moreButton, activity, pos[1] / 5, clickListener, nightMode, brightnessLevel, new BrightnessListener());
		}
		// Returning false stops the system's own menu panel from being shown.
		return false;
	}

	protected void onPause() {
		super.onPause();

		// When brightness is 0, either untouched this session or set to progress 0, nothing is
		// written and the stored value is kept.
		if (brightness != 0) {
			SharedPrefsDao prefs = new SharedPrefsDao(activity, AppConstants.brightnessPrefsFile, MODE_PRIVATE);
			prefs.putFloat(AppConstants.brightnessKey, brightness);
		}
	}

}
