/*
 * Binds CommonBean songs to rows with a selection radio icon on the song name and a play or pause
 * icon on the singer. The adapter registers a PlayerCallback with the shared MusicPlayer and turns
 * its events into MSG_* messages on a handler. Per-row SongClickListener and PlayClickListener
 * change selection or playback and then call notifyDataSetChanged, so getItemView redraws the
 * icons. playingUrl links rows to the player: play clicks set it, and getItemView and onCompletion
 * compare each item's URL with it.
 */
package com.eltavo.slowlife.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.ui.PublishMusicActivity;
import com.eltavo.slowlife.util.AppDialog;
import com.eltavo.slowlife.util.MusicPlayer;

import java.util.List;

public class MusicListAdapter extends BaseListAdapter {
	Activity mContext;
	static final int MSG_REFRESH = 0;
	static final int MSG_ERROR = 1;
	static final int MSG_START = 2;
	static final int MSG_STOP = 3;
	public String playingUrl;// 正在播放的歌曲的URL
	MusicPlayer player;
	AppDialog loadingDialog;
	PlayerCallback callback;
	Handler handler = new MusicListHandler(this);

	public MusicListAdapter(Activity mContext) {
		super();
		this.mContext = mContext;
		player = MusicPlayer.getInstance();
		callback = new PlayerCallback();
		player.addListener(callback);
		loadingDialog = new AppDialog(mContext);
	}

	@Override
	public View getItemView(int i, View view, ViewGroup parent) {
		MusicViewHolder holder = null;
		if (view == null) {
			holder = new MusicViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_searchmusic, null);

			holder.songName = (TextView) view.findViewById(R.id.item_searchmusic_song);
			holder.singer = (TextView) view.findViewById(R.id.item_searchmusic_singer);
			view.setTag(holder);
		} else {
			holder = (MusicViewHolder) view.getTag();
		}
		final CommonBean music = (CommonBean) items.get(i);
		holder.songName.setText(music.getSongName());
		holder.singer.setText(music.getSinger());
		if (music.isSelected()) {
			holder.songName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radiobutton_selected, 0, 0, 0);
		} else {
			holder.songName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radiobutton_noselected, 0, 0, 0);
		}
		// Only the row matching playingUrl shows the pause icon, and only while the player is
		// playing or still loading. playingUrl starts null, so no row matches before the first
		// play click.
		if (music.getMusicUrl().equals(playingUrl)) {
			if (player.isPlaying() || player.isLoading()) {
				holder.singer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.music_suspend_img2x, 0);
			} else {
				holder.singer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.music_play_img2x, 0);
			}
		} else {
			holder.singer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.music_play_img2x, 0);
		}

		// Listeners are recreated on every bind because a recycled view would otherwise keep the
		// position of the row it showed before.
		holder.songName.setOnClickListener(new SongClickListener(this,i));
		holder.singer.setOnClickListener(new PlayClickListener(this,i));
		return view;
	}

	public PlayerCallback getCallback() {
		return callback;
	}

	private class MusicViewHolder {
		TextView songName;
		TextView singer;
	}

	public class PlayerCallback implements MusicPlayer.PlayerListener {
		private PlayerCallback() {
		}

		@Override
		public void onError(String msg) {
			// Errors reach the handler only while PublishMusicActivity.addDialogShown is true and
			// are dropped otherwise.
			if (PublishMusicActivity.addDialogShown) {
				Message message = handler.obtainMessage();
				message.what = MSG_ERROR;
				message.obj = msg;
				handler.sendMessage(message);
			}
		}

		@Override
		public void onStateChanged(boolean isBuffering) {
			// true comes from play() while the song loads, false once it is prepared: the loading
			// dialog shows while it loads and closes when it is ready.
			if (isBuffering) {
				handler.sendEmptyMessage(MSG_START);
			} else {
				handler.sendEmptyMessage(MSG_STOP);
			}
		}

		@Override
		public void onProgress(int progress, int duration) {

		}

		@Override
		public void onCompletion() {
			// Flags only the item whose URL equals playingUrl as completed, clears the flag on all
			// others, then posts MSG_REFRESH.
			for (CommonBean music: (List<CommonBean>) items) {
				if (music.getMusicUrl().equals(playingUrl)) {
					music.setCompleted(true);
				}else {
					music.setCompleted(false);
				}
			}
			handler.sendEmptyMessage(MSG_REFRESH);
		}
	}
}
