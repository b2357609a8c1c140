/*
 * Renders search results with the same item_music rows and playback controls as MusicAdapter, but
 * the current row is the one matching MusicPlayer.currentTrackId. It registers its own callback on
 * the shared MusicPlayer; events update progress or the beans' completed flags and post a message
 * to a SearchHandler built on this adapter. Only song name, singer, portrait and the playback
 * views of the layout are bound.
 */
package com.eltavo.slowlife.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.loadimg.ImageCache;
import com.eltavo.slowlife.loadimg.ImageLoader;
import com.eltavo.slowlife.ui.SearchActivity;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.MusicPlayer;
import com.eltavo.slowlife.view.RingProgressBar;

import java.util.List;

//搜索
public class SearchAdapter extends BaseListAdapter{
	/**
	 * Message codes posted to the SearchHandler; same values as MusicAdapter's.
	 */
	static final int MSG_PROGRESS = 0;
	static final int MSG_COMPLETE = 1;
	static final int MSG_ERROR = 2;
    static final int MSG_BUFFERING = 3;
	
	/** 进度处理器*/
    Handler handler = new SearchHandler(this);
    
	/** 进度条值*/
	int progress;

    ImageLoader imageLoader;
    
    /** 上下文*/
	Context context;
	
	/**
	 * Same singleton MusicAdapter uses; the playback state read in getItemView is global, only the
	 * matched id differs.
	 */
	MusicPlayer player;
	SearchPlayerCallback playerCallback;
	

	public SearchAdapter(Context context) {
		this.context = context;
		
		player = MusicPlayer.getInstance();
		playerCallback = new SearchPlayerCallback();
		player.addListener(playerCallback);
		
		initImageLoader();
	}

	/**
	 * Exposes the registered listener; its constructor is private, so only SearchAdapter code can
	 * create one.
	 */
	public SearchPlayerCallback getCallback(){
		return playerCallback;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder = null;
		if(convertView == null){
			holder = new SearchViewHolder();
			// Shares item_music with MusicAdapter but looks up fewer of its views; nickname, time
			// and the portrait frame stay as the layout defines them.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_music, null);
			holder.horn = (ImageView) convertView.findViewById(R.id.item_music_horn);
			holder.portrait = (ImageView) convertView.findViewById(R.id.item_music_portrait);
			holder.playButton = (ImageView) convertView.findViewById(R.id.item_music_playbtn);
			holder.bufferIndicator = (ImageView) convertView.findViewById(R.id.item_music_buffer_iv);
			holder.progressRing = (RingProgressBar) convertView.findViewById(R.id.item_music_progress);
			holder.songName = (TextView) convertView.findViewById(R.id.item_music_songname);
			holder.singer = (TextView) convertView.findViewById(R.id.item_music_singer);
			convertView.setTag(holder);
		}else{
			holder = (SearchViewHolder) convertView.getTag();
		}
		
		CommonBean bean = (CommonBean) items.get(position);
		holder.songName.setText(bean.getSongName());
		holder.singer.setText(bean.getSinger());
		
		imageLoader.loadImage(bean.getImageUrl(), holder.portrait);
		
		// The current row is the one whose id equals MusicPlayer.currentTrackId, which a tap
		// (SearchItemClickListener) sets to the row's id. onCompletion matches on the same field.
		if(bean.getId().equals(MusicPlayer.currentTrackId)){	//是当前播放的
			LogUtil.log("url=other");
			// As in MusicAdapter, loading counts as playing for the pause icon and horn.
			if(player.isPlaying() || player.isLoading()){
				holder.playButton.setImageResource(R.drawable.day_suspend_btn2x);
				holder.horn.setVisibility(View.VISIBLE);
			}else{
				holder.playButton.setImageResource(R.drawable.day_play_btn2x);
				holder.horn.setVisibility(View.INVISIBLE);
			}
			
			//缓冲动画
			if(player.isLoading()){	//开始播放，缓冲动画
				LogUtil.log("isPreparingResource");
				// A new rotation starts on every rebind while the player is loading.
				holder.bufferIndicator.setVisibility(View.VISIBLE);
				Animation bufferAnim = AnimationUtils.loadAnimation(context, R.anim.buffer_progress_ain);
				bufferAnim.setInterpolator(new LinearInterpolator());
				holder.bufferIndicator.startAnimation(bufferAnim);
			}else{
				holder.bufferIndicator.clearAnimation();
				holder.bufferIndicator.setVisibility(View.INVISIBLE);
			}
			
			//更新进度
			holder.progressRing.setProgress(progress);
			
		}else{
			holder.playButton.setImageResource(R.drawable.day_play_btn2x);
			holder.horn.setVisibility(View.INVISIBLE);
			
			holder.bufferIndicator.clearAnimation();
			holder.bufferIndicator.setVisibility(View.GONE);
			
			holder.progressRing.setProgress(0);
			
		}
		
		// The click target is the portrait itself, not its frame; a new listener per bind keeps
		// the position correct for recycled views.
		holder.portrait.setOnClickListener(new SearchItemClickListener(this, position));
		return convertView;
	}
	
	
	private void initImageLoader() {
		//图片缓存
		ImageCache.ImageCacheConfig cacheConfig = new ImageCache.ImageCacheConfig(context, "eltavo");
		// The cache name "eltavo" is shared with MusicAdapter.
		cacheConfig.setCacheSizePercent(0.25f);	//25%设置为缓存空间
		
		//加载器
		imageLoader = new ImageLoader(context, Integer.MAX_VALUE);
		imageLoader.setLoadingImage(R.drawable.music2x);
		imageLoader.addImageCache(cacheConfig);
	}

	
	private class SearchViewHolder{
		ImageView horn, portrait, playButton, bufferIndicator;
		TextView songName, singer;
		RingProgressBar progressRing;
	}
	
	/** 音乐播放回调*/
	public class SearchPlayerCallback implements MusicPlayer.PlayerListener {

		private SearchPlayerCallback() {}

		@Override
		public void onError(String content) {
			// Errors are posted only while the flag SearchActivity.resumed is set; otherwise they
			// are dropped here.
			if(SearchActivity.resumed){
				Message msg = handler.obtainMessage();
				msg.what = MSG_ERROR;
				msg.obj = content;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onStateChanged(boolean isBuffering) {
			LogUtil.log("onBuffering2:" + isBuffering);

			// isBuffering is only logged; the message carries no payload.
			handler.sendEmptyMessage(MSG_BUFFERING);
		}

		@Override
		public void onProgress(int duration, int playTime) {
			// Percent for the current row's ring: playTime 45000 of duration 180000 gives 25; the
			// int cast truncates.
			progress = (int) ((playTime * 1.0 / duration) * 100);
			handler.sendEmptyMessage(MSG_PROGRESS);
		}

		@Override
		public void onCompletion() {
			// Flags only the bean matching currentTrackId as completed, clearing the rest, and
			// sets progress to 100 before the message is posted.
			for(CommonBean b : (List<CommonBean>) items){
				if(b.getId().equals(MusicPlayer.currentTrackId)){
					b.setCompleted(true);
				}
				else{
					b.setCompleted(false);
				}
			}
			
			progress = 100;
			handler.sendEmptyMessage(MSG_COMPLETE);
		}
		
	}
}
