package com.eltavo.slowlife.adapter;

import android.os.Handler;
import android.os.Message;

import com.eltavo.slowlife.util.MusicPlayer;
import com.eltavo.slowlife.util.ToastUtil;

/**
 * Only MSG_ERROR does more than redraw. It toasts msg.obj, which must be a String, and clears
 * the current track id.
 */
class DynamicAdapterHandler extends Handler {
	final DynamicItemAdapter adapter;

	DynamicAdapterHandler(DynamicItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DynamicItemAdapter.MSG_PROGRESS:
			adapter.notifyDataSetChanged();
			break;
		case DynamicItemAdapter.MSG_COMPLETE:
			adapter.notifyDataSetChanged();
			break;
		case DynamicItemAdapter.MSG_ERROR:
			ToastUtil.showToast(adapter.context, (String) msg.obj);
			MusicPlayer.currentTrackId = "";
			adapter.notifyDataSetChanged();
			break;
		case DynamicItemAdapter.MSG_BUFFERING:
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
