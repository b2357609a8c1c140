package com.eltavo.slowlife.ui;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses playback during calls and resumes it afterwards.
 */
class CallStateListener extends PhoneStateListener {
    CallStateListener(Home home) {
        this.home = home;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch(state) {
            // Playback resumes only if this listener paused it, as recorded in
            // pausedByCall.
            case TelephonyManager.CALL_STATE_IDLE:
                if(this.home.pausedByCall) {
                    this.home.musicPlayer.startPlayback();
                    this.home.pausedByCall = false;
                }
                break;
            // On ringing and off-hook, playback is paused only if it is
            // playing, so an already paused track is not resumed later.
            case TelephonyManager.CALL_STATE_RINGING:
                if(this.home.musicPlayer.isPlaying()) {
                    this.home.musicPlayer.pause();
                    this.home.pausedByCall = true;
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if(this.home.musicPlayer.isPlaying()) {
                    this.home.musicPlayer.pause();
                    this.home.pausedByCall = true;
                }
        }

    }

    final Home home;
}
