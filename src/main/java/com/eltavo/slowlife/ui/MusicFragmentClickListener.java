/*
 * Dispatches taps on a Details_MusicFragment to playback, follow and report actions. Playback goes
 * through the static Details_MusicFragment.player. The static ids MusicPlayer.homeTrackId and
 * currentTrackId decide whether a tap toggles the track already loaded or starts this bean's. The
 * play button's icon, its Boolean tag and hornIcon are updated to match. Follow and report both
 * reload userId from prefs when it is empty, and open LoginDialog if there is still none.
 */
package com.eltavo.slowlife.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.AppDialog;
import com.eltavo.slowlife.util.AttentionHelper;
import com.eltavo.slowlife.util.MusicPlayer;
import com.eltavo.slowlife.util.SharedPrefsDao;
import com.eltavo.slowlife.util.ToastUtil;
import com.eltavo.slowlife.view.LoginDialog;

import java.util.HashMap;

/**
 * Handles play, follow and report taps on the music details screen. The player is static on
 * Details_MusicFragment and shared; the bean, playType, user id and activity are the owner's.
 */
class MusicFragmentClickListener implements View.OnClickListener {

	final Details_MusicFragment owner;
	
	MusicFragmentClickListener(Details_MusicFragment fragment) {
		owner = fragment;
	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_music_playbtn:

                // With playType -123 the track is matched against MusicPlayer.homeTrackId,
                // otherwise against currentTrackId. A match toggles pause and
                // resume, and no match starts this bean's music.
                if (owner.playType == -123 && owner.bean.getId().equals(MusicPlayer.homeTrackId)) {
                    // While playing, a tap pauses, hides the horn, shows the play icon for the
                    // current mode and sets the tag to false. Otherwise playback resumes with the
                    // pause icon, tag true and the horn shown.
                    if (Details_MusicFragment.player.isPlaying()) {
                    	Details_MusicFragment.player.pause();
                        owner.hornIcon.setVisibility(View.INVISIBLE);
                        if (BaseActivity.nightMode) {
                            owner.playButton
                                    .setImageResource(R.drawable.night_play_btn2x);
                        } else {
                            owner.playButton
                                    .setImageResource(R.drawable.day_play_btn2x);
                        }
                        owner.playButton.setTag(false);
                    } else {
                    	Details_MusicFragment.player.startPlayback();
                        if (BaseActivity.nightMode) {
                            owner.playButton
                                    .setImageResource(R.drawable.night_suspend_btn2x);
                        } else {
                            owner.playButton
                                    .setImageResource(R.drawable.day_suspend_btn2x);
                        }
                        owner.playButton.setTag(true);
                        owner.hornIcon.setVisibility(View.VISIBLE);
                    }
                } else if (owner.playType != -123 && owner.bean.getId().equals(MusicPlayer.currentTrackId)) {
                    // The same toggle as above, for screens whose playType is not -123.
                    if (Details_MusicFragment.player.isPlaying()) {
                    	Details_MusicFragment.player.pause();
                        owner.hornIcon.setVisibility(View.INVISIBLE);
                        if (BaseActivity.nightMode) {
                            owner.playButton
                                    .setImageResource(R.drawable.night_play_btn2x);
                        } else {
                            owner.playButton
                                    .setImageResource(R.drawable.day_play_btn2x);
                        }
                        owner.playButton.setTag(false);
                    } else {
                    	Details_MusicFragment.player.startPlayback();
                        if (BaseActivity.nightMode) {
                            owner.playButton
                                    .setImageResource(R.drawable.night_suspend_btn2x);
                        } else {
                            owner.playButton
                                    .setImageResource(R.drawable.day_suspend_btn2x);
                        }
                        owner.playButton.setTag(true);
                        owner.hornIcon.setVisibility(View.VISIBLE);

                    }
                } else {
                	// A new track resets progress to 0 and stores its id in the field matching
                	// playType, and clears the other field, so an old id cannot match later.
                	Details_MusicFragment.player.play(owner.bean.getMusicUrl());
                	Details_MusicFragment.player.startPlayback();
                    owner.progress = 0;
                    if (BaseActivity.nightMode) {
                        owner.playButton
                                .setImageResource(R.drawable.night_suspend_btn2x);
                    } else {
                        owner.playButton
                                .setImageResource(R.drawable.day_suspend_btn2x);
                    }
                    owner.playButton.setTag(true);
                    owner.hornIcon.setVisibility(View.VISIBLE);
                    // Example: starting a bean on a -123 screen sets homeTrackId to its id and
                    // empties currentTrackId. A later tap on the same bean from another screen
                    // then finds no match and starts the track again instead of pausing.
                    if (owner.playType == -123) {
                        MusicPlayer.homeTrackId = owner.bean.getId();
                        MusicPlayer.currentTrackId = "";
                    } else {
                        MusicPlayer.currentTrackId = owner.bean.getId();
                        MusicPlayer.homeTrackId = "";
                    }
                }
                break;
            case R.id.music_follow:
            	if(TextUtils.isEmpty(owner.userId)) {
					// When userId is empty, it is reread from the user prefs file,
					// which picks up a login made elsewhere.
					owner.userId = new SharedPrefsDao(owner.activity, AppConstants.userPrefsFile, Context.MODE_PRIVATE).getString(AppConstants.userIdKey);
				}
                if (TextUtils.isEmpty(owner.userId)) {
                    LoginDialog dialog = new LoginDialog(owner.activity);
                    dialog.show();
                } else {
                    if (!TextUtils.isEmpty(owner.userId)) {
                        // Follow taps need more than 1000 ms since the previous follow tap, and
                        // startTime moves to every tap's time whether or not it acted. Taps at 0
                        // and 600 ms drop the second; a third tap at 1700 ms acts because 1100 >
                        // 1000.
                        owner.endTime = System.currentTimeMillis();
                        long interval = owner.endTime - owner.startTime;
                        // A follow is sent only while the tapped view has no tag and the bean's
                        // author is not the current user. followButton is handed to
                        // AttentionHelper.follow.
                        if (v.getTag() == null && !owner.userId.equals(owner.bean.getUserId())
                                && interval > 1000) {
                            AttentionHelper helper = new AttentionHelper(
                            		owner.activity);
                            helper.follow(owner.bean.getUserId(), owner.userId, owner.followButton);
                        } else {
                            // Tapping follow on one's own entry gives a toast, and that toast is
                            // also held to the 1000 ms gap.
                            if (owner.userId.equals(owner.bean.getUserId()) && interval > 1000) {
                                ToastUtil.showToast(owner.activity, "无法关注自己");
                            }
                        }
                        owner.startTime = owner.endTime;
                    }
                }

                break;
            case R.id.Content2_Jubao:
            	// Same prefs reload of userId as the follow branch, so a login made elsewhere is
            	// seen here too.
            	if(TextUtils.isEmpty(owner.userId)) {
					owner.userId = new SharedPrefsDao(owner.activity, AppConstants.userPrefsFile, Context.MODE_PRIVATE).getString(AppConstants.userIdKey);
				}
                if (TextUtils.isEmpty(owner.userId)) {
                    LoginDialog dialog = new LoginDialog(owner.activity);
                    dialog.show();
                } else {
                    // The report dialog is built from this map: the user id, the bean's id as
                    // inforid, and infortype "3".
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("rt", "x");
                    map.put("userid", owner.userId);
                    map.put("inforid", owner.bean.getId());
                    map.put("infortype", "3");
                    AppDialog dialog = new AppDialog(owner.activity, map);
                    dialog.show();
                }
                break;

            default:
                break;
        }
    }

}
