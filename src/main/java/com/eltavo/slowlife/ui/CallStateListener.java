package com.eltavo.slowlife.ui;

import android.telephony.PhoneStateListener;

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
            // State 0 is idle. Playback resumes only if this listener paused it, as recorded in
            // isLoggedOut.
            case 0:
                if(this.home.isLoggedOut) {
                    this.home.appManager.startPlayback();
                    this.home.isLoggedOut = false;
                }
                break;
            // State 1 is ringing and state 2 is off-hook. Playback is paused only if it is
            // playing, so an already paused track is not resumed later.
            case 1:
                if(this.home.appManager.isPlaying()) {
                    this.home.appManager.pause();
                    this.home.isLoggedOut = true;
                }
                break;
            case 2:
                if(this.home.appManager.isPlaying()) {
                    this.home.appManager.pause();
                    this.home.isLoggedOut = true;
                }
        }

    }

    final Home home;
}
