/*
 * Takes SearchAdapter's playback messages on the handler's looper and redraws every row for each
 * known code, so progress rings and play icons follow the player. An error also toasts its text
 * and clears MusicPlayer.currentTrackId first. Codes not listed are ignored.
 */
package com.eltavo.slowlife.adapter;

import android.os.Handler;
import android.os.Message;

import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.MusicPlayer;
import com.eltavo.slowlife.util.ToastUtil;

/**
 * MSG_PROGRESS, MSG_COMPLETE and MSG_BUFFERING only redraw. MSG_ERROR needs a String in
 * msg.obj, or the cast throws.
 */
class SearchHandler extends Handler {

	/**
	 * Its context is used for the error toast.
	 */
	final SearchAdapter adapter;
	SearchHandler(SearchAdapter adapter) {
		this.adapter=adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case SearchAdapter.MSG_PROGRESS:
				adapter.notifyDataSetChanged();
				break;
			case SearchAdapter.MSG_COMPLETE:
				adapter.notifyDataSetChanged();
				break;
			case SearchAdapter.MSG_ERROR:
				ToastUtil.showToast(adapter.context, (String) msg.obj);
				// Clearing the current track id before redrawing leaves no item matching the player.
				MusicPlayer.currentTrackId = "";
				adapter.notifyDataSetChanged();
				break;
			case SearchAdapter.MSG_BUFFERING:
				LogUtil.log("notifyDataSetChanged");
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}
	
}
