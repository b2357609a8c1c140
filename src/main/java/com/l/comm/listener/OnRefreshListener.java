/*
 * Callback pair a pull list uses to ask its owner for fresh or further data.
 */
package com.l.comm.listener;

/**
 * Called back by LPullListView: onRefresh when the header is pulled down and released,
 * onLoadMore when the footer is pulled up or clicked.
 */
public interface OnRefreshListener {
	void onRefresh();

	void onLoadMore();
}
