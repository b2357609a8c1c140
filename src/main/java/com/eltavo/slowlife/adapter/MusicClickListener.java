/*
 * Toggles playback for the clicked row: the current track pauses or resumes, and any other track
 * is loaded, started, made current and has the shared progress reset to 0; the adapter then
 * redraws all rows.
 */
package com.eltavo.slowlife.adapter;

import android.view.View;

import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.util.MusicPlayer;

class MusicClickListener implements View.OnClickListener {

	final DynamicItemAdapter adapter;
	private final CommonBean bean;

	MusicClickListener(DynamicItemAdapter adapter, CommonBean bean) {
		this.adapter = adapter;
		this.bean = bean;
	}

	@Override
	public void onClick(View view) {
		if (bean.getId()
				.equals(MusicPlayer.currentTrackId)) {
			if (adapter.player.isPlaying()) {
				adapter.player.pause();
			} else {
				adapter.player.startPlayback();
			}
		} else {
			adapter.player.play(bean.getMusicUrl());
			adapter.player.startPlayback();
			MusicPlayer.currentTrackId = bean.getId();
			MusicPlayer.homeTrackId="";
			adapter.progress=0;
		}
		adapter.notifyDataSetChanged();
	}
}
