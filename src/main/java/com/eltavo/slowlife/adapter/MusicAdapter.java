/*
 * Binds CommonBean tracks into music rows and shows the state of the shared MusicPlayer singleton
 * on the row whose id matches MusicPlayer.homeTrackId. The constructor registers a callback on the
 * player; player events update the progress field or the beans, then post a message to a
 * MusicHandler, which calls notifyDataSetChanged so getItemView redraws the play button, horn,
 * buffer animation and progress ring from the player's current state. Taps go through a new
 * ItemClickListener per bind, which starts, pauses or resumes playback and rebinds the list.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.loadimg.ImageCache;
import com.eltavo.slowlife.loadimg.ImageLoader;
import com.eltavo.slowlife.ui.MusicFragment;
import com.eltavo.slowlife.util.DateUtils;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.MusicPlayer;
import com.eltavo.slowlife.view.RingProgressBar;

import java.util.List;

/**
 * 音乐滚动列表的数据适配器，简单音乐播放也在里面
 */
public class MusicAdapter extends BaseListAdapter{
	/**
	 * Message codes read by MusicHandler's switch; SearchAdapter declares the same values for its
	 * own handler.
	 */
	static final int MSG_PROGRESS = 0;
	static final int MSG_COMPLETE = 1;
	static final int MSG_ERROR = 2;
    static final int MSG_BUFFERING = 3;
	
	/** 进度处理器*/
    Handler handler = new MusicHandler(this);
    
	/** 进度条值*/
	int progress;

    ImageLoader imageLoader;
    
    /** 上下文*/
	Context context;
	
	/**
	 * The process-wide player singleton; SearchAdapter registers on the same instance, so both
	 * adapters' callbacks hear every player event.
	 */
	MusicPlayer player;
	
	MusicPlayerCallback playerCallback;

	

	public MusicAdapter(Context context) {
		this.context = context;
		
		player = MusicPlayer.getInstance();
		playerCallback = new MusicPlayerCallback();
		player.addListener(playerCallback);
		
		initImageLoader();
	}


	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {
		MusicViewHolder holder = null;
		if(convertView == null){
			holder = new MusicViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_music, null);
			holder.horn = (ImageView) convertView.findViewById(R.id.item_music_horn);
			holder.portraitFrame = (FrameLayout) convertView.findViewById(R.id.item_music_portrait_fl);
			holder.portrait = (ImageView) convertView.findViewById(R.id.item_music_portrait);
			holder.playButton = (ImageView) convertView.findViewById(R.id.item_music_playbtn);
			holder.bufferIndicator = (ImageView) convertView.findViewById(R.id.item_music_buffer_iv);
			holder.progressRing = (RingProgressBar) convertView.findViewById(R.id.item_music_progress);
			holder.songName = (TextView) convertView.findViewById(R.id.item_music_songname);
			holder.singer = (TextView) convertView.findViewById(R.id.item_music_singer);
			holder.nickname = (TextView) convertView.findViewById(R.id.item_music_nickname_tv);
			holder.timeText = (TextView) convertView.findViewById(R.id.item_music_time_tv);
			convertView.setTag(holder);
		}else{
			holder = (MusicViewHolder) convertView.getTag();
		}
		
		CommonBean bean = (CommonBean) items.get(position);
		holder.songName.setText(bean.getSongName());
		holder.singer.setText(bean.getSinger());
		holder.nickname.setText(bean.getNickname());
		holder.timeText.setText(DateUtils.formatDate(bean.getTime()));
		
		imageLoader.loadImage(bean.getImageUrl(), holder.portrait);
		
		// The current row is the one whose id equals MusicPlayer.homeTrackId. Every other row is
		// reset, since its view may be recycled from the playing one.
		if(bean.getId().equals(MusicPlayer.homeTrackId)){	//是当前播放的
			// Loading counts as playing here, so the pause icon and horn appear as soon as a tap
			// starts a track.
			if(player.isPlaying() || player.isLoading()){
				holder.playButton.setImageResource(R.drawable.day_suspend_btn2x);
				holder.horn.setVisibility(View.VISIBLE);
			}else{
				holder.playButton.setImageResource(R.drawable.day_play_btn2x);
				holder.horn.setVisibility(View.INVISIBLE);
			}
			
			//缓冲动画
			if(player.isLoading()){	//开始播放，缓冲动画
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
			
		}else{	//非当前播放的
			holder.playButton.setImageResource(R.drawable.day_play_btn2x);
			holder.horn.setVisibility(View.INVISIBLE);
			
			holder.bufferIndicator.clearAnimation();
			holder.bufferIndicator.setVisibility(View.GONE);
			
			holder.progressRing.setProgress(0);
			
		}
		
		// A new listener per bind captures this row's position; on tap it pauses or resumes if the
		// row is already homeTrackId, otherwise plays its music URL, then rebinds the list.
		holder.portraitFrame.setOnClickListener(new ItemClickListener(this, position));
		
		return convertView;
	}
	
	
	private void initImageLoader() {
		//图片缓存
		ImageCache.ImageCacheConfig cacheConfig = new ImageCache.ImageCacheConfig(context, "eltavo");
		cacheConfig.setCacheSizePercent(0.25f);	//25%设置为缓存空间
		
		//加载器
		imageLoader = new ImageLoader(context, Integer.MAX_VALUE);
		imageLoader.setLoadingImage(R.drawable.music2x);
		imageLoader.addImageCache(cacheConfig);
	}

	
	private class MusicViewHolder{
		ImageView horn, portrait, playButton, bufferIndicator;
		TextView songName, singer, timeText, nickname;
		RingProgressBar progressRing;
		FrameLayout portraitFrame;
	}
	
	/** 音乐播放回调*/
	private class MusicPlayerCallback implements MusicPlayer.PlayerListener {

		@Override
		public void onError(String content) {
			// The error toast is posted only while MusicFragment is visible. Otherwise the failure
			// is dropped and homeTrackId stays set.
			if(MusicFragment.isVisible){
				// The error text rides in msg.obj; MusicHandler shows it as a toast.
				Message msg = handler.obtainMessage();
				msg.what = MSG_ERROR;
				msg.obj = content;
				handler.sendMessage(msg);
			}
		}

		/**
		 * The isBuffering flag is only logged; the rebind reads player.isLoading() directly to
		 * decide on the buffer animation.
		 */
		@Override
		public void onStateChanged(boolean isBuffering) {
			LogUtil.log("onBuffering:" + isBuffering);
			
			handler.sendEmptyMessage(MSG_BUFFERING);
		}

		/**
		 * Stores the percentage the current row's ring draws: playTime 30000 of duration 120000
		 * gives 0.25 × 100 = 25. The int cast truncates, so 59.9 becomes 59.
		 */
		@Override
		public void onProgress(int duration, int playTime) {
			progress = (int) ((playTime * 1.0 / duration) * 100);
			handler.sendEmptyMessage(MSG_PROGRESS);
		}

		/**
		 * Marks only the bean matching homeTrackId as completed and clears the flag on all others,
		 * then sets progress to 100 so the current row shows a full ring after the rebind. The
		 * cast assumes items holds only CommonBean.
		 */
		@Override
		public void onCompletion() {
			for(CommonBean b : (List<CommonBean>) items){
				if(b.getId().equals(MusicPlayer.homeTrackId)){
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
