/*
 * Shows a paged list of novels with pull to refresh and load more inside the Home activity, and
 * opens a detail screen for a tapped item. onAttach stores the host in a static field that
 * onCreate, loadPage and onItemClick all use, so attaching must come before onCreate. onCreate
 * also registers a receiver for the reachable-network broadcast on the host, which onDestroy
 * unregisters. loadPage posts a page request whose reply goes to NovelListCallback together with
 * the page number.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.l.comm.widget.LPullListView;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.adapter.NovelAdapter;
import com.eltavo.slowlife.service.AccessNetStateService;
import com.eltavo.slowlife.util.HttpPostTask;

import java.util.ArrayList;
import java.util.HashMap;

public class NovelFragment extends ListFragment implements
		AdapterView.OnItemClickListener {
	
	static Home homeActivity;
	LPullListView listView;
	NovelAdapter adapter;
	/**
	 * Stays null until set elsewhere; loadPage uses null to show the progress indicator only
	 * before the first list arrives.
	 */
	ArrayList novelList=null;
	
	public boolean loading=false;
	boolean refresh;
	
	BroadcastReceiver networkReceiver=new NovelNetworkReceiver(this);
	
	/**
	 * curPage and pageSize are passed unchanged to the detail screen; -1 is the value before any
	 * page size is set.
	 */
	int curPage=0;
	int pageSize=-1;
	
	private static NovelFragment instance;
	
	@Override
	public void onAttach(Activity activity) {
		homeActivity=(Home)activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter=new NovelAdapter(homeActivity);
		IntentFilter filter=new IntentFilter();
		filter.addAction(AccessNetStateService.reachableAction);
		homeActivity.registerReceiver(networkReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the layout must contain the LPullListView that initListView
		// casts getListView to.
		return inflater.inflate(R.layout.listfragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getListView needs the created view, which is why the list is set up here and not in
		// onCreate.
		initListView();
	}
	
	@Override
	public void onDestroy() {
		homeActivity.unregisterReceiver(this.networkReceiver);
		super.onDestroy();
	}

	private void initListView() {
		listView=(LPullListView)getListView();
		listView.setOnItemClickListener(this);
		setListAdapter(adapter);
		
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		
		listView.setOnPullListener(new NovelPageListener(this));
	}
	
	
	public void loadPage(int page){
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("rt", "x");
		params.put("page", page+"");
		params.put("m", "10");
		// homeActivity is static and set in onAttach, so the null check guards calls made before
		// any attach.
		if(novelList==null&&homeActivity!=null){homeActivity.showProgress();}
		new HttpPostTask("/mininovel/getsomepage.action", params, new NovelListCallback(this,page));
	}
	
	/**
	 * Every call after the first returns the same fragment, so its fields carry over between uses.
	 */
	public static NovelFragment getInstance(){
		if(instance==null){
			instance=new NovelFragment();
		}
		return instance;
	}
	
	@Override
	public void onItemClick(AdapterView adapterview, View v, int position,
			long id) {
		// Position 0 opens nothing and the rest are shifted down by one, so tapping position 3
		// selects novelList index 2.
		if (position != 0) {
			Intent intent = new Intent(homeActivity, Details_NovelActivity.class);
			intent.putExtra("label", 1);
			// The list's elements must be Parcelable to travel in this extra.
			intent.putParcelableArrayListExtra("novelList", novelList);
			intent.putExtra("selectedPosition", position-1);
			intent.putExtra("curPage", curPage);
			intent.putExtra("pageSize", pageSize);
			intent.putExtra("fromHome", true);
			startActivity(intent);
		}
	}
	
	public ArrayList getNovelList() {
		return novelList;
	}

	public NovelAdapter getAdapter() {
		return adapter;
	}
	
}
