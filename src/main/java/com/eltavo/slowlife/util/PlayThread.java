package com.eltavo.slowlife.util;

/**
 * Started by MusicPlayer.startPlayback; it spins until the player is prepared, or until an error
 * sets prepared, then starts playback.
 */
class PlayThread implements Runnable {
    final MusicPlayer owner;
    PlayThread(MusicPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (!owner.prepared) {
            // wait until the player has been prepared
        }
        LogUtil.log("start");
        owner.player.start();
    }
}
