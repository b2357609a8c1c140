/*
 * Shows a swipeable pager of picture-and-text entries. It starts at the entry the caller picked
 * and asks the server for more entries when the user drags past either end. onCreate reads the
 * list and paging state from the intent and picks the list endpoint, and onResume builds the
 * adapter once and refreshes the follow icons. From then on the adapter and PageChangeListener
 * keep two index fields current as pages change. Those indexes drive statistics, sharing, text
 * size and theme changes, which reach page views through the integer tag each page fragment sets
 * on its root view.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.eltavo.slowlife.util.AttentionHelper;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.SharedPrefsDao;
import com.eltavo.slowlife.util.ToastUtil;
import com.eltavo.slowlife.view.MyScrollView;
import com.eltavo.slowlife.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图文详情页面
 */
public class Details_SentenceActivity extends BaseActivity {
	/**
	 * Pages already loaded from the server. The adapter itself reads sentenceList, and
	 * sentenceCount is the count it reports.
	 */
	List loadedSentences;
	/**
	 * Set on the first onResume, so the adapter, listener and theme are set up once rather than on
	 * every return to the screen.
	 */
	boolean initialized;
	
	ViewPager pager;
	Activity activity;

	/**
	 * curPage and pageSize come from the intent and bound which server page the drag handlers may
	 * request.
	 */
	int curPage;// 当前页数
	int pageSize;// 总页数
	/**
	 * Static so that other classes can read it. It is the entry index the screen was opened on and
	 * the base for currentIndex.
	 */
	public static int selectedPosition;// 点击的位置
	/**
	 * Page count the adapter reports. It is set from the list size in onCreate, before the adapter
	 * exists.
	 */
	public static int sentenceCount;

	/**
	 * Read from the "in" extra. A value of 2 selects one user's entries for paging and sends an
	 * action stat when the screen first resumes.
	 */
	int source;
	/**
	 * Pager position of the page the adapter last made primary. Follow refresh, sharing, text size
	 * and theme changes act on it and its neighbours.
	 */
	int curIndex;
	int statIndex = -1;// 最后发送分类统计的位置
	boolean isDragPage = false;
	/**
	 * Static so that the page fragment can call notifyDataSetChanged on it from onCreateView.
	 */
	static SentencePagerAdapter pagerAdapter;
	String shareTitle;
	ArrayList sentenceList = new ArrayList<CommonBean>();
	/**
	 * backSteps only falls and forwardSteps only rises. Their sum is currentIndex's offset from
	 * selectedPosition.
	 */
	int backSteps = 0;
	int forwardSteps = 0;
	/**
	 * Index counted by PageChangeListener. The edge checks that trigger paging and the dwell-time
	 * stats use it.
	 */
	int currentIndex;
	// currentIndex at the moment the scroll state last changed
	int scrollStartIndex;
	/**
	 * enterTime times the whole visit from onResume to onPause. pageEnterTime times the stay on
	 * one entry and is reset after each page selection.
	 */
	private long enterTime;
	private long pageEnterTime;
	String userId2;
	/**
	 * Endpoint that loadPage posts to. onCreate chooses it from source.
	 */
	String listUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		Intent intent = getIntent();
		// The caller must pass a "sentenceList" extra, because its size becomes sentenceCount
		// below.
		sentenceList = intent.getParcelableArrayListExtra("sentenceList");
		selectedPosition = intent.getIntExtra("selectedPosition", 0);

		curPage = intent.getIntExtra("curPage", 0);
		pageSize = intent.getIntExtra("pageSize", 0);

		currentIndex = selectedPosition;

		boolean fromHome = intent.getBooleanExtra("fromHome", false);
		if (fromHome) {
			Home.noTab = 1;
		}
		
		source = intent.getIntExtra("in", 0);
		// Id of the user whose entries are paged when source is 2. loadPage sends it as the userid
		// parameter.
		userId2 = intent.getStringExtra("userid");
		// Source 2 pages through one user's entries. Any other value uses the general list.
		if (source == 2) {
			listUrl = "/picword/getsomeuserpage.action";
		} else {
			listUrl = "/picword/getdatapage.action";
		}
		setCommentUrl("/picword/getcommentpage.action");
		setShareUrl("/picword/addcomment.action");
		setPraiseUrl("/picword/addcollent.action");
		// Must be set before onResume creates the adapter, because getCount returns it.
		sentenceCount = sentenceList.size();
		pager = getViewPager();
	}

	@Override
	protected void onResume() {
		LogUtil.log("onResume");
		super.onResume();
		if (!initialized) {
			initialized = true;
			loadedSentences = new ArrayList<CommonBean>();
			// The theme is applied before the adapter is attached, following nightMode from
			// BaseActivity.
			if (!nightMode) {
				switchToDayMode();
			} else {
				switchToNightMode();
			}
			pagerAdapter = new SentencePagerAdapter(getFragmentManager());
			pager.setAdapter(pagerAdapter);
			// The jump to the opened entry happens before the listener is attached, so it is not
			// counted as a page selection and does not move the step counters.
			pager.setCurrentItem(selectedPosition);
			pager.setOnPageChangeListener(new PageChangeListener());
			if (source == 2) {
				sendActionStat(((CommonBean) sentenceList.get(selectedPosition)).getName(), ((CommonBean) sentenceList.get(selectedPosition))
						.getId());
			}
		}
		// Runs on every resume, not only the first, and only when a user id is stored.
		SharedPrefsDao sharedPrefsDao = new SharedPrefsDao(activity,	AppConstants.userPrefsFile, MODE_PRIVATE);
		String userId = sharedPrefsDao.getString(AppConstants.userIdKey);
		if(!TextUtils.isEmpty(userId))
		{
			// This covers the current entry and its neighbours, the pages ViewPager keeps alive by
			// default. The bounds checks keep every index within 0..sentenceCount-1.
			loadFollowState(curIndex);
			if (curIndex > 0) {
				loadFollowState(curIndex - 1);
			}
			if (curIndex < sentenceCount - 1) {
				loadFollowState(curIndex + 1);
			}
		}
		// Both timers restart, so each pause reports only the time since the latest resume.
		enterTime = System.currentTimeMillis();
		pageEnterTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		// Reports the whole stay and then the current entry's stay before the activity pauses.
		long time = System.currentTimeMillis() - enterTime;
		StatService.onEventDuration(this, "100000","图文详情页面时长", time);
		reportCategoryStat(currentIndex);
		super.onPause();
	}

	/**
	 * Builds one Details_SentenceFragment per position over the shared sentenceList.
	 * setPrimaryItem tracks which page is in front and sends its category event.
	 */
	class SentencePagerAdapter extends FragmentPagerAdapter {
		Activity activity = Details_SentenceActivity.this;
		public SentencePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			System.out.println("======美文--getItem=====");
			return Details_SentenceFragment.newInstance(position, sentenceList,activity);
		}

		@Override
		public int getCount() {
			System.out.println("n:" + sentenceCount);
			return sentenceCount;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// The activity's share, theme and text-size handlers read curIndex, so it must follow
			// the primary page.
			curIndex = position;

			// setFatherId, inherited from BaseActivity, receives the entry id. The size check
			// skips the call when the list is empty.
			if (sentenceList.size() != 0) {
				String fatherId = ((CommonBean) sentenceList.get(curIndex))
						.getId();
				setFatherId(fatherId);
			}

			super.setPrimaryItem(container, position, object);
			
			// The page view is found by the tag its fragment set. It is null until that page's
			// view exists, and the back-swipe listener is attached only once it does.
			View pageView =pager.findViewWithTag(curIndex);
			if (pageView!=null) {
				MyScrollView scrView = (MyScrollView)pageView.findViewById(R.id.details_content1_Scro);
				scrView.setOnBackSwipeListener(new SentenceBackSwipeListener(this));
			}
		
			// Type codes map to display labels, and any other code keeps the default label.
			// reportCategoryStat uses the same mapping, so change both together.
			String type = ((CommonBean) sentenceList.get(position)).getType();
			String content="未知";
			if(type.equals("WMYY")){
				content ="唯美英语";
			}else if(type.equals("JRXY")){
				content ="佳人心语";
			}else if(type.equals("OYJJ")){
				content ="偶遇佳句";
			}else if(type.equals("JDYL")){
				content ="经典语录";
			}else if(type.equals("USER")){
				content ="用户发表";
			}
			
			// The category view event is sent once per page shown, not on every call.
			if (statIndex != position) {
				statIndex = position;
				StatService.onEvent(Details_SentenceActivity.this, "100003",content);
			}
		}
	}

	/**
	 * Counts the logical index with step counters and asks for the previous or next server page
	 * when a drag starts at either end.
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener { // 添加页面切换监听类
		/**
		 * Position last selected. onPageSelected compares it with the new position to tell the
		 * swipe direction.
		 */
		int initialPosition = selectedPosition;

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollStartIndex = currentIndex;
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				isDragPage = true;
			}
			// Only a drag that starts at index 0 toward the previous entry asks for an earlier
			// page. MyViewPager's static flags give the direction, and with curPage 0 the user
			// sees only a toast.
			if (currentIndex == 0 && state == ViewPager.SCROLL_STATE_DRAGGING && MyViewPager.draggingToPrevious == true) {
				if (curPage == 0) {
					ToastUtil.showToast(activity, "已经是第一页了");
				} else {
					loadPage(listUrl, curPage - 1, false);
				}
			}
			// With pageSize 3 and curPage 2, the check 2 + 1 >= 3 holds and only a toast appears.
			// With curPage 1, page 2 is requested with adding set to true.
			if (currentIndex == sentenceCount - 1 && state == ViewPager.SCROLL_STATE_DRAGGING
					&& MyViewPager.draggingToNext == true) {
				// pageSize counts the pages, so the last one is pageSize - 1.
				if (curPage + 1 >= pageSize) {
					ToastUtil.showToast(activity, "已经是最后一页了");
				} else {
					loadPage(listUrl, curPage + 1, true);
				}
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// The previous entry's dwell time is reported before currentIndex moves on, so this
			// call must stay first.
			reportCategoryStat(currentIndex);
			// Each selection moves currentIndex by exactly one, whatever the distance. Opened at
			// 3, two forward swipes give forwardSteps 2 and currentIndex 5; one swipe back then
			// gives backSteps -1 and currentIndex 4. An unchanged position leaves it as it is.
			if (initialPosition > position) {
				backSteps--;
				currentIndex = selectedPosition + backSteps + forwardSteps;
			} else if (initialPosition < position) {
				forwardSteps++;
				currentIndex = selectedPosition + backSteps + forwardSteps;
			}

			initialPosition = position;
			pageEnterTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onTextSizeSelected(int mode) {
		// Local copy, so all three lookups use one value of curIndex.
		int curIndex = this.curIndex;
		if (mode == 1) {
			AppConstants.textSize += 1;
		} else if (mode == 2 && AppConstants.textSize > 5) {
			AppConstants.textSize -= 1;
		}
		// Updates the current page and its neighbours, each found by tag. Fragments read
		// AppConstants.textSize when they build later pages.
		TextView contentText = (TextView) pager.findViewWithTag(curIndex)
				.findViewById(R.id.detials_contentText);
		contentText.setTextSize(AppConstants.textSize);
		if (curIndex > 0) {
			contentText = (TextView) pager.findViewWithTag(curIndex - 1)
					.findViewById(R.id.detials_contentText);
			contentText.setTextSize(AppConstants.textSize);
		}
		if (curIndex < sentenceCount - 1) {
			contentText = (TextView) pager.findViewWithTag(curIndex + 1)
					.findViewById(R.id.detials_contentText);
			contentText.setTextSize(AppConstants.textSize);
		}
	}

	@Override
	public void onShareSelected(int platform) {
		super.onShareSelected(platform);
		CommonBean sentence = (CommonBean) sentenceList.get(curIndex);
		// The cut depends on the length. A 40-character entry becomes its first 15 characters
		// followed by eight dots, while one of 35 characters or fewer is used whole.
		if (sentence.getContent().length() > 35) {
			String s = sentence.getContent().substring(0, 15);
			shareTitle = s + "........";
		} else {
			shareTitle = sentence.getContent();
		}

		String image = sentence.getImageUrl();
		String main = "慢生活";
		String content = "http://www.sharepage.example/html/share1.html?id="
				+ sentence.getId();
		// shareContent from BaseActivity receives the platform, the app name, a share page link
		// built from the entry id, the title and the image URL.
		shareContent(platform, main, content, shareTitle, image);
	}

	/**
	 * Asks AttentionHelper to set the follow icon on the page at index, for the entry's author and
	 * the logged-in user. Nothing happens when that page has no view yet or the author id is "0".
	 */
	void loadFollowState(int index) {
		CommonBean commonBean = (CommonBean) sentenceList.get(index);
		String userId = commonBean.getUserId();
		View viewWithTag = pager.findViewWithTag(index);
		if (viewWithTag != null) {
			ImageView myAttentionIv = (ImageView) viewWithTag
					.findViewById(R.id.attention_IV);
			if (!userId.equals("0")) {
				AttentionHelper helper = new AttentionHelper(activity);
				SharedPrefsDao sharedPrefsDao = new SharedPrefsDao(activity,AppConstants.userPrefsFile, MODE_PRIVATE);
				String userId2 = sharedPrefsDao.getString(AppConstants.userIdKey);
				helper.checkFollowed(userId, userId2, myAttentionIv);
			}
		}
	}

	/**
	 * The parameter shadows the field, and both onPause and onPageSelected pass currentIndex. The
	 * duration runs from pageEnterTime, so callers reset that field after reporting.
	 */
	private void reportCategoryStat(int currentIndex) {
		String type = ((CommonBean) sentenceList.get(currentIndex)).getType();
		String content = "未知";
		if (type.equals("WMYY")) {
			content = "唯美英语";
		} else if (type.equals("JRXY")) {
			content = "佳人心语";
		} else if (type.equals("OYJJ")) {
			content = "偶遇佳句";
		} else if (type.equals("JDYL")) {
			content = "经典语录";
		} else if (type.equals("USER")) {
			content = "用户发表";
		}

		long time = System.currentTimeMillis() - pageEnterTime;
		StatService.onEventDuration(this, "100006", content, time);
	}

	/**
	 * Posts the page number, a fixed m of 10 and, for source 2, the userid, then shows progress.
	 * SentenceListCallback receives adding, which is true for the next page and false for the
	 * previous one.
	 */
	void loadPage(String url, int page, boolean adding) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rt", "x");
		params.put("page", String.valueOf(page));
		params.put("m", "10");
		if (source == 2) {
			params.put("userid", userId2);
		}
		showProgress();

		new HttpPostTask(url, params, new SentenceListCallback(this, adding));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The custom transition is set after the default back handling finishes the activity.
		overridePendingTransition(R.anim.open_home, R.anim.close_detalis);
	}
	
	@Override
	public void onNightModeChanged(boolean nightMode) {
		super.onNightModeChanged(nightMode);
		if (nightMode) {
			applyNightTheme(curIndex);
			if (curIndex > 0) {
				applyNightTheme(curIndex - 1);
			}
			if (curIndex < sentenceCount - 1) {
				applyNightTheme(curIndex + 1);
			}
		} else {
			applyDayTheme(curIndex);
			if (curIndex > 0) {
				applyDayTheme(curIndex - 1);
			}
			if (curIndex < sentenceCount - 1) {
				applyDayTheme(curIndex + 1);
			}
		}
	}
	
	/**
	 * Must match the day colours the fragment sets in onCreateView. Each lookup expects a page
	 * view tagged with curIndex, and the caller's bounds checks keep the index in range.
	 */
	void applyDayTheme(int curIndex) {
		ImageView yinyIv = (ImageView)pager.findViewWithTag(curIndex).findViewById(R.id.yinying);
		ImageView followIv = (ImageView)pager.findViewWithTag(curIndex).findViewById(R.id.attention_IV);
		ImageView yuanImageView = (ImageView)pager.findViewWithTag(curIndex).findViewById(R.id.content1_yuanjiao);
		RelativeLayout contentRl = (RelativeLayout)pager.findViewWithTag(curIndex).findViewById(R.id.detials_content1);	
		TextView contentText = (TextView)pager.findViewWithTag(curIndex).findViewById(R.id.detials_contentText);
		TextView content_TimeTV = (TextView)pager.findViewWithTag(curIndex).findViewById(R.id.content_Time);
		TextView Content1_JubaoTV = (TextView)pager.findViewWithTag(curIndex).findViewById(R.id.Content1_Jubao);
		TextView content_userNameTV = (TextView)pager.findViewWithTag(curIndex).findViewById(R.id.content_userName);
		ImageView content1_touxiangIv = (ImageView)pager.findViewWithTag(curIndex).findViewById(R.id.content1_touxiang);
		ImageView touxiangYinyIv = (ImageView)pager.findViewWithTag(curIndex).findViewById(R.id.content1_touxiangYinYing);
		ImageView biao_lineIv = (ImageView)pager.findViewWithTag(curIndex).findViewById(R.id.content1_biao_line);	
		TextView biao_qianTV = (TextView)pager.findViewWithTag(curIndex).findViewById(R.id.content1_biao_qian);	
		
		yinyIv.setVisibility(View.GONE);
		setDayFollowIcon(followIv);
		contentRl.setBackgroundColor(0xffffffff);
		content_userNameTV.setTextColor(0xff76c7b7);
		contentText.setTextColor(0xff404040);
		content_TimeTV.setTextColor(0xff76c7b7);
		Content1_JubaoTV.setTextColor(0xff979797);
		content1_touxiangIv.setImageResource(R.drawable.touxiang2);
		touxiangYinyIv.setVisibility(View.GONE);
		biao_lineIv.setBackgroundResource(R.drawable.day_biao_line);
		biao_qianTV.setBackgroundResource(R.drawable.day_biao_qian);
		biao_qianTV.setTextColor(0xffffffff);
		yuanImageView.setBackgroundResource(R.drawable.yuan_imageview);
	}

	/**
	 * Must match the night colours the fragment sets in onCreateView. Like applyDayTheme, it
	 * expects a page view tagged with curIndex.
	 */
	void applyNightTheme(int curIndex) {
		ColorDrawable shadowDrawable = new ColorDrawable(AppConstants.shadowColor);
		ImageView yinyIv = (ImageView)pager.findViewWithTag(curIndex).findViewById(R.id.yinying);
		ImageView touxiangYinyIv = (ImageView)pager.findViewWithTag(curIndex).findViewById(R.id.content1_touxiangYinYing);
		ImageView yuanImageView = (ImageView)pager.findViewWithTag(curIndex).findViewById(R.id.content1_yuanjiao);
		TextView content_userNameTV = (TextView)pager.findViewWithTag(curIndex).findViewById(R.id.content_userName);
		ImageView content1_touxiangIv = (ImageView)pager.findViewWithTag(curIndex).findViewById(R.id.content1_touxiang);
		TextView contentText = (TextView)pager.findViewWithTag(curIndex).findViewById(R.id.detials_contentText);
		TextView content_TimeTV = (TextView)pager.findViewWithTag(curIndex).findViewById(R.id.content_Time);
		TextView Content1_JubaoTV = (TextView)pager.findViewWithTag(curIndex).findViewById(R.id.Content1_Jubao);	
		RelativeLayout contentRl = (RelativeLayout)pager.findViewWithTag(curIndex).findViewById(R.id.detials_content1);	
		ImageView followIv = (ImageView)pager.findViewWithTag(curIndex).findViewById(R.id.attention_IV);
		ImageView biao_lineIv = (ImageView)pager.findViewWithTag(curIndex).findViewById(R.id.content1_biao_line);	
		TextView biao_qianTV = (TextView)pager.findViewWithTag(curIndex).findViewById(R.id.content1_biao_qian);	
	
		content_userNameTV.setTextColor(0xff16433c);
		content1_touxiangIv.setImageResource(R.drawable.touxiang12x_night);
		contentText.setTextColor(0xff404040);
		content_TimeTV.setTextColor(0xff16433c);
		Content1_JubaoTV.setTextColor(0xff404040);
		yinyIv.setBackgroundDrawable(shadowDrawable);
		yinyIv.setVisibility(View.VISIBLE);
		touxiangYinyIv.setImageDrawable(shadowDrawable);
		touxiangYinyIv.setVisibility(View.VISIBLE);
		contentRl.setBackgroundColor(0xff000000);
		biao_lineIv.setBackgroundResource(R.drawable.night_biao_line);
		biao_qianTV.setBackgroundResource(R.drawable.night_biao_qian);
		biao_qianTV.setTextColor(0xff000000);
		yuanImageView.setBackgroundResource(R.drawable.yuan_imageview_night);
		setNightFollowIcon(followIv);
	}
	
	/**
	 * A tag of "已关注" selects the followed icon and no tag selects the follow icon. Any other tag
	 * leaves the image unchanged. setNightFollowIcon follows the same rule.
	 */
	void setDayFollowIcon(ImageView view) {
		if (view.getTag() != null) {
			if (view.getTag().toString().equals("已关注")) {
				view.setImageResource(R.drawable.day_followed_btn2x);
			} 
		} else {
			view.setImageResource(R.drawable.day_follow_btn);
		}
	}

	void setNightFollowIcon(ImageView view) {
		if (view.getTag() != null) {
			if (view.getTag().toString().equals("已关注")) {
				view.setImageResource(R.drawable.night_followed_btn);
			} 
		} else {
			view.setImageResource(R.drawable.night_follow_btn);
		}
	}
}
