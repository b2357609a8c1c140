/*
 * Handles taps on one SearchAdapter row, with the row index fixed when the listener is made. The
 * row's id is compared with the static MusicPlayer.currentTrackId: a match toggles the shared
 * player, and anything else loads the row's music URL, starts it and makes it current. The whole
 * adapter is then redrawn so every row's icon follows.
 */
package com.eltavo.slowlife.adapter;

import android.view.View;

import com.eltavo.slowlife.util.MusicPlayer;
import com.eltavo.slowlife.bean.CommonBean;

class SearchItemClickListener implements View.OnClickListener {

	final SearchAdapter adapter;
	private final int position;

	SearchItemClickListener(SearchAdapter adapter,int position) {
		this.adapter=adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// Tapping the loaded item toggles pause and resume. Any other item starts its own song and
		// becomes the current one.
		if (((CommonBean) adapter.items.get(position)).getId()
				.equals(MusicPlayer.currentTrackId)) {
			if (adapter.player.isPlaying()) {
				adapter.player.pause();
			} else {
				adapter.player.startPlayback();
			}
		} else {
			adapter.player.play(((CommonBean) adapter.items.get(position)).getMusicUrl());
			adapter.player.startPlayback();
			MusicPlayer.currentTrackId = ((CommonBean) adapter.items.get(position)).getId();
			MusicPlayer.homeTrackId="";
			// Resets the shared progress so the new item starts from an empty ring.
			adapter.progress=0;
		}
		adapter.notifyDataSetChanged();
	}
}
