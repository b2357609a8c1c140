package com.eltavo.slowlife.util;

import android.media.MediaPlayer;

/**
 * Reports a player error to every listener as a format message followed by "buffering ended", and
 * sets prepared so a waiting PlayThread leaves its loop.
 */
class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final MusicPlayer owner;
    PlayerErrorListener(MusicPlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.log("onError");
        owner.prepared = true;
        for (MusicPlayer.PlayerListener listener : owner.listeners) {
            listener.onError("歌曲格式错误，无法播放.");
            listener.onStateChanged(false);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
