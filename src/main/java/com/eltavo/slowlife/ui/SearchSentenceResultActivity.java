/*
 * Shows one user's sentences, taken from the userId intent extra, as a paged pull list. loadPage
 * posts a request with that id, SearchSentenceResultCallback receives the reply, and
 * SearchSentenceResultPagingListener drives further pages. The back button only finishes, while
 * cancel returns OK with action "close" so the calling search screen closes as well.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.l.comm.widget.LPullListView;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.adapter.SentenceListAdapter;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.ToastUtil;
import com.eltavo.slowlife.view.MySeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchSentenceResultActivity extends Activity implements OnClickListener,OnItemClickListener {
	
	
   LPullListView listView;
   ArrayList sentenceList;
   SentenceListAdapter sentenceAdapter;
   String userId;

   boolean loading = false;
   int curPage = 0;
   /**
    * Starts at -1 and is passed unchanged to the detail screen together with curPage.
    */
   int pageSize = -1;

   MySeekBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_sentence_result);
		// initViews must run before loadPage because loadPage uses progressBar.
		initViews();
	    userId = getIntent().getStringExtra("userId");
	    // Without a userId no request is sent, and the list stays empty apart from the toast.
	    if(userId == null) ToastUtil.showToast(this, "未加载到数据");
	    else loadPage(0);
	}
	
	private void initViews() {
		this.findViewById(R.id.search_sentenceresult_back).setOnClickListener(this);
		this.findViewById(R.id.search_sentenceresult_cancel).setOnClickListener(this);
		 listView = (LPullListView) findViewById(R.id.search_sentenceresult_list);
		 listView.setOnItemClickListener(this);
		 sentenceAdapter = new SentenceListAdapter(this);
		 listView.setAdapter(sentenceAdapter);
		 listView.setPullLoadEnable(true);
		 listView.setPullRefreshEnable(true);
		 listView.setOnPullListener(new SearchSentenceResultPagingListener(this));
		 progressBar = (MySeekBar) findViewById(R.id.search_sentenceresult_top_progressbar);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_sentenceresult_back:
			finish();
			break;
		case R.id.search_sentenceresult_cancel:
			Intent it = new Intent();
			it.putExtra("action","close");
			setResult(RESULT_OK, it);
			finish();
			break;
		}
	}
	final void loadPage(int page) {
		  Map params = new HashMap();
		  params.put("rt", "x");
		  params.put("page", page + "");
		  params.put("m", "10");
		  params.put("userid", userId);
		  // The top progress bar starts only for page 0 while no sentences have been loaded yet.
		  if(sentenceList == null && page == 0){
			   
			   progressBar.startProgress();
		  }
		  loading = true;
		 new HttpPostTask("/picword/getsomeuserpage.action", params, new SearchSentenceResultCallback(this));
		}
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		  // Row 0 is skipped, and row n opens sentence n - 1 with the current list and paging
		  // state.
		  if (position != 0){
			   Intent i = new Intent(this, Details_SentenceActivity.class);
			   i.putParcelableArrayListExtra("sentenceList", sentenceList);
			   i.putExtra("selectedPosition", position - 1);
			   i.putExtra("curPage", curPage);
			   i.putExtra("pageSize", pageSize);
			   i.putExtra("in", 2);
			   i.putExtra("userid", userId);
			   startActivity(i);
			  }
	}

}
