/*
 * Shows the home screen's music list in a pull-to-refresh list and requests pages from the server
 * through HttpPostTask, handing a MusicLoadCallback this fragment and the requested page index.
 * The Home activity is stored in a static field on attach. It is then used to build the adapter,
 * register for the network-reachable broadcast, show progress and start the detail screen.
 * getInstance hands out one shared fragment, and the static isVisible flag is true only between
 * onResume and onPause.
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
import com.eltavo.slowlife.adapter.MusicAdapter;
import com.eltavo.slowlife.service.AccessNetStateService;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.ImageLoaderHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页：音乐
 *
 */
public class MusicFragment extends ListFragment implements AdapterView.OnItemClickListener{

	public static boolean isVisible = false;
	
	LPullListView listView;
	MusicAdapter adapter;
	/**
	 * Static, so it holds the activity from the most recent onAttach for every instance of this
	 * class.
	 */
	static Home homeActivity;
	private static MusicFragment instance;
	
	ArrayList musicList = null;
	public boolean loading = false;
	boolean refresh;
	
	BroadcastReceiver netStateReceiver = new MusicNetStateReceiver(this);
	
	@Override
	public void onAttach(Activity activity) {
		homeActivity = (Home) activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new MusicAdapter(homeActivity);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(AccessNetStateService.reachableAction);
		// Registered here and unregistered in onDestroy through the same homeActivity, so onAttach
		// must run before onCreate, as it does in the fragment lifecycle.
		homeActivity.registerReceiver(netStateReceiver, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listfragment_music, null);
		
		listView = (LPullListView) view.findViewById(android.R.id.list);
        
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupList();		
	}
	
	@Override
	public void onResume() {
		if(adapter!=null){			
			adapter.notifyDataSetChanged();
		}		
		isVisible = true;
		super.onResume();
	}
	
	@Override
	public void onPause() {
		isVisible = false;
		super.onPause();
	}
	
	@Override
	public void onDestroy() {		
		homeActivity.unregisterReceiver(netStateReceiver);
		super.onDestroy();
	}
	
	private void setupList(){
		// Only the constructor's side effects are wanted here; no reference to the holder is kept.
		new ImageLoaderHolder(homeActivity);
		listView.setOnItemClickListener(this);
        setListAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setOnPullListener(new MusicPullListener(this));
	}
	
	public void loadPage(int pageIndex){
		HashMap postMap = new HashMap();
	    postMap.put("rt", "x");
	    postMap.put("page", pageIndex + "");
	    postMap.put("m", "10");
	    
	    // The progress indicator appears only while musicList is still null, so requests made once
	    // a list is held run without it.
	    if(musicList==null){
	    	if(homeActivity!=null)
	    		homeActivity.showProgress();
	    }
	    
		new HttpPostTask("/soulmusic/getsomepage.action", postMap, new MusicLoadCallback(this, pageIndex));		
	}
	
	public static MusicFragment getInstance(){
		if(instance==null)
			instance = new MusicFragment();
		return instance;
	}
	
	/**
	 * Forwarded unchanged to the detail screen as curPage and pageSize.
	 */
	int curPage = 0;
	int pageSize = -1;
	@Override
	public void onItemClick(AdapterView view, View view2, int position, long id) {
		//第0项不是音乐条目
		if(position!=0){			
			Intent i = new Intent(homeActivity, Details_MusicActivity.class);
			i.putParcelableArrayListExtra("musicList", musicList);
			// List row 0 is not a music item, so rows are shifted by one: tapping row 3 sends
			// selectedPosition 2 into musicList.
			i.putExtra("selectedPosition", position-1);
			i.putExtra("curPage", curPage);
			i.putExtra("pageSize", pageSize);
			i.putExtra("in", -123);
			i.putExtra("fromHome", true);
			startActivity(i);
		}
	}
	
	public ArrayList getMusicList(){
		return musicList;
	}
	
	public MusicAdapter getAdapter(){
		return adapter;
	}
	
}
