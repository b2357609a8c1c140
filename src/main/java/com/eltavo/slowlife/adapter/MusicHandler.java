package com.eltavo.slowlife.adapter;

import android.os.Handler;
import android.os.Message;

import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.MusicPlayer;
import com.eltavo.slowlife.util.ToastUtil;

//音乐Handler
class MusicHandler extends Handler {
    final MusicAdapter adapter;

    MusicHandler(MusicAdapter musicAdapter) {
        adapter = musicAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
    	LogUtil.log("handler what:" + msg.what);
    	switch (msg.what) {
		case MusicAdapter.MSG_PROGRESS:	//播放进度更新
			adapter.notifyDataSetChanged();
			break;
		case MusicAdapter.MSG_COMPLETE:	//播放完成
			//更新列表数据
			adapter.notifyDataSetChanged();
            break;
		// Song error: clearing homeTrackId means no row matches as current after the refresh, so
		// all rows reset.
		case MusicAdapter.MSG_ERROR:
			ToastUtil.showToast(adapter.context, (String) msg.obj);
			
			MusicPlayer.homeTrackId = "";
			adapter.notifyDataSetChanged();
			break;
        case MusicAdapter.MSG_BUFFERING://加载时
        	adapter.notifyDataSetChanged();
            break;
    	}
    }
}
