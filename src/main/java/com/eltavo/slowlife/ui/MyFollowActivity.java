/*
 * Follow screen. It shows the shared list as type 1, read-only, with three view types, loaded from
 * /user/ganbgzt. A dialog built on dialogView lists the users this user follows, requested from
 * /user/getsomeattfid and shown through a FollowAdapter that is recreated on every resume.
 * addFollow and unfollowUser post follow and unfollow requests and pass the tapped button to their
 * callbacks.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.adapter.FollowAdapter;
import com.eltavo.slowlife.bean.FollowBean;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.AppDialog;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.SharedPrefsDao;
import com.eltavo.slowlife.view.MyButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关注
 *
 */
public class MyFollowActivity extends MyBaseActivity {
	
	View dialogView;
	Button allButton;
	private ListView followListView;
	FollowAdapter followAdapter;
	
	private AppDialog dialogHelper;
	
	String userKey;
	boolean allSelected;
	
	Activity followActivity;
	MyButton followButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		followActivity = this;
		// setTitle and setEditable use views bound in the base onCreate, so they must come after
		// super.onCreate.
		userKey = new SharedPrefsDao(followActivity, AppConstants.userPrefsFile, 0).getString(AppConstants.userIdKey);
		dialogHelper = new AppDialog(followActivity);
		setListType(1);
		setShowReview(false);
		setTitle("全部");
		setViewTypeCount(3);
		setUserId(userKey);
		setUrl("/user/ganbgzt");
		setEditable(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LinearLayout layout = this.getTitleLayout();
		layout.setOnClickListener(allClickListener);
		// Each resume replaces the adapter; a dialog set up afterwards binds the new one in
		// setupDialog.
		followAdapter = new FollowAdapter(followActivity, allClickListener);
	}
	
	private View.OnClickListener allClickListener = new MyFollowClickListener(this);

	/**
	 * dialogView must already be inflated. The All button is tinted by allSelected, the list gets
	 * the current adapter and item listener, and the follow list is then requested again.
	 */
	void setupDialog(){
		allButton = (Button) dialogView.findViewById(R.id.dialog_myfollow_All);
		
		if(allSelected)
			allButton.setTextColor(0xFF79B1A4);
		else
			allButton.setTextColor(0xFF979797);
		followListView = (ListView) dialogView.findViewById(R.id.dialog_myfollow_list);
		
		allButton.setOnClickListener(allClickListener);
		
		followListView.setAdapter(followAdapter);
		
		followListView.setOnItemClickListener(followItemClickListener);
		
		loadFollowList();
	}
	
	private AdapterView.OnItemClickListener followItemClickListener = new MyFollowItemClickListener(this);
	
	public void loadFollowList(){
	    HashMap postMap = new HashMap();	
	    postMap.put("rt", "x");
	    postMap.put("fromuserid", userKey);
	    LogUtil.log("获取用户关注列表");
		new HttpPostTask("/user/getsomeattfid", postMap, new MyFollowLoadCallback(this));
	}
	
	ArrayList<FollowBean> followList;
	public static int[] selectedFollowIds = null;
	
	public void unfollowUser(String followId, String fromUserId, MyButton btnFollow){
		
		HashMap postMap = new HashMap();	
	    postMap.put("rt", "x");
	    // The value passed as fromUserId is sent as "userid" and followId as "id".
	    postMap.put("userid", fromUserId);
	    postMap.put("id", followId);
		
		new HttpPostTask("/user/disattention.action", postMap, new CancelFollowCallback(this, btnFollow));
	}
	
	long clickTime;
    long lastClickTime;
    
    boolean warningShown;
    String tempTargetId;
    
    boolean followClicked;
    
	/**
	 * The ids are sent exactly as passed, and the callback is handed followButton together with
	 * this activity.
	 */
	void addFollow(String touserid, String fromuserid, final Button followButton){
		HashMap postMap = new HashMap();	
	    postMap.put("rt", "x");
	    postMap.put("fromuserid", fromuserid);
	    postMap.put("touserid", touserid);
	    
	    LogUtil.log("touserid:"+touserid+" fromuserid:"+fromuserid);
	    
		new HttpPostTask("/user/attention.action", postMap, new AddFollowCallback(this, followButton));
	}
	
    String tempUserId; 
}
