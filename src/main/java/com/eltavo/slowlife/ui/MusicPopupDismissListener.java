/*
 * Resets the music search popup's state when it closes. The static addDialogShown flag is cleared
 * and the dimmed background view is hidden. Any preview playing from the search adapter is
 * stopped, and the adapter's callback is removed from the shared player.
 */
package com.eltavo.slowlife.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.eltavo.slowlife.util.MusicPlayer;

/**
 * 音乐搜索界面的pop关闭时的处理
 */
class MusicPopupDismissListener implements PopupWindow.OnDismissListener {
    final PublishMusicActivity activity;

    MusicPopupDismissListener(PublishMusicActivity activity){
        this.activity=activity;
    }

    @Override
    public void onDismiss() {
        PublishMusicActivity.addDialogShown=false;
        activity.popBgView.setVisibility(View.GONE);
        if(activity.netSearchAdapter!=null){
            // A non-null playingUrl marks a preview in progress; it is cleared before the shared
            // player is reset.
            if(activity.netSearchAdapter.playingUrl!=null){
                activity.netSearchAdapter.playingUrl=null;
                MusicPlayer.getInstance().reset();
            }
            if(activity.netSearchAdapter.getCallback()!=null){
                MusicPlayer.getInstance().removeListener(activity.netSearchAdapter.getCallback());
            }
        }
    }
}
