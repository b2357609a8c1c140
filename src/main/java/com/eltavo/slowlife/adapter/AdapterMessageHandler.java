package com.eltavo.slowlife.adapter;

import android.os.Handler;
import android.os.Message;

import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.MusicPlayer;
import com.eltavo.slowlife.util.ToastUtil;

/**
 * Cases 0, 1 and 3 only redraw. Case 2 needs a String in msg.obj, or the cast throws.
 */
class AdapterMessageHandler extends Handler {

	final SearchAdapter adapter;
	AdapterMessageHandler(SearchAdapter adapter) {
		this.adapter=adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				ToastUtil.showToast(adapter.context, (String) msg.obj);
				// Clearing the current URL before redrawing leaves no item matching the player.
				MusicPlayer.currentUrl = "";
				adapter.notifyDataSetChanged();
				break;
			case 3:
				LogUtil.log("notifyDataSetChanged");
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}
	
}
