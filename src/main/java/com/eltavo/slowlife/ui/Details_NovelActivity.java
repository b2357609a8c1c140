/*
 * Shows a swipeable detail view of mini novels passed in the starting intent, with one fragment
 * per item, and tracks which item is on screen. onCreate reads the list and paging state, and
 * onResume builds the adapter once and attaches PageChangeListener. The adapter's setPrimaryItem
 * keeps position current for the share, night-mode and text-size handlers. currentIndex is rebuilt
 * from selectedPosition plus two step counters; it drives the per-item duration stats and, when
 * the user drags past either end of the list, the request for the previous or next server page.
 * pagerAdapter is static because each fragment calls it from onCreateView.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.android.v13.FragmentPagerAdapter;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;
import com.eltavo.slowlife.view.MyScrollView;
import com.eltavo.slowlife.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 微小说详情页 */
public class Details_NovelActivity extends BaseActivity {
	/**
	 * Obtained from getViewPager in onCreate; every theme and text-size lookup searches its
	 * children by the Integer tag that each fragment sets to its page index.
	 */
	ViewPager viewPager3;
	/**
	 * Replaced in onCreate by the intent's parcelable list; its size becomes novelCount, and each
	 * element is cast to CommonBean wherever it is read.
	 */
	ArrayList novelList = new ArrayList();
	/**
	 * Overwritten with currentIndex on every scroll-state change, so it always holds the last
	 * tracked page index.
	 */
	public static int lastPosition;
	private long resumeTime; //页面显示的起始时间
	private long pageSwitchTime; // 页面切换起始时间
	int firstIndex = 0; // 第一个item的下标
	int secondIndex = 1; // 第二个item的下标
	int curPage; // 当前页数
	/**
	 * Number of pages; once curPage is the last (pageSize - 1), dragging past the last item shows
	 * a toast instead of loading.
	 */
	public static int pageSize; // 总页数
	int entryType; // 进入方式
	static NovelPagerAdapter pagerAdapter; // 适配器
	int position; // 当前所在页面
	int statPosition = -1; // 最后发送浏览统计的页面
	List pages; // 微小说每页数据集合
	Activity activity2; // 该Activity类型的引用，以便传递参数
	String url; // 链接地址
	public static int selectedPosition; // 被选择的下标值
	public static int novelCount; // viewpage的list的长度
	boolean initialized = false; // 是否已经初始化的标识
	boolean enabled = true; // 用户能否滑动viewpage的标识
	boolean scrolled; // 判断viewpage是否滑动过
	String keyword; // 关键字
	String shareTitle; // 分享界面的标题内容
	int backwardSteps = 0; // 后退步数
	int forwardSteps = 0; // 前进步数
	int currentIndex; // 当前viewpage所在的下标
	/**
	 * 初始化viewpage view和数据
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity2 = Details_NovelActivity.this;
		Intent intent = getIntent();
		// The caller must supply "novelList"; without it this is null and the size call below
		// fails.
		novelList = intent.getParcelableArrayListExtra("novelList"); // 界面传过来的数据集合
		selectedPosition = intent.getIntExtra("selectedPosition", 0); // 点击的那个viewpage下标
		curPage = intent.getIntExtra("curPage", 0);
		pageSize = intent.getIntExtra("pageSize", 0);
		// currentIndex starts at the tapped item, so duration reports and the end-of-list checks
		// begin from that item before any swipe.
		currentIndex = selectedPosition;

		entryType = intent.getIntExtra("in", 0);
		keyword = intent.getStringExtra("name");

		// 精选页面跳转过来的界面
		boolean gotoSelect = intent.getBooleanExtra("fromHome", false);
		if (gotoSelect) {
			Home.noTab = 2;
		}
		
		
		// 界面标识 （微语、微心情、...）...-2表示微小说搜索
		if (entryType == -2) {
			// Every loadNovelPage call reuses the path chosen here, and for entry type -2 it also
			// adds the keyword, so the two checks must stay in step.
			url = "/mininovel/searchnovel.action";
		} else {
			url = "/mininovel/getsomepage.action";
		}
		
		
		setCommentUrl("/mininovel/getcommentpage.action");
		setShareUrl("/mininovel/addcomment.action");
		setPraiseUrl("/mininovel/addcollent.action");
		
		
		// novelCount is the adapter's item count and the bound for neighbour updates and the
		// last-item check, so it must match novelList's size.
		novelCount = novelList.size();
		LogUtil.log("微小说列表长度：" + novelCount);
		viewPager3 = getViewPager();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag limits adapter creation, the listener and the entry stat to the first resume;
		// later resumes only restart the timers below.
		if (!initialized) {
			initialized = true;
			pages = new ArrayList();

			if (!nightMode) {
				switchToDayMode();
			} else {
				switchToNightMode();
			}

			// Stored in the static field before the pager builds any fragment, because each
			// fragment's onCreateView calls notifyDataSetChanged on it.
			pagerAdapter = new NovelPagerAdapter(getFragmentManager());
			viewPager3.setAdapter(pagerAdapter);
			
			// The current item is set before the listener is attached, so PageChangeListener,
			// whose previousPage already equals selectedPosition, never sees this jump as a swipe.
			viewPager3.setCurrentItem(selectedPosition);
			viewPager3.setOnPageChangeListener(new PageChangeListener());
			
			// For entry type 2, the stat is sent for the item at selectedPosition.
			if (entryType == 2) { // 搜索详情页面要发送的站内点击数
				sendActionStat(
								((CommonBean) novelList.get(selectedPosition)).getType(),
								((CommonBean) novelList.get(selectedPosition)).getId());
			}
		}

		// Both timers restart on every resume, so the durations reported in onPause and
		// onPageSelected cover only time on screen since the last resume or switch.
		resumeTime = System.currentTimeMillis(); // 页面显示的起始时间
		pageSwitchTime = System.currentTimeMillis(); //页面切换起始时间
	}

	@Override
	protected void onPause() {
		// The whole screen's time since resumeTime is reported first, then the current item's time
		// since pageSwitchTime.
		StatService.onEventDuration(this, "100001", "小说详情页面时长", System.currentTimeMillis() - resumeTime);
		reportPageDuration(currentIndex);
		super.onPause();
	}

	/**
	 * VIewPage监听类
	 * */
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at the item set in onResume, so the first swipe is compared against it.
		 */
		int previousPage = selectedPosition;

		/** 当前页面滑动过程中调用 **/
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * 页面切换后调用 
		 */
		@Override
		public void onPageSelected(int position) {
			// Reports the duration for the page being left. This must run before currentIndex
			// changes.
			reportPageDuration(currentIndex); // 滑动结束
			// Example: with selectedPosition 3, moving to 4 gives forwardSteps 1 and currentIndex 4.
			// Moving back gives backwardSteps -1 and currentIndex 3.
			if (previousPage > position) {
				backwardSteps--;
				currentIndex = selectedPosition + backwardSteps + forwardSteps;
			} else if (previousPage < position) {
				forwardSteps++;
				currentIndex = selectedPosition + backwardSteps + forwardSteps;
			}
			// Saved after the comparison; the next selection is compared against this one.
			previousPage = position;
			// Restarts the per-item timer, so the next report covers only the newly selected item.
			pageSwitchTime = System.currentTimeMillis();
		}

		/** * 当前页面滑动状态改变后调用  **/
	    @Override
	    public void onPageScrollStateChanged(int state) {
	    	lastPosition = currentIndex;
			if (state == ViewPager.SCROLL_STATE_DRAGGING) { // 表示按下滑动
				scrolled = true;
			}

			// Dragging on item 0 while MyViewPager reports draggingToPrevious asks for the previous
			// page, unless curPage is already 0.
			if (currentIndex == 0 && state == ViewPager.SCROLL_STATE_DRAGGING && MyViewPager.draggingToPrevious) { // 第一页按下滑动
				if (curPage == 0) {
					ToastUtil.showToast(activity2, "已经是第一页了");
				} else {
					// Asks for the page before curPage; the false flag tells the callback it is a
					// backward load.
					loadNovelPage(url, curPage - 1, false);
				}
			}
			
			
			 // Dragging on the last item while draggingToNext asks for the next page, unless curPage
			 // is the last page.
			 if (currentIndex == novelCount - 1 && state == ViewPager.SCROLL_STATE_DRAGGING	&& MyViewPager.draggingToNext) { // 最后一页按下滑动
				// Example: with pageSize 5 and curPage 4, 5 >= 5 shows the toast; with curPage 3,
				// page 4 is requested.
				if (curPage + 1 >= pageSize) {
					ToastUtil.showToast(activity2, "已经是最后一页了");
				} else {
					loadNovelPage(url, curPage + 1, true);
				}
			}
		}
	}

	/**
	 *	设置ViewPage的内容
	 */
	@Override
	public void onShareSelected(int platform) {
		super.onShareSelected(platform);
		// Uses the position recorded by setPrimaryItem, not currentIndex.
		CommonBean novel = (CommonBean) novelList.get(this.position);
		// 初始化share（微小说）
		String wtitle = novel.getName(); // 作者名
		// Example: content of 40 characters becomes its first 15 plus dots; content of 20 to 35
		// characters is shared whole.
		if (novel.getContent().length() > 35) {
			shareTitle = novel.getContent().substring(0, 15) + "........";
		} else {
			shareTitle = novel.getContent();
		}
		// This local url holds the item's image and hides the field that holds the request path.
		String url = novel.getImageUrl();
		String wurl = "http://www.novelshare.example/html/sharenovel1.html?id="
				+ novel.getId();
		// 分享
		shareContent(platform, wtitle, wurl, shareTitle, url);
	}

	@Override
	public void onNightModeChanged(boolean nightMode) {
		super.onNightModeChanged(nightMode);

		// Only the current item and the one on each side are restyled, with bounds checks keeping
		// indices within 0 to novelCount - 1; pages built later get the theme in the fragment's
		// onCreateView.
		if (nightMode) {
			applyNightTheme(position);
			if (position > 0) {
				applyNightTheme(position - 1);
			}
			if (position < novelCount - 1) {
				applyNightTheme(position + 1);
			}
		} else {
			applyDayTheme(position);
			if (position > 0) {
				applyDayTheme(position - 1);
			}
			if (position < novelCount - 1) {
				applyDayTheme(position + 1);
			}
		}
	}

	/**
	 * Finds the page view by its Integer tag and applies the same day colours as the day branch of
	 * the fragment's onCreateView; the page must be attached, since findViewWithTag returns null
	 * otherwise.
	 */
	final private void applyDayTheme(int position) {
		ImageView yinying = (ImageView) viewPager3.findViewWithTag(position)
				.findViewById(R.id.content3_yinying);
		ImageView biao_line = (ImageView) viewPager3.findViewWithTag(position)
				.findViewById(R.id.content3_biao_line);
		ImageView round_image = (ImageView) viewPager3.findViewWithTag(position)
				.findViewById(R.id.content3_yuanjiao);
		TextView content3_bqian_day = (TextView) viewPager3.findViewWithTag(
				position).findViewById(R.id.content3_biao_qian);

		RelativeLayout layout = (RelativeLayout) viewPager3.findViewWithTag(
				position).findViewById(R.id.detials_content3);
		TextView userName = (TextView) viewPager3.findViewWithTag(position)
				.findViewById(R.id.content3_userName);
		TextView Time = (TextView) viewPager3.findViewWithTag(position)
				.findViewById(R.id.content3_Time);
		TextView jubao = (TextView) viewPager3.findViewWithTag(position)
				.findViewById(R.id.Content3_Jubao);
		TextView text = (TextView) viewPager3.findViewWithTag(position)
				.findViewById(R.id.detials_content3_Text);

		yinying.setVisibility(View.GONE);
		layout.setBackgroundColor(0xffffffff);
		userName.setTextColor(0xFF76C7B7);
		Time.setTextColor(0xFF76C7B7);
		jubao.setTextColor(0xFF979797);
		text.setTextColor(0xff404040);
		biao_line.setBackgroundResource(R.drawable.day_biao_line);
		content3_bqian_day.setBackgroundResource(R.drawable.day_biao_qian);
		content3_bqian_day.setTextColor(0xffffffff);
		round_image.setBackgroundResource(R.drawable.yuan_imageview);

	}

	/**
	 * Night counterpart of applyDayTheme: shows the overlay image with an AppConstants.shadowColor
	 * drawable and applies the night colours. The two must change together with the fragment's
	 * night branch.
	 */
	final private void applyNightTheme(int position) {
		ColorDrawable cd = new ColorDrawable(AppConstants.shadowColor);
		ImageView content3_Image = (ImageView) viewPager3.findViewWithTag(
				position).findViewById(R.id.content3_yinying);
		ImageView biao_line = (ImageView) viewPager3.findViewWithTag(position)
				.findViewById(R.id.content3_biao_line);
		ImageView round_image = (ImageView) viewPager3.findViewWithTag(position)
				.findViewById(R.id.content3_yuanjiao);
		TextView content3_bqian_day = (TextView) viewPager3.findViewWithTag(
				position).findViewById(R.id.content3_biao_qian);

		TextView userName = (TextView) viewPager3.findViewWithTag(position)
				.findViewById(R.id.content3_userName);
		TextView Time = (TextView) viewPager3.findViewWithTag(position)
				.findViewById(R.id.content3_Time);
		TextView jubao = (TextView) viewPager3.findViewWithTag(position)
				.findViewById(R.id.Content3_Jubao);
		TextView text = (TextView) viewPager3.findViewWithTag(position)
				.findViewById(R.id.detials_content3_Text);

		RelativeLayout layout = (RelativeLayout) viewPager3.findViewWithTag(
				position).findViewById(R.id.detials_content3);

		round_image.setBackgroundResource(R.drawable.yuan_imageview_night);

		content3_Image.setBackgroundDrawable(cd);
		content3_Image.setVisibility(View.VISIBLE);
		userName.setTextColor(0xFF16433C);
		Time.setTextColor(0xFF16433C);
		jubao.setTextColor(0xff404040);
		text.setTextColor(0xff404040);
		layout.setBackgroundColor(0xff000000);
		biao_line.setBackgroundResource(R.drawable.night_biao_line);
		content3_bqian_day.setTextColor(0xff000000);
		content3_bqian_day.setBackgroundResource(R.drawable.night_biao_qian);
	}

	/**
	 * 改变字体大小
	 * 
	 * @param fontMode
	 */
	@Override
	public void onTextSizeSelected(int fontMode) {
		// Captures the page that is current at call time; the text is resized on it and on its
		// neighbours within the list bounds.
		int nowPage = position;

		// Mode 1 grows the shared size by one and mode 2 shrinks it but never below 5. Example: 6
		// becomes 5, and 5 stays 5; any other mode just reapplies the current size.
		if (fontMode == 1) {
			AppConstants.textSize++;
		} else if (fontMode == 2) {
			if (AppConstants.textSize > 5) {
				AppConstants.textSize--;
			}
		}

		TextView text2 = (TextView) viewPager3.findViewWithTag(nowPage)
				.findViewById(R.id.detials_content3_Text);
		text2.setTextSize(AppConstants.textSize);

		if (nowPage > 0) {
			TextView text3 = (TextView) viewPager3.findViewWithTag(nowPage - 1)
					.findViewById(R.id.detials_content3_Text);
			text3.setTextSize(AppConstants.textSize);
		}
		
		if (nowPage < novelCount - 1) {
			TextView text4 = (TextView) viewPager3.findViewWithTag(nowPage + 1)
					.findViewById(R.id.detials_content3_Text);
			text4.setTextSize(AppConstants.textSize);
		}
	}

	/**
	 * 单页数据的停留时长统计
	 * @param pageIndex 页的下标
	 */
	private void reportPageDuration(int pageIndex) {
		// Reports the time since pageSwitchTime under event "100007", labelled with the item's
		// name; pageIndex must be a valid index into novelList.
		StatService.onEventDuration(this, "100007", ((CommonBean) novelList.get(pageIndex)).getName(),
										System.currentTimeMillis() - pageSwitchTime);
	}
	

	/**
	 * 网络请求微小说页面
	 * @param url 地址
	 * @param page 页数
	 * @param next 是否加载下一页
	 */
	void loadNovelPage(String url, int page, boolean next) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rt", "x");
		// The page number is sent as decimal text.
		params.put("page", page + "");
		params.put("m", "10");
		// Only entry type -2 (search) sends the keyword. next tells the callback which direction
		// was loaded.
		if (entryType == -2) {
			params.put("name", keyword);
		}
		// The callback receives this activity and the direction flag; no reference to the task is
		// kept.
		new HttpPostTask(url, params, new NovelPageCallback(Details_NovelActivity.this, next));
	}

	/** * viewpage的适配器 **/
	class NovelPagerAdapter extends FragmentPagerAdapter {
		Activity activity = Details_NovelActivity.this;
		public NovelPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Each new fragment gets its index and the shared novelList; newInstance also stores
			// the list in a static field of the fragment class.
			return Details_NovelFragment.newInstance(i, novelList, activity2);
		}

		@Override
		public int getCount() {
			// Returns novelCount rather than novelList.size(), so after the list changes
			// novelCount must be updated before notifyDataSetChanged.
			return novelCount;
		}

		@Override
		public void notifyDataSetChanged() {

			super.notifyDataSetChanged();
		}

		/**
		 *	记录当前viewpage的下标
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// Records the current page for onShareSelected, onNightModeChanged and
			// onTextSizeSelected. The father id and scroll listener are applied on every call, the
			// stat event only when the page changes.
			Details_NovelActivity.this.position = position;
			String fatherId = ((CommonBean) novelList
					.get(Details_NovelActivity.this.position)).getId();
			setFatherId(fatherId);
			pagerAdapter.getItem(position);
			super.setPrimaryItem(container, position, object);
			// 得到view 为其滚动视图设置滚动监听器

			View view = viewPager3.findViewWithTag(Details_NovelActivity.this.position);
			// The view is null until the page is attached; the listener is then set on a later
			// call.
			if (view != null) {
				((MyScrollView) view
						.findViewById(R.id.details_content3_Scro))
						.setOnBackSwipeListener(new NovelBackSwipeListener(this));
			}
			// statPosition starts at -1, so the first primary item always counts; repeated calls
			// for the same page send nothing.
			if (statPosition != position) {
				statPosition = position;
				StatService.onEvent(
								Details_NovelActivity.this,
								"100004",
								((CommonBean) novelList.get(position)).getName());
			}
		}
	}

	/**
	 * 返回时设置切换动画
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed, so the custom animation replaces the default close
		// transition.
		overridePendingTransition(R.anim.open_home, R.anim.close_detalis);
	}

}
