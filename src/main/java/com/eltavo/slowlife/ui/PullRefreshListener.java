/*
 * Turns the comment list's pull gestures into comment requests on BaseActivity. Refresh resets
 * pageIndex to 1 and asks for page 0 with append false and mode 0. Load-more asks for the page at
 * pageIndex with append true and mode 1; CommentLoadCallback raises pageIndex when an appended
 * page brings rows. So right after a refresh, the first load-more asks for page 1.
 */
package com.eltavo.slowlife.ui;

import java.util.HashMap;

class PullRefreshListener implements com.l.comm.listener.OnRefreshListener {

	final BaseActivity.CommentDialog owner;

	PullRefreshListener( BaseActivity.CommentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.baseActivity.pageIndex = 1;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("rt", "x");
		map.put("page", "0");
		map.put("m", "10");
		map.put("fatherid", owner.baseActivity.fatherId);
		owner.baseActivity.requestComments(map, false,
				owner.baseActivity.commentUrl, 0);
			}

	@Override
	public void onLoadMore() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("rt", "x");
		map.put("page", owner.baseActivity.pageIndex + "");
		map.put("m", "10");
		map.put("fatherid", owner.baseActivity.fatherId);
		owner.baseActivity.requestComments(map, true, owner.baseActivity.commentUrl, 1);

		}

	}
