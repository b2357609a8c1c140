package com.eltavo.slowlife.adapter;

import android.os.Handler;
import android.os.Message;

import com.eltavo.slowlife.util.MusicPlayer;
import com.eltavo.slowlife.util.ToastUtil;

/**
 * Message codes: 0 progress, 1 completion, 2 error, 3 state change. Only code 2 does more than
 * redraw. It toasts msg.obj, which must be a String, and clears the current URL.
 */
class DynamicAdapterHandler extends Handler {
	final DynamicItemAdapter adapter;

	DynamicAdapterHandler(DynamicItemAdapter adapter) {
		this.adapter = adapter;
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
			MusicPlayer.currentUrl = "";
			adapter.notifyDataSetChanged();
			break;
		case 3:
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
