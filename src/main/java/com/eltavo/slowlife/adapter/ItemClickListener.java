package com.eltavo.slowlife.adapter;

import android.view.View;

import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.util.MusicPlayer;

    /** 列表项点击*/
    class ItemClickListener implements View.OnClickListener {
        private final int position;
        final MusicAdapter adapter;

        ItemClickListener(MusicAdapter musicAdapter, int position) {
            adapter = musicAdapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A click on the current song only toggles between pause and resume.
            if(((CommonBean) adapter.items.get(position)).getId().equals(MusicPlayer.homeTrackId)){	//已经在播放了
                if(adapter.player.isPlaying()){
                    adapter.player.pause();
                }else{
                    adapter.player.startPlayback();
                }
            }else{	//开始播放
            	// homeTrackId is set after playback starts and before the refresh, so the rebind
            	// marks this row as current; currentTrackId is cleared, so no other list's row matches.
            	adapter.player.play(((CommonBean) adapter.items.get(position)).getMusicUrl());
            	adapter.player.startPlayback();
				MusicPlayer.homeTrackId = ((CommonBean) adapter.items.get(position)).getId();
				MusicPlayer.currentTrackId="";
            	// This clears the previous song's progress so the new row starts from an empty
            	// ring.
            	adapter.progress = 0;
            }
            adapter.notifyDataSetChanged();
        }
    }
