/*
 * Shows one music entry, picked from a list passed in the launching Intent, in a single-page
 * ViewPager whose fragment is built from that entry. onCreate reads the list and index and
 * registers the entry's comment, share and praise endpoints and father id with the base class. The
 * first onResume calls switchToDayMode or switchToNightMode according to nightMode and attaches
 * the adapter, and each resume and pause pair times the visit for StatService. When the pager
 * makes a page primary, the adapter hooks that page's scroll view so the cover hides and shows
 * with scrolling, and it checks the follow state. The share, text-size and night-mode callbacks
 * all reach the page's widgets by looking up the view tagged with currentPage.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.android.v13.FragmentPagerAdapter;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.AttentionHelper;
import com.eltavo.slowlife.util.SharedPrefsDao;
import com.eltavo.slowlife.view.MyScrollView;

import java.util.ArrayList;

public class Details_MusicActivity extends BaseActivity {
    MusicPagerAdapter adapter;
    /**
     * Each instance keeps its own position, which onResume and onPause report.
     */
    public int selectedPosition = 0;
    public int musicCount = 0;
    /**
     * Id and owner id of the selected entry; musicId also becomes the father id for comments.
     */
    String musicId, userId;
    ArrayList<CommonBean> musicList = new ArrayList<CommonBean>();
    /**
     * The Context handed to SharedPrefsDao and AttentionHelper in setPrimaryItem.
     */
    Activity currentActivity;
    /**
     * Index of the primary page, recorded in setPrimaryItem and used as the tag in every
     * findViewWithTag lookup; with getCount returning 1 it can only be 0.
     */
    int currentPage;
    ViewPager viewPager2;
    /**
     * Guards the one-time mode switch and adapter setup in onResume, so returning to the activity
     * does not rebuild the pager.
     */
    boolean initialized;
    CommonBean currentMusic;
    /**
     * Both this and stayStartTime are set to the same instant in each onResume, and onPause
     * measures its two durations from them.
     */
    private long resumeTime;
    private long stayStartTime;
    /**
     * Value of the "in" extra; 2 triggers sendActionStat on the first resume, and it is also
     * handed to the fragment.
     */
    int fromPage;
    /** The header (the current page's cover) collapses past 20 px of scroll and expands at 0. */
    boolean middleSlideOn, isSlideUp, isSlideDown = true, noHeight;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        viewPager2 = getViewPager();
        Intent in = getIntent();

        // The list must be present and selectedPosition must be a valid index in it, or the size()
        // and get() calls below throw.
        musicList = in.getParcelableArrayListExtra("musicList");
        selectedPosition = in.getIntExtra("selectedPosition", 0);
        fromPage = in.getIntExtra("in",0);
        if (in.getBooleanExtra("fromHome", false)) {
            Home.noTab = 3;
        }

        musicCount = musicList.size();
        
        musicId = musicList.get(selectedPosition).getId();
        userId = musicList.get(selectedPosition).getUserId();
        // The only entry the adapter ever renders.
        currentMusic = musicList.get(selectedPosition);
        
        /* 设置该页固定的评论列表、发表评论和收藏请求地址*/
        setCommentUrl("/soulmusic/getcommentpage.action");
        setShareUrl("/soulmusic/addcomment.action");
        setPraiseUrl("/soulmusic/addcollent.action");
        
        /* 根据不同页面设置，不同的父ID*/
        setFatherId(musicId);

        initViews();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (!initialized) {
            initialized = true;
            if (! nightMode) {
            	switchToDayMode();
            } else {
            	switchToNightMode();
            }

            // Attached only on the first resume; later resumes keep the existing adapter and page.
            adapter = new MusicPagerAdapter(getFragmentManager());
            viewPager2.setAdapter(adapter);
            if (fromPage == 2) {
                // When opened with "in" equal to 2, the action stat is sent for the selected entry.
                sendActionStat(musicList.get(selectedPosition).getContentType(), musicList.get(selectedPosition).getId());
            }
        }
        // Reset on every resume, so each pause reports only the latest visible stretch, e.g. a
        // resume at 1000 ms and a pause at 4000 ms reports 3000 ms to both events.
        resumeTime = System.currentTimeMillis();
        stayStartTime = System.currentTimeMillis();
        StatService.onEvent(this, "100005", musicList.get(selectedPosition).getName());
    }

    @Override
    protected void onPause() {
    	// Reports the elapsed time twice: once under a fixed label here, and once through
    	// reportStayDuration under the selected entry's name.
    	StatService.onEventDuration(this,"100002","音乐详情页面时长",System.currentTimeMillis()-resumeTime);
        reportStayDuration(selectedPosition);
    	super.onPause();
    }

    /**
     * pos must index musicList; the entry's name becomes the event label.
     */
    private void reportStayDuration(int pos) {
        StatService.onEventDuration(this,"100008",musicList.get(pos).getName(),System.currentTimeMillis() - stayStartTime);
    }
    
    /**
     * Serves exactly one page, always built from currentMusic whatever position is asked for.
     */
    class MusicPagerAdapter extends FragmentPagerAdapter {
    	Details_MusicActivity detailsActivity = Details_MusicActivity.this;

    	public MusicPagerAdapter(android.app.FragmentManager fm) {
			super(fm);
		}

		@Override
        public Fragment getItem(int position) {
            return Details_MusicFragment.newInstance(position, currentMusic, Details_MusicActivity.this, fromPage);
        }

        /**
         * 获取总条目数
         */
        @Override
        public int getCount() {
            // With one page, paging never changes selectedPosition, so every callback that reads
            // it still sees the entry chosen in onCreate.
            return 1;
        }

        @Override
        public void notifyDataSetChanged() {
        	super.notifyDataSetChanged();
        }
        
        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                Object object) {
            // Recorded before the lookup below, so the tag search and the later callbacks target
            // this page.
            currentPage = position;
            super.setPrimaryItem(container, position, object);
            
            // 滑动到预定位置  读入关注状态
            View viewFindById = viewPager2.findViewWithTag(currentPage);
	        if (viewFindById != null) {
				MyScrollView scrollView = (MyScrollView) viewFindById.findViewById(R.id.details_content2_Scro);
				scrollView.setOnBackSwipeListener(new MusicBackSwipeListener(this));
				scrollView.setScrollFinishListener(new MyScrollView.ScrollFinishListener() {
                    @Override
                    public void finishScroll(View scrollViewer, int x, int y) {
                        // A stop between 1 and 20 px changes nothing, so the header keeps its last
                        // state: after collapsing at y=30, stopping at y=15 leaves it collapsed
                        // until y returns to 0.
                        if (y == 0) {
                            slideDown();
                            middleSlideOn = false;
                            isSlideUp = false;
                            isSlideDown = true;
                        }
                        if (y > 20) {
                            // When noHeight is true the collapse is skipped; the three flags
                            // record which state was applied last.
                            if(!noHeight){
                            	slideUp();
                            	middleSlideOn = true;
            					isSlideUp = true;
            					isSlideDown = false;
                            }
                        }
                    }

                    @Override
                    public void finishScrollY(View scrollViewer, int scroll) {
                        // Only shows the cover again; the three flags are left as they were.
                        if (scroll == 0) {
                            slideDown();
                        }
                    }
				});
                SharedPrefsDao prefsDao = new SharedPrefsDao(currentActivity, AppConstants.userPrefsFile, Context.MODE_PRIVATE);
                String id = prefsDao.getString(AppConstants.userIdKey);
                // The follow state is only queried when a user id is stored and this item's getUserId() is
                // not "0"; otherwise the follow icon keeps whatever the layout or tag gives it.
                if (!TextUtils.isEmpty(id) && ! currentMusic.getUserId().equals("0")) {
                    AttentionHelper helper = new AttentionHelper(currentActivity);
                    helper.checkFollowed(currentMusic.getUserId(), id, (ImageView)viewPager2.findViewWithTag(currentPage).findViewById(R.id.music_follow));
                }
			}
    	}
    }

    @Override
    public void onShareSelected(int platform) {
        super.onShareSelected(platform);
        // Shares the entry at selectedPosition, which onCreate set and nothing in this class
        // changes afterwards.
        CommonBean bean = musicList.get(selectedPosition);
        String name = bean.getName();
        String singer = bean.getSinger();
        String musicUrl = bean.getMusicUrl();
        String imageUrl = bean.getImageUrl();
        String musicId = bean.getId();
        // imageUrl is passed before musicUrl, which is the reverse of the order the locals are
        // read in.
        shareMusic(platform, name, singer, imageUrl, musicUrl, musicId);
    }

    @Override
    public void onTextSizeSelected(int mode) {
        super.onTextSizeSelected(mode);
        if (mode == 1) {
            // textSize is a static field in AppConstants, so the change carries over to any other
            // screen that reads it.
            AppConstants.textSize += 1;
        } else if (mode == 2) {
            // Shrinking stops at 5, e.g. 6 becomes 5 and further shrinks leave it at 5. Growing
            // has no upper limit. Any other mode just reapplies the current size.
            if (AppConstants.textSize > 5) {
                AppConstants.textSize -= 1;
            }
        }
        // 字体加大
        TextView music_contentText = (TextView) viewPager2
                .findViewWithTag(currentPage)
                .findViewById(R.id.music_contentText);
        // The one-argument setTextSize takes the value in scaled pixels (sp).
        music_contentText.setTextSize(AppConstants.textSize);
    }

    @Override
	public void onNightModeChanged(boolean mode) {
		super.onNightModeChanged(mode);
		// True applies the night palette and false the day palette; each branch looks every widget
		// up again through the currentPage tag, so all of them must exist in that page's layout.
		if(mode){
			
			// Night overlay colour from AppConstants, laid over both the cover frame and the
			// avatar shadow.
			ColorDrawable cd = new ColorDrawable(AppConstants.shadowColor);
			
			ImageView follow = (ImageView) viewPager2.findViewWithTag(currentPage).findViewById(R.id.music_follow);
            RelativeLayout content2_RL = (RelativeLayout) viewPager2.findViewWithTag(currentPage).findViewById(R.id.content2_RL);//整个大界面
			content2_RL.setBackgroundColor(Color.rgb(0, 0, 0));
			setFollowButtonNight(follow);
			ImageView content2_touxiang = (ImageView) viewPager2.findViewWithTag(currentPage).findViewById(R.id.content2_touxiang);
            content2_touxiang.setImageResource(R.drawable.touxiang12x_night);
            
			FrameLayout item_music_touxiangFrame = (FrameLayout) viewPager2.findViewWithTag(currentPage).findViewById(R.id.item_music_touxiangFrame);
			Drawable frame2 = getResources().getDrawable(R.drawable.touxiang12x_night);
			item_music_touxiangFrame.setForeground(frame2);
            // Text colours are shared with the day branch through one helper that takes the same
            // flag.
            applyTextColors(mode);
            ImageView content2_userYinying = (ImageView) viewPager2.findViewWithTag(currentPage).findViewById(R.id.content2_userYinying);
            content2_userYinying.setBackgroundDrawable(cd);
            content2_userYinying.setVisibility(View.VISIBLE);
			
			FrameLayout item_music_Yinying = (FrameLayout) viewPager2.findViewWithTag(currentPage).findViewById(R.id.item_music_Yinying);
			item_music_Yinying.setForeground(cd);
			
			TextView content2_juBao = (TextView) viewPager2.findViewWithTag(currentPage).findViewById(R.id.Content2_Jubao);
			content2_juBao.setTextColor(0xff404040);
			
			ImageView content2_biao_line = (ImageView) viewPager2.findViewWithTag(currentPage).findViewById(R.id.content2_biao_line);
			TextView content2_biao_qian = (TextView) viewPager2.findViewWithTag(currentPage).findViewById(R.id.content2_biao_qian);
			content2_biao_line.setBackgroundResource(R.drawable.night_biao_line);
			content2_biao_qian.setBackgroundResource(R.drawable.night_biao_qian);
			content2_biao_qian.setTextColor(Color.BLACK);
			ImageView item_music_playbtn = (ImageView) viewPager2.findViewWithTag(currentPage).findViewById(R.id.item_music_playbtn);
			ImageView music_line = (ImageView) viewPager2.findViewWithTag(currentPage).findViewById(R.id.music_line);
			music_line.setImageResource(R.drawable.music_line_night);
			// The play button's tag must hold a Boolean: true picks the suspend image, false the
			// play image.
			if((Boolean) item_music_playbtn.getTag()){
				item_music_playbtn.setImageResource(R.drawable.night_suspend_btn2x);
			}else{
				item_music_playbtn.setImageResource(R.drawable.night_play_btn2x);
			}
		}else{
			
			// Alpha is 0, so the same overlay slot on the cover shows nothing in day mode.
			ColorDrawable cd = new ColorDrawable(0x00ffffff);//阴影
			
			ImageView follow = (ImageView) viewPager2.findViewWithTag(currentPage).findViewById(R.id.music_follow);
            RelativeLayout content2_RL = (RelativeLayout) viewPager2.findViewWithTag(currentPage).findViewById(R.id.content2_RL);
			content2_RL.setBackgroundColor(Color.WHITE);
			setFollowButtonDay(follow);
			ImageView content2_touxiang = (ImageView) viewPager2.findViewWithTag(currentPage).findViewById(R.id.content2_touxiang);
			content2_touxiang.setImageResource(R.drawable.touxiang2);
            
			FrameLayout item_music_touxiangFrame = (FrameLayout) viewPager2.findViewWithTag(currentPage).findViewById(R.id.item_music_touxiangFrame);
			Drawable frame2 = getResources().getDrawable(R.drawable.touxiang2);
			item_music_touxiangFrame.setForeground(frame2);
			
			FrameLayout item_music_Yinying = (FrameLayout) viewPager2.findViewWithTag(currentPage).findViewById(R.id.item_music_Yinying);
			item_music_Yinying.setForeground(cd);
			
            applyTextColors(mode);
            ImageView content2_userYinying = (ImageView) viewPager2.findViewWithTag(currentPage).findViewById(R.id.content2_userYinying);
			// In day mode the avatar shadow is hidden outright instead of being given a
			// transparent background.
			content2_userYinying.setVisibility(View.GONE);
			TextView content2_juBao = (TextView) viewPager2.findViewWithTag(currentPage).findViewById(R.id.Content2_Jubao);
			content2_juBao.setTextColor(0xff979797);
			ImageView content2_biao_line = (ImageView) viewPager2.findViewWithTag(currentPage).findViewById(R.id.content2_biao_line);
			TextView content2_biao_qian = (TextView) viewPager2.findViewWithTag(currentPage).findViewById(R.id.content2_biao_qian);
			content2_biao_line.setBackgroundResource(R.drawable.day_biao_line);
			content2_biao_qian.setBackgroundResource(R.drawable.day_biao_qian);
			content2_biao_qian.setTextColor(Color.WHITE);
			ImageView item_music_playbtn = (ImageView) viewPager2.findViewWithTag(currentPage).findViewById(R.id.item_music_playbtn);
			if((Boolean) item_music_playbtn.getTag()){
				item_music_playbtn.setImageResource(R.drawable.day_suspend_btn2x);
			}else{
				item_music_playbtn.setImageResource(R.drawable.day_play_btn2x);
			}
			ImageView music_line2 = (ImageView) viewPager2.findViewWithTag(currentPage).findViewById(R.id.music_line);
			music_line2.setImageResource(R.drawable.fenlei_line);
		}
	}

	/**
	 * The content text gets the same colour in both modes; only the song name, singer, comment
	 * user name and comment time change between palettes.
	 */
	public void applyTextColors(boolean mode) {
		 TextView item_music_songname = (TextView) viewPager2.findViewWithTag(currentPage)
	                .findViewById(R.id.item_music_songname);//歌名
	      TextView itme_music_singer = (TextView) viewPager2.findViewWithTag(currentPage)
	                .findViewById(R.id.item_music_singer);//歌手
	     TextView music_contentText =  (TextView) viewPager2.findViewWithTag(currentPage)
	    		  .findViewById(R.id.music_contentText);//内容
	        TextView music_comment_userName = (TextView)viewPager2.findViewWithTag(currentPage).findViewById(R.id.music_comment_userName);//用户名
	        TextView music_comment_Time = (TextView)viewPager2.findViewWithTag(currentPage).findViewById(R.id.music_comment_Time);//时间
		if (mode) {
			item_music_songname.setTextColor(0xff404040);
			itme_music_singer.setTextColor(0xff404040);
			music_contentText.setTextColor(0xff404040);
			music_comment_userName.setTextColor(0xff16433c);
			music_comment_Time.setTextColor(0xff16433c);
		} else {
			item_music_songname.setTextColor(0xff5b5b5b);
			itme_music_singer.setTextColor(0xff5b5b5b);
			music_contentText.setTextColor(0xff404040);
			music_comment_userName.setTextColor(0xff76c7b7);
			music_comment_Time.setTextColor(0xff76c7b7);
		}
	}

	private void setFollowButtonNight(ImageView follow) {

		// Only the exact tag string "已关注" selects the followed image; a missing tag or any other
		// value shows the follow image.
		if(null != follow.getTag()){
			if(follow.getTag().toString().equals("已关注")) {
				follow.setImageResource(R.drawable.night_followed_btn);
			}else {
				follow.setImageResource(R.drawable.night_follow_btn);
			}
		
		}else {
			follow.setImageResource(R.drawable.night_follow_btn);
		}
	}

	private void setFollowButtonDay(ImageView follow) {

		// Same tag test as setFollowButtonNight, using the day drawables.
		if(follow.getTag()!=null){
			if(follow.getTag().toString().equals("已关注")) {
				follow.setImageResource(R.drawable.day_followed_btn2x);
			}else {
				follow.setImageResource(R.drawable.day_follow_btn);
			}
		
		}else {
			follow.setImageResource(R.drawable.day_follow_btn);
		}
	}

	// INVISIBLE keeps the cover's space: GONE would shorten the content and snap the scroll back to 0.
	void slideUp() {
		viewPager2.findViewWithTag(currentPage).findViewById(R.id.item_music_Yinying).setVisibility(View.INVISIBLE);
	}

	/**
	 * Restores the cover; both scroll-finish callbacks call it when the scroll stops at 0.
	 */
	void slideDown() {
		viewPager2.findViewWithTag(currentPage).findViewById(R.id.item_music_Yinying).setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// The transition is set after super has begun finishing the activity, so the custom
		// animation replaces the default exit animation.
		super.onBackPressed();
		overridePendingTransition(R.anim.open_home, R.anim.close_detalis);
	}
}
