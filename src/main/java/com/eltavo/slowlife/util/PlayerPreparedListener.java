package com.eltavo.slowlife.util;

import android.media.MediaPlayer;

import java.util.Timer;

/**
 * Marks the player prepared, stores its duration, tells listeners buffering has ended and starts
 * the once-a-second progress updates.
 */
class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final MusicPlayer owner;
    PlayerPreparedListener(MusicPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.log("onPrepared");
        owner.prepared = true;
        owner.duration = mp.getDuration();
        for (MusicPlayer.PlayerListener listener : owner.listeners) {
            listener.onStateChanged(false);
        }
        // The timer and task are created only when absent, so repeated preparations do not stack
        // progress tasks; reset nulls both so the next track gets new ones.
        if (owner.timer == null) {
            owner.timer = new Timer();
        }
        if (owner.progressTask == null) {
            owner.progressTask = owner.new ProgressTask();
            owner.timer.schedule(owner.progressTask, 0, 1000);
        }
    }
}
