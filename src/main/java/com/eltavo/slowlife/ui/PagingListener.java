/*
 * Builds the page request for pull-to-refresh and load-more. Both send the same fixed rt and m
 * values with the user and genre ids. Refresh asks for page 0 and resets pageIndex to 1, while
 * load-more asks for page pageIndex and leaves the increment to the reply handler.
 */
package com.eltavo.slowlife.ui;

import com.l.comm.listener.OnRefreshListener;

import java.util.HashMap;

class PagingListener implements OnRefreshListener {
	final MyBaseActivity activity;
	PagingListener(MyBaseActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onRefresh() {
		activity.pageIndex=1; 
		HashMap<String,String> args =new HashMap<String,String>();
		args.put("rt", "x");
		args.put("page", "0");
		args.put("m", "10");
		args.put("userid", activity.userId);
		args.put("gnt", activity.genreId);
		activity.loadPage(args, false, 0);
	}

	@Override
	public void onLoadMore() {
		HashMap<String,String> args =new HashMap<String,String>();
		args.put("rt", "x");
		args.put("page", String.valueOf(activity.pageIndex));
		args.put("m", "10");
		args.put("userid", activity.userId);
		args.put("gnt", activity.genreId);
		activity.loadPage(args, true, 1);
	}
}
