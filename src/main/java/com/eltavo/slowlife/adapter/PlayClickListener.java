/*
 * Handles a tap on a row's singer text: it toggles pause and resume for the current song or starts
 * a different song, then refreshes the list.
 */
package com.eltavo.slowlife.adapter;

import android.view.View;

import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.util.MusicPlayer;

 class PlayClickListener implements View.OnClickListener {
	 final MusicListAdapter adapter;
     private final int position;
	PlayClickListener(MusicListAdapter adapter,int position){
		this.adapter=adapter;
		this.position=position;
	}
	@Override
	public void onClick(View v) {
		// A URL equal to playingUrl means this row is already the current song, so the tap only
		// flips between pause and startPlayback.
		if (((CommonBean)adapter.items.get(position)).getMusicUrl().equals(adapter.playingUrl)) { // 播放暂停切换
			if (adapter.player.isPlaying()) {
				adapter.player.pause();
			} else {
				adapter.player.startPlayback();
			}
		} else {
			adapter.player.play(((CommonBean)adapter.items.get(position)).getMusicUrl());
			adapter.player.startPlayback();
			adapter.playingUrl = ((CommonBean)adapter.items.get(position)).getMusicUrl();
			MusicPlayer.homeTrackId = "";
		}
		adapter.notifyDataSetChanged();
	}

}
