package com.eltavo.slowlife.adapter;

import android.os.Handler;
import android.os.Message;

import com.eltavo.slowlife.util.ToastUtil;

 class MusicHandler2 extends Handler {
	final  MusicListAdapter adapter;

	MusicHandler2(MusicListAdapter adapter){
		this.adapter=adapter;
	}
	@Override
	public void handleMessage(Message msg) {
		// Case values must stay equal to MSG_REFRESH, MSG_SET_SOURCE, MSG_START and MSG_STOP (0 to
		// 3) in MusicListAdapter.
		switch (msg.what) {
		case 0:
			this.adapter.notifyDataSetChanged();
			break;
		case 1:
			ToastUtil.showToast(this.adapter.mContext, (String) msg.obj);
			// On the next refresh no row shows the pause icon.
			this.adapter.playingUrl = null;
			break;
		case 2:
			if (!this.adapter.loadingDialog.isAnimating()) {
				this.adapter.loadingDialog.show();
			}
			break;
		case 3:
			if (this.adapter.loadingDialog.isAnimating()) {
				this.adapter.loadingDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
