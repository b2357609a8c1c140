/*
 * Runs on the looper of the thread that created it and turns MusicListAdapter's message codes into
 * UI work: MSG_REFRESH redraws the list, MSG_ERROR toasts msg.obj, which must be a String, and
 * MSG_START and MSG_STOP show or dismiss the adapter's loading dialog.
 */
package com.eltavo.slowlife.adapter;

import android.os.Handler;
import android.os.Message;

import com.eltavo.slowlife.util.ToastUtil;

 class MusicListHandler extends Handler {
	final  MusicListAdapter adapter;

	MusicListHandler(MusicListAdapter adapter){
		this.adapter=adapter;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MusicListAdapter.MSG_REFRESH:
			this.adapter.notifyDataSetChanged();
			break;
		case MusicListAdapter.MSG_ERROR:
			ToastUtil.showToast(this.adapter.mContext, (String) msg.obj);
			// On the next refresh no row shows the pause icon.
			this.adapter.playingUrl = null;
			break;
		case MusicListAdapter.MSG_START:
			// Guarded by isAnimating, so a second MSG_START while the dialog animates doesn't show
			// it again.
			if (!this.adapter.loadingDialog.isAnimating()) {
				this.adapter.loadingDialog.show();
			}
			break;
		case MusicListAdapter.MSG_STOP:
			if (this.adapter.loadingDialog.isAnimating()) {
				this.adapter.loadingDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
