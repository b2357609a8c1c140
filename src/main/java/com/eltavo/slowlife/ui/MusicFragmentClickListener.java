package com.eltavo.slowlife.ui;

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
 * Handles play, follow and report taps on the music details screen. Player state is static on
 * Details_MusicFragment, so all instances share it.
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

                // With playType -123 the track is matched against MusicPlayer.currentTitle,
                // otherwise against currentUrl; both hold a bean id. A match toggles pause and
                // resume, and no match starts this bean's music.
                if (Details_MusicFragment.playType == -123 && Details_MusicFragment.bean.getId().equals(MusicPlayer.currentTitle)) {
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
                        // The button tag records playing (true) or paused (false). The icon and
                        // horn visibility follow the same state.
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
                } else if (Details_MusicFragment.playType != -123 && Details_MusicFragment.bean.getId().equals(MusicPlayer.currentUrl)) {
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
                	// playType. The other branch also clears currentTitle, so an old title id
                	// cannot match later.
                	Details_MusicFragment.player.play(Details_MusicFragment.bean.getMusicUrl());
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
                    if (Details_MusicFragment.playType == -123) {
                        MusicPlayer.currentTitle = Details_MusicFragment.bean.getId();
                    } else {
                        MusicPlayer.currentUrl = Details_MusicFragment.bean.getId();
                        MusicPlayer.currentTitle = "";
                    }
                }
                break;
            case R.id.music_follow:
            	if(Details_MusicFragment.userId == "") {
					// When userId compares equal to "", it is reread from the user prefs file,
					// which picks up a login made elsewhere.
					Details_MusicFragment.userId = new SharedPrefsDao(Details_MusicFragment.activity, AppConstants.userPrefsFile, 0).getString(AppConstants.userIdKey);
				}
                if (Details_MusicFragment.userId == "") {
                    LoginDialog dialog = new LoginDialog(Details_MusicFragment.activity);
                    dialog.show();
                } else {
                    if (Details_MusicFragment.userId != "") {
                        // startTime moves to every tap, so taps less than 1000 ms apart never act.
                        // For example, taps 600 ms apart do nothing, while a tap 1500 ms after the
                        // last one does.
                        owner.endTime = System.currentTimeMillis();
                        long shere = owner.endTime - owner.startTime;
                        // A follow is sent only for an untagged view, another user's item and a
                        // gap over 1000 ms. Following yourself shows a toast instead.
                        if (v.getTag() == null && !Details_MusicFragment.userId.equals(Details_MusicFragment.bean.getUserId())
                                && shere > 1000) {
                            AttentionHelper helper = new AttentionHelper(
                            		Details_MusicFragment.activity);
                            helper.follow(Details_MusicFragment.bean.getUserId(), Details_MusicFragment.userId, owner.followButton);
                        } else {
                            if (Details_MusicFragment.userId.equals(Details_MusicFragment.bean.getUserId()) && shere > 1000) {
                                ToastUtil.showToast(Details_MusicFragment.activity, "无法关注自己");
                            }
                        }
                        owner.startTime = owner.endTime;
                    }
                }

                break;
            case R.id.Content2_Jubao:
            	if(Details_MusicFragment.userId == "") {
					Details_MusicFragment.userId = new SharedPrefsDao(Details_MusicFragment.activity, AppConstants.userPrefsFile, 0).getString(AppConstants.userIdKey);
				}
                if (Details_MusicFragment.userId == "") {
                    LoginDialog dialog = new LoginDialog(Details_MusicFragment.activity);
                    dialog.show();
                } else {
                    // The report parameters carry the user id, the item id and infortype "3", and
                    // are handed to AppDialog.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("rt", "x");
                    map.put("userid", Details_MusicFragment.userId);
                    map.put("inforid", Details_MusicFragment.bean.getId());
                    map.put("infortype", "3");
                    AppDialog dialog = new AppDialog(Details_MusicFragment.activity, map);
                    dialog.show();
                }
                break;

            default:
                break;
        }
    }

}
