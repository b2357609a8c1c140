/*
 * Hosts the main screen: a three-page ViewPager (sentence, novel and music fragments) with a
 * sliding bottom indicator, a publish overlay and a left drawer holding the user menu. Login state
 * comes from the user preferences file, and an empty userId counts as logged out. When logged out,
 * the publish button and the account entries are dimmed and their clicks open a login dialog.
 * onResume rereads that state and rebuilds the views once a login has happened. Lifecycle
 * callbacks come in pairs: onCreate starts the network-state service and call-state listening that
 * onDestroy stops, and onResume stamps a page start time that onPause reports as a duration.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.adapter.ViewPagerAdapter;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.loadimg.ImageCache;
import com.eltavo.slowlife.loadimg.ImageLoader;
import com.eltavo.slowlife.service.AccessNetStateService;
import com.eltavo.slowlife.util.ActivityHelper;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.MusicPlayer;
import com.eltavo.slowlife.util.SharedPrefsDao;
import com.eltavo.slowlife.util.ToastUtil;
import com.eltavo.slowlife.util.ViewAnimations;
import com.eltavo.slowlife.view.LoginDialog;
import com.eltavo.slowlife.view.MySeekBar;

import java.util.ArrayList;
import java.util.HashMap;

public class Home extends FragmentActivity implements View.OnClickListener {

	/**
	 * Assigned in onCreate before initViews, and registered with ActivityHelper on every resume.
	 */
	public static Activity instance;
	/**
	 * currentTab picks which page's timer recordStartTime and reportPageDuration use; being
	 * static, one value is shared by every Home instance.
	 */
	public static int currentTab = 0, noTab = -1;
	
	/**
	 * Start stamps in milliseconds, one per page, overwritten on entry and read by
	 * reportPageDuration.
	 */
	private long sentenceStartTime,novelStartTime,musicStartTime;

	SharedPrefsDao userPrefs;

	// 用户
	String userId = "", userNickname = "", userPic = "";
	ImageView userIcon;
	RelativeLayout publishRl;
	LinearLayout publishSentence, publishShouxie, publishMusic;
	ImageView bottomIv;
	ViewPager viewPager;
	ViewPagerAdapter pagerAdapter;
	SentenceFragment sentenceFragment;
	NovelFragment novelFragment;
	MusicFragment musicFragment;
	ArrayList fragments;
	DrawerLayout drawerLayout;
	LinearLayout leftDrawer;
	MySeekBar topProgressBar;
	/**
	 * indicatorX holds the bottom indicator's last target offset, so each slide animation starts
	 * where the previous one ended.
	 */
	int displayWidth, indicatorX;

	ImageLoader portraitLoader;

	// 选项卡页签
	private final int tabSentence = 0, tabNovel = 1, tabMusic = 2;

	// 多媒体
	boolean pausedByCall = false;
	MusicPlayer musicPlayer = MusicPlayer.getInstance();
	/**
	 * Registered for call-state changes in onCreate and unregistered in onDestroy.
	 */
	PhoneStateListener phoneStateListener = new CallStateListener(this);

	/**
	 * 双击退出功能
	 */
	private long lastBackPressTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// The login checks below treat an empty userId as logged out.
		userPrefs = new SharedPrefsDao(this, AppConstants.userPrefsFile,
				MODE_PRIVATE);
		userId = userPrefs.getString(AppConstants.userIdKey);
		userNickname = userPrefs.getString(AppConstants.nickNameKey);
		userPic = userPrefs.getString(AppConstants.iconUrlKey);

		displayWidth = getWindowManager().getDefaultDisplay().getWidth();

		// Set before initViews so anything reached during setup already sees this activity.
		instance = this;

		initViews();

		// 启动网络探测服务
		Intent serviceIntent = new Intent(Home.this, AccessNetStateService.class);
		startService(serviceIntent);

		// 加载图片信息配置
		loadImageInfo();

		// Listening lasts until onDestroy switches it to LISTEN_NONE.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * 初始化界面相关的UI
	 */
	void initViews() {
		// Runs from onCreate and again from onResume after a login, so every step must cope with
		// repeating: views are looked up again, listeners replaced, and a new adapter is set over
		// whatever the getInstance calls return.
		topProgressBar = (MySeekBar) findViewById(R.id.home_top_progressbar);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		viewPager = (ViewPager) findViewById(R.id.home_viewpager);
		bottomIv = (ImageView) findViewById(R.id.home_bottom_iv);
		publishRl = (RelativeLayout) findViewById(R.id.home_publish_rl);
		publishMusic = (LinearLayout) findViewById(R.id.home_publish_music);
		publishSentence = (LinearLayout) findViewById(R.id.home_publish_sentence);
		publishShouxie = (LinearLayout) findViewById(R.id.home_publish_shouxie);
		publishBtn = (ImageView) findViewById(R.id.home_publish_btn);

		// Only dimmed while logged out; clicks still arrive, and onClick answers them with the
		// login dialog instead of the overlay.
		if (userId.equals("")) {
			publishBtn.setAlpha(0.3f);
		} else {
			publishBtn.setAlpha(1f);
		}

		findViewById(R.id.home_user_btn).setOnClickListener(this);
		findViewById(R.id.home_search_btn).setOnClickListener(this);

		findViewById(R.id.home_sentence).setOnClickListener(this);
		findViewById(R.id.home_novel).setOnClickListener(this);
		findViewById(R.id.home_music).setOnClickListener(this);

		publishBtn.setOnClickListener(this);
		publishMusic.setOnClickListener(this);
		publishSentence.setOnClickListener(this);
		publishShouxie.setOnClickListener(this);

		sentenceFragment = SentenceFragment.getInstance();
		novelFragment = NovelFragment.getInstance();
		musicFragment = MusicFragment.getInstance();
		fragments = new ArrayList();
		fragments.add(sentenceFragment);
		fragments.add(novelFragment);
		fragments.add(musicFragment);
		pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setFragments(fragments);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 2 keeps both neighbours of any page alive, so with three pages none is torn
		// down while swiping.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new HomePageChangeListener(this));

		// One third of the width because there are three tabs; slideIndicator moves the indicator
		// in steps of that size.
		bottomIv.setMinimumWidth(displayWidth / 3);

		// 左侧抽屉部分
		leftDrawer = (LinearLayout) findViewById(R.id.home_left_drawer);
		// Passing null still marks the drawer clickable, so taps on its empty areas are consumed
		// instead of reaching the content behind it.
		leftDrawer.setOnClickListener(null);

		// Logged out, the portrait row leads to the login screen and the account entries are
		// dimmed; logged in, the row's listener is cleared and the portrait loader is prepared.
		if (userId.equals("")) {
			findViewById(R.id.userinfor_potraint_ll).setOnClickListener(
					new UserMenuListener());
			findViewById(R.id.userinfor_myfollow).setAlpha(0.5f);
			findViewById(R.id.userinfor_mydynamic).setAlpha(0.5f);
			findViewById(R.id.userinfor_mycollection).setAlpha(0.5f);
			findViewById(R.id.userinfor_exit).setAlpha(0.5f);
		} else {
			findViewById(R.id.userinfor_potraint_ll).setOnClickListener(null);
			findViewById(R.id.userinfor_myfollow).setAlpha(1f);
			findViewById(R.id.userinfor_mydynamic).setAlpha(1f);
			findViewById(R.id.userinfor_mycollection).setAlpha(1f);
			findViewById(R.id.userinfor_exit).setAlpha(1f);
			loadPortrait();
		}

		UserMenuListener leftDrawerListener = new UserMenuListener();

		findViewById(R.id.userinfor_myfollow).setOnClickListener(
				leftDrawerListener);
		findViewById(R.id.userinfor_mydynamic).setOnClickListener(
				leftDrawerListener);
		findViewById(R.id.userinfor_mycollection).setOnClickListener(
				leftDrawerListener);
		findViewById(R.id.userinfor_exit).setOnClickListener(leftDrawerListener);
		findViewById(R.id.userinfor_mysetting)
				.setOnClickListener(leftDrawerListener);
		drawerLayout.setDrawerListener(new HomeDrawerListener(this));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home_user_btn:
			// Switching on visibility lets the same button both open and close the drawer.
			if (leftDrawer.getVisibility() == View.VISIBLE) {
				drawerLayout.closeDrawer(leftDrawer);
			} else {
				drawerLayout.openDrawer(leftDrawer);
			}
			break;

		case R.id.home_search_btn:
			Intent intentSearch = new Intent(Home.this, SearchActivity.class);
			startActivity(intentSearch);
			break;

		case R.id.home_sentence:
			viewPager.setCurrentItem(tabSentence);
			break;

		case R.id.home_novel:
			viewPager.setCurrentItem(tabNovel);
			break;

		case R.id.home_music:
			viewPager.setCurrentItem(tabMusic);
			break;

		// Each publish choice hides the overlay first so it is gone when the user comes back.
		case R.id.home_publish_shouxie:
			publishRl.setVisibility(View.GONE);
			Intent intentHand = new Intent(Home.this, PublishHandActivity.class);
			startActivity(intentHand);
			break;

		case R.id.home_publish_sentence:
			publishRl.setVisibility(View.GONE);
			Intent intentPublish = new Intent(Home.this,
					PublishSentenceActivity.class);
			startActivity(intentPublish);
			break;

		case R.id.home_publish_music:
			publishRl.setVisibility(View.GONE);
			Intent intentMusic = new Intent(Home.this,
					PublishMusicActivity.class);
			startActivity(intentMusic);
			break;

		// When logged out, a login dialog appears instead of the overlay. Otherwise the overlay
		// toggles on its visibility: showing it sets a translucent background and a touch listener
		// before animating in from the button; hiding it switches to a transparent background and
		// leaves the rest to animateOut.
		case R.id.home_publish_btn:
			if (userId.equals("")) {
				LoginDialog loginDialog = new LoginDialog(Home.this);
				loginDialog.show();
			} else {
				if (publishRl.getVisibility() == View.GONE) {
					publishRl.setVisibility(View.VISIBLE);
					publishRl.setBackgroundResource(R.drawable.translucence);
					publishRl.setOnTouchListener(new HomeTouchListener(this));
					ViewAnimations.animateIn(publishRl, publishBtn);
				} else {
					publishRl.setBackgroundResource(R.drawable.transparent);
					ViewAnimations.animateOut(publishRl, publishBtn);
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		ActivityHelper.addActivity(Home.instance);
		// Starts the timer for the visible page; onPause reports the elapsed time for the same
		// currentTab.
		recordStartTime(currentTab);
		
		LogUtil.log("onResume userId:"+userId);
		/*
		 * 从登陆界面返回后，进入主界面
		 */
		if (userId.equals("")) {
			userPrefs = new SharedPrefsDao(this, AppConstants.userPrefsFile,
					MODE_PRIVATE);
			userId = userPrefs.getString(AppConstants.userIdKey);
			userNickname = userPrefs.getString(AppConstants.nickNameKey);
			userPic = userPrefs.getString(AppConstants.iconUrlKey);
			LogUtil.log("if userId:"+userId);
			// If the reread finds a userId, initViews runs again so the publish button, drawer
			// entries and portrait loader take their logged-in state.
			if (!userId.equals("")) {
				initViews();
			}
		}
	}

	@Override
	protected void onPause() {
		// Only a finishing activity removes the three pages, all in one transaction; a plain pause
		// leaves them attached.
		if (isFinishing()) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();

			for (Fragment fragment : (ArrayList<Fragment>) fragments) {
				transaction.remove(fragment);
			}
			transaction.commit();
		}

		// Reported before super.onPause, using the same currentTab that onResume stamped.
		reportPageDuration(currentTab);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);
		Intent serviceIntent = new Intent(Home.this,
				AccessNetStateService.class);
		stopService(serviceIntent);
		MusicPlayer.getInstance().release();
		super.onDestroy();
	}

	/**
	 * 显示顶部进度条
	 */
	public void showProgress() {
		// topProgressBar is only assigned in initViews, so calls that arrive before then do
		// nothing.
		if (null != topProgressBar) {
			topProgressBar.startProgress();
		}
	}

	/**
	 * 隐藏顶部进度条
	 */
	public void hideProgress() {
		if (null != topProgressBar) {
			topProgressBar.dismiss();
		}
	}

	/**
	 * 底部滑动游标
	 * 
	 * @param index
	 */
	final void slideIndicator(int index) {
		// Example on a 1080-pixel display: 1080 / 3 = 360, so index 2 gives toX = 720. The
		// animation runs from the previous indicatorX to 720 over 100 ms, fillAfter keeps the view
		// there, and indicatorX becomes 720 for the next call.
		int pageCount = pagerAdapter.getCount();
		int toX = (displayWidth / pageCount) * index;
		TranslateAnimation anim = new TranslateAnimation(indicatorX, toX, 0, 0);
		anim.setDuration(100);
		anim.setFillAfter(true);
		bottomIv.startAnimation(anim);
		indicatorX = toX;
	}

	/**
	 * 加载用户头像
	 */
	private void loadPortrait() {
		// The portrait loader gets its own cache named "userportrait" with a 0.25 size fraction,
		// and shows the default avatar drawable while an image loads.
		ImageCache.ImageCacheConfig config = new ImageCache.ImageCacheConfig(this, "userportrait");
		config.setCacheSizePercent(0.25f);

		portraitLoader = new ImageLoader(this, Integer.MAX_VALUE);
		portraitLoader.setLoadingImage(R.drawable.userdefault_img2x);
		portraitLoader.addImageCache(config);
	}
	
	/**
	 * 记录进入某个page的开始时间
	 * @param currentPageIndex
	 */
	final void recordStartTime(int currentPageIndex){
		// Indexes other than the three tab constants, such as noTab, leave every stamp unchanged.
		switch(currentPageIndex){
		case tabSentence:
			sentenceStartTime=System.currentTimeMillis();
			break;
		case tabNovel:
			novelStartTime=System.currentTimeMillis();
			break;
		case tabMusic:
			musicStartTime=System.currentTimeMillis();
			break;
		}
	}
	
	/**
	 * 记录一个page使用时间
	 * @param currentPageIndex
	 */
	final void reportPageDuration(int currentPageIndex){
		// Duration is now minus the same page's start stamp; for example, a start of 10000
		// reported at 70000 gives 60000 ms. Indexes outside the three tabs report nothing.
		switch(currentPageIndex){
		case tabSentence:
			StatService.onEventDuration(this, "100000", "图文列表页面时长", System.currentTimeMillis()-sentenceStartTime);
			break;
		case tabNovel:
			StatService.onEventDuration(this, "100001", "小说列表页面时长", System.currentTimeMillis()-novelStartTime);
			break;
		case tabMusic:
			StatService.onEventDuration(this, "100002", "音乐列表页面时长", System.currentTimeMillis()-musicStartTime);
			break;
		}
	}
	
	/**
	 * 请求图片信息配置文件
	 */
	private void loadImageInfo(){
		// Requests the image configuration file with an empty argument map; the response goes to
		// ImageCountCallback, which is built with this activity.
		HashMap argsMap = new HashMap();
		new HttpPostTask("/cfgfile/imageinfor.xml", argsMap, new ImageCountCallback(this));
	}
	
	
	/**
	 * 左侧菜单栏点击事件监听类
	 */
	private class UserMenuListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			// This listener is attached to the portrait row only while logged out; Home finishes
			// so the login screen takes its place.
			case R.id.userinfor_potraint_ll:
				Intent intent = new Intent(Home.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;

			// Each account entry shows the login dialog when logged out; otherwise it tints itself
			// and opens its screen.
			case R.id.userinfor_myfollow:
				if (userId.equals("")) {
					LoginDialog loginDialog = new LoginDialog(Home.this);
					loginDialog.show();
				} else {
					findViewById(R.id.userinfor_myfollow).setBackgroundColor(
							Color.rgb(225, 249, 246));
					Intent intentFlow = new Intent(Home.this,
							MyFollowActivity.class);
					startActivity(intentFlow);
				}
				break;

			case R.id.userinfor_mydynamic:
				if (userId.equals("")) {
					LoginDialog loginDialog = new LoginDialog(Home.this);
					loginDialog.show();
				} else {
					findViewById(R.id.userinfor_mydynamic).setBackgroundColor(
							Color.rgb(225, 249, 246));
					Intent intentDynamic = new Intent(Home.this,
							MyDynamicActivity.class);
					startActivity(intentDynamic);
				}
				break;

			case R.id.userinfor_mycollection:
				if (userId.equals("")) {
					LoginDialog loginDialog = new LoginDialog(Home.this);
					loginDialog.show();
				} else {
					findViewById(R.id.userinfor_mycollection)
							.setBackgroundColor(Color.rgb(225, 249, 246));
					Intent intentCollection = new Intent(Home.this,
							MyCollectionActivity.class);
					startActivity(intentCollection);
				}
				break;

			// Settings open whatever the login state.
			case R.id.userinfor_mysetting:
				findViewById(R.id.userinfor_mysetting).setBackgroundColor(
						Color.rgb(225, 249, 246));
				Intent intentSetting = new Intent(Home.this,
						MySettingActivity.class);
				startActivity(intentSetting);
				break;

			// Logout clears the whole user preferences file, then replaces Home with the login
			// screen.
			case R.id.userinfor_exit:
				if (userId.equals("")) {
					LoginDialog loginDialog = new LoginDialog(Home.this);
					loginDialog.show();
				} else {
					findViewById(R.id.userinfor_exit).setBackgroundColor(
							Color.rgb(225, 249, 246));
					// 个人信息存放对象
					SharedPrefsDao userPref = new SharedPrefsDao(Home.this,
							AppConstants.userPrefsFile, MODE_PRIVATE);
					userPref.clear();
					ToastUtil.showToast(Home.this, "已经退出");
					Intent intentExit = new Intent(Home.this,
							LoginActivity.class);
					startActivity(intentExit);
					finish();
				}
				break;
			}
			// Runs after every branch, including those that have just called finish.
			drawerLayout.closeDrawer(leftDrawer);
		}
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches super.onKeyDown, so the platform's default back handling does
		// not run and exitOnBackPress decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitOnBackPress();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回键处理
	 */
	public void exitOnBackPress() {
		// Presses more than 2000 ms apart only show the hint and restart the window. For example,
		// a press at 5000 stores 5000; a second press at 6200 (1200 ms later) finishes and ends
		// the process, while one at 7500 shows the hint again. Because lastBackPressTime starts at
		// 0, the first press always shows the hint.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	/**
	 * Assigned in initViews with the other views; its alpha follows the login state.
	 */
	ImageView publishBtn;
}
