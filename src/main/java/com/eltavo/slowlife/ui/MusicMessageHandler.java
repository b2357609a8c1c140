/*
 * Receives messages for Details_MusicFragment and applies them to that fragment's views, reading
 * progressBar, hornIcon, playButton and bufferIcon straight from its fields. The what code selects
 * one of five cases, and codes outside them do nothing. The progress case reads the fragment's
 * progress field rather than anything in the message, so that field must be written before the
 * message is sent.
 */
package com.eltavo.slowlife.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.util.MusicPlayer;
import com.eltavo.slowlife.util.ToastUtil;

/**
 * Dispatches playback UI updates on the thread its Looper belongs to. Progress moves the ring,
 * completion and error reset the play button, and the buffering codes show or hide its icon.
 */
class MusicMessageHandler extends Handler {
    MusicMessageHandler(Details_MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case Details_MusicFragment.codeProgress:
                this.fragment.progressBar.setProgress(this.fragment.progress);
                break;
            case Details_MusicFragment.codeComplete:
                // INVISIBLE keeps the icon's layout space. The play button tag is false in night
                // mode and true in day mode.
                this.fragment.hornIcon.setVisibility(View.INVISIBLE);
                // Both completion and error restore the play image for the current theme, so the
                // button shows play again whichever way playback ended.
                if(BaseActivity.nightMode) {
                    this.fragment.playButton.setImageResource(R.drawable.night_play_btn2x);
                    this.fragment.playButton.setTag(Boolean.valueOf(false));
                } else {
                    this.fragment.playButton.setImageResource(R.drawable.day_play_btn2x);
                    this.fragment.playButton.setTag(Boolean.valueOf(true));
                }
                break;
            case Details_MusicFragment.codeError:
                // message.obj must hold the error text as a String; any other type fails this
                // cast.
                ToastUtil.showToast(this.fragment.activity, (String)message.obj);
                // Both static track ids are reset to the empty string only on error; completion
                // leaves them as they were.
                MusicPlayer.homeTrackId = "";
                MusicPlayer.currentTrackId = "";
                this.fragment.hornIcon.setVisibility(View.INVISIBLE);
                if(BaseActivity.nightMode) {
                    this.fragment.playButton.setImageResource(R.drawable.night_play_btn2x);
                    this.fragment.playButton.setTag(Boolean.valueOf(false));
                } else {
                    this.fragment.playButton.setImageResource(R.drawable.day_play_btn2x);
                    this.fragment.playButton.setTag(Boolean.valueOf(true));
                }
                break;
            case Details_MusicFragment.codeBuffering:
                this.fragment.bufferIcon.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this.fragment.activity, R.anim.buffer_progress_ain);
                // Replacing the loaded animation's interpolator with a linear one keeps the buffer
                // icon turning at a constant speed.
                animation.setInterpolator(new LinearInterpolator());
                this.fragment.bufferIcon.startAnimation(animation);
                break;
            case Details_MusicFragment.codeBuffered:
                // The animation is cleared before the icon is hidden, because a view with a
                // running animation can still be drawn while INVISIBLE.
                this.fragment.bufferIcon.clearAnimation();
                this.fragment.bufferIcon.setVisibility(View.INVISIBLE);
        }

    }

    final Details_MusicFragment fragment;
}
