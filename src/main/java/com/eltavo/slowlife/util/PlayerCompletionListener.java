package com.eltavo.slowlife.util;

import android.media.MediaPlayer;

/**
 * Forwards the MediaPlayer end-of-track event to every registered MusicPlayer listener, leaving
 * the progress task and the prepared flag as they are.
 */
class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicPlayer owner;
    PlayerCompletionListener(MusicPlayer owner) {
        this.owner = owner;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.log("onCompletion");
        for (MusicPlayer.PlayerListener listener : owner.listeners) {
            listener.onCompletion();
        }
    }
}
