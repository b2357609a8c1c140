/*
 * Runs a settings screen whose five rows share one touch listener, and shares the app through
 * ShareSDK to four platforms. onCreate must initialise the SDK, the loading dialog and the Handler
 * before share can be used, since share reads all three. share builds parameters for the chosen
 * platform, registers this activity as the result listener and shows the loading dialog. The SDK's
 * onComplete, onError and onCancel callbacks pack the outcome into a Message and send it to the
 * Handler. The Handler's callback, handleMessage, hides the dialogs, shows a toast on success and
 * logs the outcome.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.loadimg.ImageCache;
import com.eltavo.slowlife.loadimg.ImageLoader;
import com.eltavo.slowlife.util.ActivityHelper;
import com.eltavo.slowlife.util.AppDialog;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class MySettingActivity extends Activity implements Handler.Callback,PlatformActionListener
{
	private LinearLayout settingItem1;
	private LinearLayout settingItem2;
	private LinearLayout settingItem3;
	private LinearLayout settingItem4;
	private LinearLayout settingItem5;
	AppDialog loadingDialog;
	AppDialog shareDialog;
	ImageView backButton;
	Activity activity;
	
    private String shareTitle = "慢生活";
    private String shareUrl = "http://www.share-site.example";
    private String shareText = "让我们放慢脚步，享受慢带来的幸福。";
	
	/**
	 * A single instance is attached to all five setting rows in initViews.
	 */
	View.OnTouchListener touchListener=new MySettingTouchListener(this);
	
	/**
	 * Built in onCreate with this activity as its callback, so every result message the share
	 * callbacks send ends up in handleMessage on the thread that ran onCreate.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting);
		// The SDK is initialised here so that the getPlatform calls in share find it ready.
		ShareSDK.initSDK(this);
		this.activity=this;
		loadingDialog=new AppDialog(activity);
		handler=new Handler(this);
		ActivityHelper.addActivity(this);
		initViews();
	}
	
	void initViews(){
		backButton=(ImageView) findViewById(R.id.details_title_back);
		settingItem1=(LinearLayout) findViewById(R.id.setting1);
		settingItem2=(LinearLayout) findViewById(R.id.setting2);
		settingItem3=(LinearLayout) findViewById(R.id.setting3);
		settingItem4=(LinearLayout) findViewById(R.id.setting4);
		settingItem5=(LinearLayout) findViewById(R.id.setting5);

		backButton.setOnClickListener(new MySettingCloseListener(this));
		settingItem1.setOnTouchListener(touchListener);
		settingItem2.setOnTouchListener(touchListener);
		settingItem3.setOnTouchListener(touchListener);
		settingItem4.setOnTouchListener(touchListener);
		settingItem5.setOnTouchListener(touchListener);

	}
	
    /**
     * Only whether some installed activity answers a market: search intent matters, not the search
     * term. Returns true when the PackageManager lists at least one such activity and false when
     * the list is empty.
     */
    boolean isMarketAvailable() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=dummy"));
        boolean b = false;
        List list = getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            b = true;
        }
        return b;
    }
	
	/***
	 * 第三方分享
     * @param shareMode 分享模式: 1/QQ空间，2/腾讯微博，3/微信朋友圈，4/新浪微博
	 */
	public void share(int shareMode){
		// Modes outside 1 to 4 do nothing and show no dialog.
		switch (shareMode) {
		case 1:
			// The QZone variant URL-encodes each link it sends (title link, image and site) with
			// the single-argument URLEncoder.encode, which uses the platform default charset.
			QZone.ShareParams sp =new QZone.ShareParams();
			sp.title = shareTitle;
			sp.titleUrl = URLEncoder.encode(shareUrl); // 标题的超链接
			sp.text = shareText;
			sp.imageUrl=URLEncoder.encode("http://www.share-site.example/html/images/logo_32.png");
			sp.site = "慢生活";
			sp.siteUrl = URLEncoder.encode(shareUrl);
			Platform platQZone=null;
			platQZone=ShareSDK.getPlatform(activity, QZone.NAME);
			platQZone.setPlatformActionListener(this);
			platQZone.share(sp);
			// The loading dialog stays up until handleMessage hides it on the first callback of any
			// kind.
			if(!loadingDialog.isAnimating()){loadingDialog.show();}
			break;
		case 2:

			TencentWeibo.ShareParams spTencent=new TencentWeibo.ShareParams();
			// The text-only platforms get title, text and link joined with no separator into one
			// string, with the logo file at Welcome.logoPath as the image.
			spTencent.text=shareTitle+shareText+shareUrl;
			spTencent.imagePath=Welcome.logoPath;
			Platform platTencent=ShareSDK.getPlatform(activity, TencentWeibo.NAME);
			platTencent.setPlatformActionListener(this);
			platTencent.share(spTencent);
			if(!loadingDialog.isAnimating()){loadingDialog.show();}
			break;
		case 3:
			WechatMoments.ShareParams spWechat= new WechatMoments.ShareParams();
			spWechat.title=shareTitle;
			spWechat.text=shareText;
			spWechat.shareType=Platform.SHARE_TEXT;
			// The second assignment overrides the first, so the post goes out as a web page
			// pointing at url.
			spWechat.shareType=Platform.SHARE_WEBPAGE;
			spWechat.url=shareUrl;
			spWechat.imagePath=Welcome.logoPath;
			Platform platWechat=ShareSDK.getPlatform(activity, WechatMoments.NAME);
			platWechat.setPlatformActionListener(this);
			// Only this mode checks isValid before sharing; when it is false the user gets a toast
			// and the loading dialog is never shown.
			if(platWechat.isValid()){
				platWechat.share(spWechat);
				if(!loadingDialog.isAnimating()){loadingDialog.show();}
			}else{
				ToastUtil.showToast(activity, "您未安装微信客户端");
			}
			break;
		case 4:
			SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
			sinaSp.text=shareTitle+shareText+shareUrl;
			sinaSp.imagePath=Welcome.logoPath;
			Platform sinaPlatform = ShareSDK.getPlatform(activity,SinaWeibo.NAME);
			sinaPlatform.setPlatformActionListener(this);
			sinaPlatform.share(sinaSp);
			if(!loadingDialog.isAnimating()){loadingDialog.show();}
		default:
			break;
		}
	}
	
	/**
	 * Turns a Platform action constant into its name for logging; any other value yields
	 * "UNKNOWN", so the result is never null.
	 */
	public static String getActionName(int action) {
		String actionName = null;

		switch (action) {
		case Platform.ACTION_AUTHORIZING:
			actionName = "ACTION_AUTHORIZING";
			break;
		case Platform.ACTION_GETTING_FRIEND_LIST:
			actionName = "ACTION_GETTING_FRIEND_LIST";
			break;
		case Platform.ACTION_SENDING_DIRECT_MESSAGE:
			actionName = "ACTION_SENDING_DIRECT_MESSAGE";
			break;
		case Platform.ACTION_FOLLOWING_USER:
			actionName = "ACTION_FOLLOWING_USER";
			break;
		case Platform.ACTION_TIMELINE:
			actionName = "ACTION_TIMELINE";
			break;
		case Platform.ACTION_USER_INFOR:
			actionName = "ACTION_USER_INFOR";
			break;
		case Platform.ACTION_SHARE:
			actionName = "ACTION_SHARE";
			break;
		default:
			actionName = "UNKNOWN";
			break;
		}

		return actionName;
	}
	
	/**
	 * 初始化imageloader
	 */
	final void initImageLoader(){
		// Builds a loader with a cache configured under the "eltavo" name only to call clearCache
		// on it; the loader is not kept afterwards.
		ImageCache.ImageCacheConfig cacheConfig=new ImageCache.ImageCacheConfig(activity, "eltavo");
		final ImageLoader imgLoader=new ImageLoader(activity, 1);
		imgLoader.addImageCache(cacheConfig);
		imgLoader.clearCache();
	}
	
	/**
	 * The three callbacks differ only in arg1 (1 complete, 2 error, 3 cancel), which handleMessage
	 * switches on; arg2 carries the action and obj the platform.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		LogUtil.log("onCancel====>>>>>>>");
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap hashMap) {
		LogUtil.log("onComplete====>>>>>>>");
		if (shareDialog.isShowing())
			shareDialog.dismiss();
		
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		LogUtil.log("  plat:" + platform.toString());
		LogUtil.log("  action:" + action);
		LogUtil.log(" Throwable " + throwable);
		// The throwable is only logged; the message carries the platform and action but not the
		// error itself.
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// The log text starts as the action name and is replaced for the three known codes, so an
		// error on a platform logs that platform's name followed by " caught error"; any other
		// arg1 keeps the action name.
		Platform plat = (Platform)msg.obj;
		String text = getActionName(msg.arg2);
		//隐藏进度框
		if (loadingDialog.isAnimating())
			loadingDialog.dismiss();
		//隐藏分享框
		if (shareDialog.isShowing())
			shareDialog.dismiss();
		
		switch (msg.arg1) {
		// Only a completed action shows a toast; errors and cancels are just logged.
		case 1:
			// 成功
			ToastUtil.showToast(activity,"分享成功");
			text = plat.getName() + " caught onComplete";
			
			break;
		case 2:
			// 失败
			text = plat.getName() + " caught error";
			break;
		case 3:
			// 取消
			text = plat.getName() + " authorization canceled";
			break;

		}

		LogUtil.log(text+"||||||||||||||||||||||");
		// Returning false lets the Handler go on to its own handleMessage, which a plain Handler
		// leaves empty.
		return false;
	}
}
