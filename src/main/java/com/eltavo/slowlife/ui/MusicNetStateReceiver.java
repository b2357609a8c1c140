/*
 * On any broadcast, loads music page 0 only when there is no list yet, no load is running and
 * Home's current tab is 2.
 */
package com.eltavo.slowlife.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MusicNetStateReceiver extends BroadcastReceiver{
	final MusicFragment fragment;
	MusicNetStateReceiver(MusicFragment _fragment){
		fragment=_fragment;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		 if(fragment.musicList == null && !fragment.loading && Home.currentTab == 2){
			   fragment.loading = true;
			   fragment.loadPage(0);
			   
			  }
	}

}
