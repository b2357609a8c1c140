/*
 * Home-screen list of sentences loaded page by page from the server, shared as one instance
 * through getInstance. onAttach stores the host Home in a static field. onCreate builds the
 * adapter and registers a receiver for the network-reachable broadcast, and onActivityCreated
 * wires the list and loads page 0. Each reply goes to SentenceFragmentLoadCallback along with its
 * page number. Pulls go through SentenceFragmentPagingListener, and onDestroy unregisters the
 * receiver.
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
import android.widget.AdapterView.OnItemClickListener;

import com.l.comm.widget.LPullListView;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.adapter.SentenceListAdapter;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.service.AccessNetStateService;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SentenceFragment extends ListFragment implements
  OnItemClickListener {
	 private static SentenceFragment instance = null;
	 LPullListView listView;
	 SentenceListAdapter adapter;
	 ArrayList sentenceList = null;
	 /**
	  * Static, so it holds the most recently attached Home; loadPage, the adapter and item clicks
	  * all use it.
	  */
	 static Home home;
	 boolean loading = false;
	 boolean refresh;
	 
	 BroadcastReceiver receiver = new SentenceFragmentReceiver(this);
	  
	 int curPage = 0;
	 int pageSize = -1;
	 

	
	 @Override
	 public void onAttach(Activity activity) {
	  // Must be set before onCreate runs, which builds the adapter with home and registers the
	  // receiver on it.
	  home = (Home) activity; 
	  super.onAttach(activity);

	 }

	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  adapter = new SentenceListAdapter(home);
	  
	  IntentFilter intentFilter = new IntentFilter();
	  intentFilter.addAction(AccessNetStateService.reachableAction);
	  home.registerReceiver(receiver, intentFilter);
	 }
	 
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	   Bundle savedInstanceState) {
	  return inflater.inflate(R.layout.listfragment, null);

	 }

	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
	  super.onActivityCreated(savedInstanceState);
	  initList();
	 }
	 
	 public void onDestroy(){
		 home.unregisterReceiver(receiver);
		 super.onDestroy();
	 }

	 private void initList() {
	  listView = (LPullListView) getListView();
	  listView.setOnItemClickListener(this);

	  setListAdapter(adapter);
	  // Page 0 is requested only when no load is marked as running, and loading is set first so
	  // that a second call does not start another request.
	  if (!loading) {
	   loading = true;
	   loadPage(0);
	  }
	  listView.setPullLoadEnable(true);
	  listView.setPullRefreshEnable(true);
	  listView.setOnPullListener(new SentenceFragmentPagingListener(this));
	 }
	 /**
	  * Synchronized, so concurrent calls build and send their requests one at a time. The callback
	  * receives page, so it knows which page arrived.
	  */
	 public synchronized void loadPage(int page) {
		  Map params = new HashMap();
		  params.put("rt", "x");
		  params.put("page", page + "");
		  params.put("m", "10");
		  // The Home progress indicator appears only while no sentences have been loaded and a
		  // Home is attached.
		  if(sentenceList == null && home!=null) home.showProgress();
		  
		 new HttpPostTask("/picword/getdatapage.action", params, new SentenceFragmentLoadCallback(this,page));
		}
	 /**
	  * Creates the fragment on the first call and returns that same object on every later call.
	  */
	 public static SentenceFragment getInstance() {
		  if (instance == null){
		   instance = new SentenceFragment();
		   
		  }		 
		  return instance;
		 }
	 public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Row 0 is skipped, and row n maps to sentenceList index n - 1. fromHome tells the detail
		// screen it was opened from this list.
		if (position != 0){
			Intent i = new Intent(home, Details_SentenceActivity.class);
			i.putParcelableArrayListExtra("sentenceList", sentenceList);
			LogUtil.log("url:" + ((CommonBean)(sentenceList.get(position-1))).getId() );
			i.putExtra("selectedPosition", position - 1);
		  
			i.putExtra("curPage", curPage);
			i.putExtra("pageSize", pageSize);
		    i.putExtra("fromHome", true);
			startActivity(i);
		}
	 }
	 public ArrayList getSentenceList(){
		 return sentenceList;
	 }
	 public SentenceListAdapter getAdapter(){
		 return adapter;
	 }

}
