/*
 * Shared base for the follow, latest-activity and collection list screens. onCreate binds the
 * title bar and the pull list, and subclasses then set the URL, user, list type, view-type count
 * and review flag through the setters. The first onResume builds the DynamicItemAdapter and
 * requests page 0 from url. Each request runs through HttpPostTask with a callback that receives
 * this activity, and loadPage starts the static progress bar before sending. The edit button
 * toggles a multi-select mode whose selections are deleted on the server and removed from dataList
 * when editing ends.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.l.comm.listener.OnRefreshListener;
import com.l.comm.widget.LPullListView;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.adapter.DynamicItemAdapter;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.util.ActivityHelper;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.MorePopupWindow;
import com.eltavo.slowlife.util.MusicPlayer;
import com.eltavo.slowlife.view.MySeekBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏、动态-基础封装
 *
 */
public class MyBaseActivity extends Activity implements View.OnClickListener{
	
	Activity activity;
	
	private FrameLayout titleFrame;
	private LinearLayout titleCenterLayout;
	private ImageView backButton;
	private ImageView editButton; //删除、编辑按钮
	private RelativeLayout iconLayout;
	private ImageView followIcon;
	private ImageView tabIcon;
	TextView titleText;
	private LinearLayout titleLayout;
	ImageView shadowImage; 
	
	/**
	 * Static: set true in onResume and false in onPause or onDestroy of any instance of this class
	 * or its subclasses.
	 */
	public static boolean isResumed = false;
	
	public int listType; //1：关注页面列表  2：最新动态列表  3：收藏页面列表
	
	int viewTypeCount;
	
	String url; //请求地址
	String userId; //用户id
	
	boolean editable; //是否可显示编辑按钮
	boolean editing; //是否处于可编辑状态
	
	LPullListView contentList; //下拉刷新列表
	DynamicItemAdapter listAdapter;
	/**
	 * Set on the first resume so the adapter is built and the first page requested only once per
	 * activity instance.
	 */
	boolean dataLoaded;
	
	int pageSize; 
	int pageNo;
	
	ArrayList<CommonBean> dataList;
	boolean showReview;
	
	int pageIndex = 1;
	/**
	 * Static and set by each onCreate and onResume, so loadPage drives the bar of the activity in
	 * front.
	 */
	public static MySeekBar progressBar; //进度条
	
	/**
	 * Field initializers run during construction, before onCreate, so these listeners already
	 * exist when onCreate attaches them.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);
	private OnRefreshListener pullListener = new PagingListener(this);
	
	String genreId = "-1";
	String categoryId = "-1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_my);
		activity = this;
		progressBar = (MySeekBar) this.findViewById(R.id.my_progressbar);
		
		titleFrame= (FrameLayout) this.findViewById(R.id.my_title_fl);
		titleCenterLayout = (LinearLayout) this.findViewById(R.id.my_title_centerLIN);
		backButton = (ImageView) this.findViewById(R.id.my_back);
		editButton = (ImageView) this.findViewById(R.id.my_edit);
		iconLayout = (RelativeLayout) this.findViewById(R.id.my_Icon);
		followIcon = (ImageView) this.findViewById(R.id.my_follow_Icon);
		tabIcon = (ImageView) this.findViewById(R.id.my_tab);
		titleText = (TextView) this.findViewById(R.id.my_titleText);
		titleLayout = (LinearLayout) this.findViewById(R.id.my_basetitle_LIN);
		
		shadowImage = (ImageView) this.findViewById(R.id.mybase_yinying);
		
		contentList = (LPullListView) this.findViewById(R.id.baseContentList);
		contentList.setOnItemClickListener(itemClickListener);
		
		iconLayout.setVisibility(View.GONE);
		
		backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		titleLayout.setOnClickListener(this);
		
		contentList.setPullRefreshEnable(true);
		contentList.setPullLoadEnable(true);
		contentList.setOnPullListener(pullListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ActivityHelper.addActivity(activity);
		progressBar = (MySeekBar) this.findViewById(R.id.my_progressbar);
		
		// The adapter is built here rather than in onCreate. Subclasses call setViewTypeCount and
		// setShowReview after super.onCreate, and those values must be in place before the
		// adapter exists. Later resumes keep the loaded data.
		if(!dataLoaded){
			dataLoaded = true;
			listAdapter = new DynamicItemAdapter(activity, viewTypeCount, showReview);
			contentList.setAdapter(listAdapter);
			LogUtil.log("--onResume---准备获取数据");
			loadFirstPage();
		}else if(listType==2){
		}
		isResumed = true;
	}
	
	public void loadFirstPage(){
		HashMap postMap = new HashMap();
		postMap.put("rt", "x");
		pageIndex = 1;
		postMap.put("page", 0 + "");
		postMap.put("m", "10");
		postMap.put("userid", userId); 
		postMap.put("gnt", genreId); 
		
		// A first load never loads more, and mode -1 stops no pull indicator.
		loadPage(postMap, false, -1);
	}
	
	/**
	 * url is read here, so a subclass must have set it before the first resume. mode is only
	 * passed on to the callback.
	 */
	public void loadPage(HashMap postMap, boolean loadMore, int mode){
		progressBar.startProgress();
		new HttpPostTask(url, postMap, new ListResponseCallback(this, loadMore, mode));		
	}
	
	/**
	 * Shows the shadow image, opens the popup anchored on titleFrame, turns the tab arrow up and
	 * returns MorePopupWindow.commentView so the caller can look up views inside the popup.
	 */
	public View showPopup(int layout, Activity activity){		
		shadowImage.setVisibility(View.VISIBLE);
		MorePopupWindow.showPopup(titleFrame, 1, layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, activity, popupDismissListener, false);
		setTabIcon(R.drawable.tab_img_up);
		return MorePopupWindow.commentView;
	}
	
	public void setTabIcon(int resId){
		tabIcon.setImageResource(resId);
	}
	
	public void dismissPopup(){
		MorePopupWindow.dismissPopup();
	}
	
	/**
	 * Initialized at construction like the other listener fields, so it is set before showPopup
	 * can pass it on.
	 */
	private PopupWindow.OnDismissListener popupDismissListener = new PopupDismissListener(this);
	
	public LinearLayout getTitleLayout(){
		return titleLayout;
	}


	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.my_back:
				finish();
				break;
			case R.id.my_edit:
				// Ignored unless a subclass enabled editing; MyFollowActivity turns it off.
				if(!editable)
					return;
				if(!editing){
					//可编辑状态
					editing = true;
					if(dataList!=null && dataList.size()>0){
						// A fresh selection array is allocated only when there are items. Slot 0
						// starts at -1, so the first item counts as unselected until it is marked
						// with 100. With an empty list, whatever array was there before, possibly
						// null, is kept.
						selectedPositions = new int[2000];
						selectedPositions[0] = -1;
					}					
					editButton.setImageResource(R.drawable.delete_btn);
				}else{
					//不可编辑状态
					editing = false;
					editButton.setImageResource(R.drawable.edit_btn);
					
					if(dataList!=null && dataList.size()>0 && selectedPositions!=null){
						int itemNum = dataList.size();
						// Index 0 is selected when its slot holds 100, and any other index i when
						// its slot holds a positive list position. deletedCount moves each later
						// position down by the number of items already removed: selecting
						// positions 2 and 5 removes 2 first, then 5-1=4, which is the original
						// fifth item.
						for(int i=0; i<itemNum; i++){
							//第一项以100标记为选中
							if(i==0){
								if(selectedPositions[0]==100){
									deleteItem(0);			
									dataList.remove(0);
									deletedCount++;
								}	
							}else{
								if(selectedPositions[i]>0){
									deleteItem(selectedPositions[i]-deletedCount);
									LogUtil.log("删除第"+i+"项position[i]:"+selectedPositions[i]+" n:"+deletedCount+" (position[i]-n):"+(selectedPositions[i]-deletedCount));
									dataList.remove(selectedPositions[i]-deletedCount);		
									deletedCount++;
								}
							}
						}
						
						// The adapter is refilled from the pruned dataList so the rows match the
						// remaining items, and deletedCount is reset for the next edit session.
						listAdapter.clearItems();
						listAdapter.addItems(dataList);
						listAdapter.notifyDataSetChanged();
						
						deletedCount = 0;
					}
					
				}				
				break;
		}
	}
	
	int deletedCount = 0;
	int[] selectedPositions = null; //多选的所有索引值
	
	String deleteUrl;
	/**
	 * Reads the item from dataList, so it must be called before that item is removed, as onClick
	 * does. The endpoint depends on the item type (1, 2 or 3) and on listType. For a music item
	 * that is the current track, the shared player is reset before the request is sent.
	 */
	void deleteItem(int position){
		String idStr = dataList.get(position).getId();
		if(dataList.get(position).getType().equals("1")){
			//delete image
			if(listType == 2){
				deleteUrl = "/picword/deleteiduser.action";
			}else if(listType == 3){
				deleteUrl = "/picword/deletecollentiduser.action";
			}
		}else if(dataList.get(position).getType().equals("2")){
			//delete xiaoshuo
			deleteUrl = "/mininovel/deletecollentiduser.action";
		}else if(dataList.get(position).getType().equals("3")){
			//delete music
			if(listType == 2){
				deleteUrl = "/soulmusic/deleteiduser.action";
			}else if(listType == 3){
				deleteUrl = "/soulmusic/deletecollentiduser.action";
			} 
			
			if(dataList.get(position).getId().equals(MusicPlayer.currentTrackId)){					
				MusicPlayer.getInstance().reset();
			}
		}
		
		deleteRequest(deleteUrl, idStr);
	}
	
	/**
	 * listType 2 sends the id as id and listType 3 as fatherid; any other list type sends neither
	 * key.
	 */
	void deleteRequest(String url, String idStr){
		HashMap postMap = new HashMap();	
	    postMap.put("rt", "x");
	    postMap.put("userid", userId);
	    if(listType == 2){
	    	postMap.put("id", idStr);
	    }else if(listType == 3){
	    	postMap.put("fatherid", idStr);
	    }
	    new HttpPostTask(url, postMap, new DeleteCollectCallback(this));
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	public void setUserId(String userId){
		this.userId = userId;
	}
	
	/**
	 * editButton is bound in onCreate, so this must be called after super.onCreate.
	 */
	public void setEditable(boolean editable){
		this.editable = editable;
		if(!editable)
			editButton.setVisibility(View.GONE);
		else
			editButton.setVisibility(View.VISIBLE);
	}
	
	public void setListType(int listType){
		this.listType = listType;
	}
	
	public void setCategoryId(String categoryId){
		this.categoryId = categoryId;
	}
	public void setGenreId(String genreId){
		this.genreId = genreId;
	}
	
	public void setViewTypeCount(int viewTypeCount){
		this.viewTypeCount = viewTypeCount;
	}
	
	public void setShowReview(boolean showReview){
		this.showReview = showReview;
	}
	
	/**
	 * A String argument selects this overload over Activity.setTitle(CharSequence), so the text
	 * goes into the custom title bar with the accent colour.
	 */
	public void setTitle(String title){
		titleText.setText(title);
		titleText.setTextColor(0xFF79B1A4);
	}
	
	public void setFollowIcon(Drawable drawable){
		if(followIcon!=null){
			followIcon.setImageDrawable(drawable);
		}
	}
	
	public void showIconLayout(){
		if(iconLayout!=null){
			iconLayout.setVisibility(View.VISIBLE);
		}
	}
	public void hideIconLayout(){
		if(iconLayout!=null){
			iconLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// When something is playing, playback is stopped, currentTrackId is cleared and the adapter's
		// player callback is removed. If nothing is playing, no callback is removed.
		if(!MusicPlayer.currentTrackId.equals("")){
			MusicPlayer.currentTrackId = "";
			MusicPlayer.getInstance().reset();
			if(listAdapter!=null){
				if(listAdapter.getPlayerCallback()!=null)
					MusicPlayer.getInstance().removeListener(listAdapter.getPlayerCallback());
			}
		}
		isResumed = false;
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		isResumed = false;
		super.onPause();
	}

}
