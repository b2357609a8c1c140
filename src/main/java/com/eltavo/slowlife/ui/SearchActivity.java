/*
 * Search screen that sends a keyword to one of three endpoints (users, novels or music) and shows
 * the paged results in a pull list. The endpoint is picked by Home.currentTab. A button click
 * resets to page 0 and calls loadPage, which clears the matching list on page 0 and posts an
 * HttpPostTask whose callback gets this activity. Paging goes through SearchPagingListener. Item
 * clicks open the matching detail screen with the list, position and paging state. A close result
 * from the user detail screen closes this screen too.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;

import com.l.comm.widget.LPullListView;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.adapter.NovelAdapter;
import com.eltavo.slowlife.adapter.SearchAdapter;
import com.eltavo.slowlife.adapter.UserListAdapter;
import com.eltavo.slowlife.util.ActivityHelper;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.MusicPlayer;
import com.eltavo.slowlife.util.ToastUtil;
import com.eltavo.slowlife.view.MySeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends Activity implements OnClickListener{
	/**
	 * Static and public, so any class can read it; it is true between onResume and onPause.
	 */
	public static boolean resumed=false;
	private final int TAB_USER=0;
	private final int TAB_NOVEL=1;
	private final int TAB_MUSIC=2;
	LPullListView resultList;
	EditText searchInput;
	
	/**
	 * Not assigned in this file. loadPage clears it on page 0 only when it is non-null, and the
	 * item click listener indexes into it.
	 */
	ArrayList userList;
	UserListAdapter userAdapter;
	
	ArrayList novelList;
	NovelAdapter novelAdapter;
	
	ArrayList musicList;
	SearchAdapter musicAdapter;
	
	MySeekBar progressBar;
	
	String keyword = "";
	int curPage = 0;
	int pageSize=1;
	/**
	 * Set to true each time a page request is posted.
	 */
	boolean loading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search); 
		ActivityHelper.addActivity(this);
		initViews();
	}
	
	private void initViews() {
		this.findViewById(R.id.search_btn).setOnClickListener(this);
		resultList=(LPullListView) this.findViewById(R.id.search_resultlist);
		searchInput=(EditText) this.findViewById(R.id.search_et);
		resultList.setPullLoadEnable(false);
		resultList.setPullRefreshEnable(false);
		resultList.setOnPullListener(new SearchPagingListener(this));
		// The tab is read once here, so the adapter, item listener and hint stay fixed for this
		// screen. A value other than 0, 1 or 2 leaves the list without an adapter.
		switch (Home.currentTab) {
		case TAB_USER:
			userAdapter=new UserListAdapter(this);
			this.resultList.setAdapter(userAdapter);
			this.resultList.setOnItemClickListener(new UserItemClickListener());
			searchInput.setHint("用户名");
			break;
		case TAB_NOVEL:
			novelAdapter=new NovelAdapter(this);
			this.resultList.setAdapter(novelAdapter);
			this.resultList.setOnItemClickListener(new NovelItemClickListener());
			searchInput.setHint("小说关键词");
			break;
		case TAB_MUSIC:
			musicAdapter=new SearchAdapter(this);
			this.resultList.setAdapter(musicAdapter);
			this.resultList.setOnItemClickListener(new MusicItemClickListener());
			searchInput.setHint("歌名/歌星");
			break;

		default:
			break;
		}
		
		searchInput.setOnKeyListener(new SearchKeyListener(this));
		progressBar = (MySeekBar) this.findViewById(R.id.search_top_progressbar);
	}
	
	@Override
	public void onClick(View v) {
		// Only the exact empty string is rejected, so a keyword made only of spaces is still sent.
		if(searchInput.getText().toString().equals("")){
			ToastUtil.showToast(this, "请输入搜索关键字.");
			return;
		}
		keyword = searchInput.getText().toString();
		// Each new search starts at page 0, so loadPage drops the previous results before
		// requesting.
		curPage = 0;
		progressBar.startProgress();
		loadPage(curPage);
	}
	final void loadPage(int page) {
		// Home.currentTab is read again on every call, so the endpoint follows the tab value at
		// call time and not the one used to build the adapter.
		switch (Home.currentTab) {
		case TAB_USER:
			if (page == 0){
				if(userList!=null)userList.clear();
			}
			loadUserPage(page);
			break;
		case TAB_NOVEL:
			if (page == 0){
				if(novelList!=null) novelList.clear();
			}
			loadNovelPage(page);
			break;
		case TAB_MUSIC:
			if (page == 0){
				if(musicList!=null) musicList.clear();
			}
			loadMusicPage(page);
			break;

		default:
			break;
		}
	}
	void loadUserPage(int page){
		Map params = new HashMap();
		  params.put("rt", "x");
		  params.put("page", page + "");
		  // Every search asks for m=10 and sends the page number as text, for example page 2 as
		  // "2".
		  params.put("m", "10");
		  params.put("username", keyword);
		  loading = true;
		 new HttpPostTask("/user/searchuser.action", params, new SearchUserResultCallback(this));
	}
	void loadNovelPage(int page){
		Map params = new HashMap();
		  params.put("rt", "x");
		  params.put("page", page + "");
		  params.put("m", "10");
		  params.put("name", keyword);
		  loading = true;
		 new HttpPostTask("/mininovel/searchnovel.action", params, new SearchNovelResultCallback(this));
	}
	/**
	 * 	搜索音乐内容
	 */
	private void loadMusicPage(int page){
		Map params = new HashMap();
		  params.put("rt", "x");
		  params.put("page", page + "");
		  params.put("m", "10");
		  params.put("name", keyword);
		  loading = true;
		  LogUtil.log("searchMusicTask");
		  new HttpPostTask("/soulmusic/searchumusic.action", params, new SearchMusicResultCallback(this));
	}
	
	private class UserItemClickListener implements  OnItemClickListener{
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			// Position 0 is treated as a header and skipped. Row 1 maps to userList index 0, row 2
			// to index 1, and so on.
			if (position != 0){
			Intent i = new Intent(SearchActivity.this,SearchSentenceResultActivity.class);
			i.putExtra("userId", (String)((HashMap)userList.get(position - 1)).get("userId"));
			// Started with request code 1 so that onActivityResult can close this screen when the
			// detail screen returns a close action.
			startActivityForResult(i,1);
			}
		}

	}
	private class NovelItemClickListener implements OnItemClickListener {
		@Override
		  public void onItemClick(AdapterView parent, View view, int position, long id) {
		   if (position != 0){
		    Intent i = new Intent(SearchActivity.this, Details_NovelActivity.class);
		    i.putParcelableArrayListExtra("novelList", novelList);
		    i.putExtra("selectedPosition", position - 1);
		    i.putExtra("curPage", curPage);
		    i.putExtra("pageSize", pageSize);
		    i.putExtra("in",-2);
			i.putExtra("name",keyword);

		    startActivity(i);
		   }

		  }

		 }
	private class MusicItemClickListener implements OnItemClickListener {
		@Override
		  public void onItemClick(AdapterView parent, View view, int position, long id) {
		   if (position != 0){
		    Intent i = new Intent(SearchActivity.this, Details_MusicActivity.class);
		    i.putParcelableArrayListExtra("musicList", musicList);
		    i.putExtra("selectedPosition", position - 1);
		    i.putExtra("curPage", curPage);
		    i.putExtra("pageSize", pageSize);
		    startActivity(i);
		   }

		  }

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
       super.onActivityResult(requestCode, resultCode, data);
       // Only an OK result carrying action "close" finishes this screen.
       // SearchSentenceResultActivity's cancel button sends exactly that.
       if(resultCode==RESULT_OK){
    	   String action = data.getStringExtra("action");
    	   if(action!=null && action.equals("close")) this.finish();
       }
	}
	@Override
	protected void onResume() {
		resumed = true;
		super.onResume();
	}
	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// When a track is set, it is cleared, the shared player is reset, and the music adapter's
		// callback is detached from the player before the screen goes away.
		if(!MusicPlayer.currentTrackId.equals("")){
			MusicPlayer.currentTrackId = "";
			MusicPlayer.getInstance().reset();
			if(musicAdapter!=null &&  musicAdapter.getCallback()!=null ) MusicPlayer.getInstance().removeListener(musicAdapter.getCallback());
		}
		super.onDestroy();

	}
	

}
