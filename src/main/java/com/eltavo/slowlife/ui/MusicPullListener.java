package com.eltavo.slowlife.ui;

import com.l.comm.listener.OnRefreshListener;
import com.eltavo.slowlife.util.ToastUtil;

class MusicPullListener implements OnRefreshListener {
	
	final MusicFragment fragment;
	MusicPullListener(MusicFragment _fragment){
		fragment = _fragment;
	}
	
	@Override
	  public void onRefresh() {
	   // A new load starts only while loading is false. loading is set true first, so further
	   // pulls are ignored until it is cleared.
	   if(!fragment.loading){
	   fragment.curPage = 0;
	   fragment.loading = true;
	   fragment.loadPage(0);
	   fragment.listView.setPullLoadEnable(true);
	   }
	  }
	 @Override
	 public void onLoadMore() {
	   if(!fragment.loading){
	   // pageSize holds the page count. For example, with pageSize 3 and curPage 2, 3 >= 3 means
	   // the last page has already been loaded.
	   if((fragment.curPage + 1) >= fragment.pageSize){
	    fragment.listView.setPullLoadEnable(false);
	    ToastUtil.showToast(MusicFragment.homeActivity, "已是最后一页数据了...");
	   }
	   else {
		   fragment.loading = true;
		   // curPage is set from the reply's index, so a failed load asks for the same page again.
		   fragment.loadPage(fragment.curPage + 1);
	    
	   }
	   }
	 }

}
