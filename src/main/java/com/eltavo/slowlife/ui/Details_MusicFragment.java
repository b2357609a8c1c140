/*
 * Shows one music post on a details page: album art, song and singer, the comment with its
 * author's avatar, name and time, a follow button and a report label, all styled for the global
 * night or day mode. Arguments from newInstance are read in onCreate, and the views are built in
 * onCreateView. onCreateView also registers a PlayerCallback on the shared MusicPlayer, and
 * onDestroyView removes it again. The callback filters player events by track id and posts message
 * codes to uiHandler, which owns the view updates. Clicks on play, follow and report all go to one
 * MusicFragmentClickListener built with this fragment.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.loadimg.ImageCache;
import com.eltavo.slowlife.loadimg.ImageLoader;
import com.eltavo.slowlife.util.AttentionHelper;
import com.eltavo.slowlife.util.DateUtils;
import com.eltavo.slowlife.util.ImageLoaderHolder;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.MusicPlayer;
import com.eltavo.slowlife.util.SharedPrefsDao;
import com.eltavo.slowlife.view.RingProgressBar;

// 为详情界面展示的音乐Fragment
public class Details_MusicFragment extends Fragment {

	private ImageLoader imageLoader;
	CommonBean bean;
	Activity activity;
	String userId;//当前用户的id
	private int pos;
	/**
	 * Static, so every instance shares one reference; each onCreateView reassigns it to
	 * MusicPlayer.getInstance() before use.
	 */
	public static MusicPlayer player;
	int playType;//播放列表的来源
	/**
	 * Playback percentage from 0 to 100, written by PlayerCallback just before it posts
	 * codeProgress or codeComplete. For example, position 30000 of duration 120000 stores 25.
	 */
	int progress;//音乐进度
	//图标
	ImageView playButton;
	ImageView hornIcon;
	ImageView bufferIcon;
	ImageView followButton;
	RingProgressBar progressBar;
	PlayerCallback listener;
	
	/**
	 * Created at field initialisation with this fragment, so the play, follow and report views
	 * share one listener that can reach the fragment's fields.
	 */
	private View.OnClickListener clickListener=new MusicFragmentClickListener(this);//点击事件监听

	/**
	 * Message codes handled by uiHandler; codeError carries the error text in msg.obj.
	 */
	static final int codeProgress = 0;
	static final int codeComplete = 1;
	static final int codeError = 2;
	static final int codeBuffering = 3;
	static final int codeBuffered = 4;
	/**
	 * PlayerCallback never touches views itself; it only posts codes to this handler, so every
	 * view change made in response to the player goes through here.
	 */
	Handler uiHandler=new MusicMessageHandler(this);


	/**
	 * 当前Fragment是否需要刷新
	 */
	private boolean isResumed = false;
	long startTime;
	long endTime;


	/**
	 * The page, bean and playType travel in the arguments, so each instance reads its own in
	 * onCreate, together with its activity and the user id.
	 */
	public static Fragment newInstance(int page,CommonBean bean,Activity activity,int playType) {
		Details_MusicFragment fragment = new Details_MusicFragment();
		Bundle args = new Bundle();
		args.putInt("page", page);
		args.putParcelable("bean", bean);
		args.putInt("playType", playType);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are set only by newInstance, so an instance built any other way has no Bundle
		// and fails here.
		pos = getArguments().getInt("page");
		bean = getArguments().getParcelable("bean");
		playType = getArguments().getInt("playType");
		activity = getActivity();
		// An empty or missing id means no logged-in user, and the follow check in onCreateView is
		// then skipped.
		userId=new SharedPrefsDao(activity, AppConstants.userPrefsFile, Context.MODE_PRIVATE).getString(AppConstants.userIdKey);
		// Each fragment builds its own imageLoader.
		initImageLoader();//图片下载器设置
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup root=(ViewGroup)inflater.inflate(R.layout.details_content2, container, false);
		// Stores the page index on the root view, so code that has only the view can tell which
		// page it belongs to.
		root.setTag(Integer.valueOf(pos));//标记Fragment的号码
		RelativeLayout contentLayout=(RelativeLayout)root.findViewById(R.id.content2_RL);//主布局

		ImageView head=(ImageView)root.findViewById(R.id.content2_touxiang);//头像
		FrameLayout headYinying=(FrameLayout)root.findViewById(R.id.item_music_touxiangFrame);//头像FrameLayout
		hornIcon=(ImageView)root.findViewById(R.id.item_music_horn);
		progressBar=(RingProgressBar)root.findViewById(R.id.item_music_progress);
		playButton=(ImageView)root.findViewById(R.id.item_music_playbtn);
		bufferIcon = (ImageView) root.findViewById(R.id.item_music_buffer_iv);

		progressBar.setProgress(0);
		TextView musicName=(TextView)root.findViewById(R.id.item_music_songname);
		TextView singerName=(TextView)root.findViewById(R.id.item_music_singer);
		TextView comment=(TextView)root.findViewById(R.id.music_contentText);
		TextView userName=(TextView)root.findViewById(R.id.music_comment_userName);//评论者的名称
		TextView commentTime=(TextView)root.findViewById(R.id.music_comment_Time);//评论的时间

		ImageView userYinying=(ImageView)root.findViewById(R.id.content2_userYinying);//用户的阴影图片
		TextView jubao=(TextView)root.findViewById(R.id.Content2_Jubao);//举报
		ImageView biaoLine=(ImageView)root.findViewById(R.id.content2_biao_line);
		TextView biaoQian=(TextView)root.findViewById(R.id.content2_biao_qian);
		followButton=(ImageView)root.findViewById(R.id.music_follow);
		ImageView commentHead=(ImageView)root.findViewById(R.id.music_comment_userPic);//评论者头像
		ImageView musicImage=(ImageView)root.findViewById(R.id.item_music_portrait);//音乐专辑图片
		FrameLayout musicImage_yinying=(FrameLayout)root.findViewById(R.id.item_music_Yinying);//音乐专辑图片遮挡阴影
		ImageView line=(ImageView)root.findViewById(R.id.music_line);

		//根据日夜间模式设置样式
		if(BaseActivity.nightMode){//如果是夜间模式
			// The same semi-opaque colour darkens both the user overlay and the album-art overlay
			// in night mode.
			ColorDrawable shadow=new ColorDrawable(AppConstants.shadowColor);//阴影

			contentLayout.setBackgroundColor(Color.BLACK);//设置背景颜色
			followButton.setImageResource(R.drawable.night_follow_btn);

			head.setImageResource(R.drawable.touxiang12x_night);
			headYinying.setForeground(getResources().getDrawable(R.drawable.touxiang12x_night));
			musicName.setTextColor(0xff404040);
			singerName.setTextColor(0xff404040);
			comment.setTextColor(0xff404040);
			userName.setTextColor(0xff16433c);
			commentTime.setTextColor(0xff16433c);
			jubao.setTextColor(0xff404040);

			userYinying.setBackgroundDrawable(shadow);//头像的遮挡
			userYinying.setVisibility(View.VISIBLE);
			musicImage_yinying.setForeground(shadow);//专辑图片的遮挡

			biaoLine.setBackgroundResource(R.drawable.night_biao_line);
			biaoQian.setBackgroundResource(R.drawable.night_biao_qian);
			biaoQian.setTextColor(Color.BLACK);
			line.setImageResource(R.drawable.music_line_night);

		}else{//如果是日间模式
			// The alpha byte of 0xffffff is zero, so this overlay is fully transparent and leaves
			// the album art uncovered in day mode.
			ColorDrawable shadow=new ColorDrawable(0xffffff);//透明的

			contentLayout.setBackgroundColor(Color.WHITE);//设置背景颜色
			head.setImageResource(R.drawable.touxiang2);
			followButton.setImageResource(R.drawable.day_follow_btn);
			headYinying.setForeground(getResources().getDrawable(R.drawable.touxiang2));

			musicName.setTextColor(0xff5b5b5b);
			singerName.setTextColor(0xff5b5b5b);
			comment.setTextColor(0xff404040);
			userName.setTextColor(0xff76c7b7);
			commentTime.setTextColor(0xff76c7b7);
			jubao.setTextColor(0xff979797);

			userYinying.setVisibility(View.GONE);//遮挡不可见
			musicImage_yinying.setForeground(shadow);

			biaoLine.setBackgroundResource(R.drawable.day_biao_line);
			biaoQian.setBackgroundResource(R.drawable.day_biao_qian);
			biaoQian.setTextColor(Color.WHITE);
			line.setImageResource(R.drawable.fenlei_line);
		}

		musicName.setText(bean.getSongName());//音乐名称
		singerName.setText(bean.getSinger());
		comment.setTextSize(AppConstants.textSize);//设置评论的文字大小
		comment.setText(bean.getContent());//评论内容
		userName.setText(bean.getNickname());//评论者的名字

		commentTime.setText(DateUtils.formatDate(bean.getTime()));//评论的时间

		// The commenter avatar goes through the shared iconLoader, while the album art uses this
		// fragment's own loader and its music2x placeholder.
		ImageLoaderHolder.iconLoader.loadImage(bean.getAvatarUrl(),commentHead);//下载评论者头像
		imageLoader.loadImage(bean.getImageUrl(),musicImage);//下载专辑图片
		// AttentionHelper is given followButton so it can update the button once it knows whether
		// this user follows the post's author.
		if(!TextUtils.isEmpty(userId)){
			LogUtil.log("正在验证是否关注....");
			new AttentionHelper(activity).checkFollowed(bean.getUserId(),userId,followButton);
		}

		playButton.setOnClickListener(clickListener);//播放按钮监听
		followButton.setOnClickListener(clickListener);//关注监听

		// A new PlayerCallback is added to the shared player each time the view is created, and
		// removed in onDestroyView.
		player=MusicPlayer.getInstance();
		listener=new PlayerCallback();//播放器回调接口
		player.addListener(listener);//添加回调接口

		//根据播放状态设置按钮显示
		if(BaseActivity.nightMode){
			// For playType -123 the track is matched by comparing this bean's id with
			// MusicPlayer.homeTrackId; every other playType compares it with
			// MusicPlayer.currentTrackId. The same pair of checks gates each PlayerCallback method, so
			// a change to the matching rule must be made everywhere.
			if(playType==-123&&bean.getId().equals(MusicPlayer.homeTrackId)){

				// Both playing and loading count as busy, so the button shows pause while a track
				// is still buffering. The Boolean tag records which face the button shows: true
				// for pause, false for play. For example, a track that is loading but not playing
				// gets the suspend icon, tag true, a visible horn and a spinning buffer icon.
				if(!player.isPlaying()&&!player.isLoading()){//如果播放器处于空闲状态
					playButton.setImageResource(R.drawable.night_play_btn2x);
					playButton.setTag(false);
					hornIcon.setVisibility(View.INVISIBLE);
				}else{
					playButton.setImageResource(R.drawable.night_suspend_btn2x);
					playButton.setTag(true);
					hornIcon.setVisibility(View.VISIBLE);
				}

				if (player.isLoading()) {//设置加载进度圈滚动
					bufferIcon.setVisibility(View.VISIBLE);
					// The animation is loaded fresh for each view, and the linear interpolator
					// keeps the rotation at a constant speed.
					Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.buffer_progress_ain);
					LinearInterpolator lin = new LinearInterpolator();
					operatingAnim.setInterpolator(lin);
					bufferIcon.startAnimation(operatingAnim);
				} else {
					bufferIcon.clearAnimation();
					bufferIcon.setVisibility(View.INVISIBLE);
				}
			}else if(playType!=-123&&bean.getId().equals(MusicPlayer.currentTrackId)){

				if(!player.isPlaying()&&!player.isLoading()){//如果播放器处于空闲状态
					playButton.setImageResource(R.drawable.night_play_btn2x);
					playButton.setTag(false);
					hornIcon.setVisibility(View.INVISIBLE);
				}else{
					playButton.setImageResource(R.drawable.night_suspend_btn2x);
					playButton.setTag(true);
					hornIcon.setVisibility(View.VISIBLE);
				}

				if (player.isLoading()) {//设置加载进度圈滚动
					bufferIcon.setVisibility(View.VISIBLE);
					Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.buffer_progress_ain);
					LinearInterpolator lin = new LinearInterpolator();
					operatingAnim.setInterpolator(lin);
					bufferIcon.startAnimation(operatingAnim);
				} else {
					bufferIcon.clearAnimation();
					bufferIcon.setVisibility(View.INVISIBLE);
				}
			}else{
				// The post is not the player's current track, so it always shows the idle play
				// face with no horn and no spinner.
				playButton.setImageResource(R.drawable.night_play_btn2x);
				playButton.setTag(false);
				hornIcon.setVisibility(View.INVISIBLE);
				bufferIcon.clearAnimation();
				bufferIcon.setVisibility(View.INVISIBLE);
			}
		}else{
			if(playType==-123&&bean.getId().equals(MusicPlayer.homeTrackId)){

				if(!player.isPlaying()&&!player.isLoading()){//如果播放器处于空闲状态
					playButton.setImageResource(R.drawable.day_play_btn2x);
					playButton.setTag(false);
					hornIcon.setVisibility(View.INVISIBLE);
				}else{
					playButton.setImageResource(R.drawable.day_suspend_btn2x);
					playButton.setTag(true);
					hornIcon.setVisibility(View.VISIBLE);
				}

				if (player.isLoading()) {//设置加载进度圈滚动
					bufferIcon.setVisibility(View.VISIBLE);
					Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.buffer_progress_ain);
					LinearInterpolator lin = new LinearInterpolator();
					operatingAnim.setInterpolator(lin);
					bufferIcon.startAnimation(operatingAnim);
				} else {
					bufferIcon.clearAnimation();
					bufferIcon.setVisibility(View.INVISIBLE);
				}
			}else if(playType!=-123&&bean.getId().equals(MusicPlayer.currentTrackId)){

				if(!player.isPlaying()&&!player.isLoading()){//如果播放器处于空闲状态
					playButton.setImageResource(R.drawable.day_play_btn2x);
					playButton.setTag(false);
					hornIcon.setVisibility(View.INVISIBLE);
				}else{
					playButton.setImageResource(R.drawable.day_suspend_btn2x);
					playButton.setTag(true);
					hornIcon.setVisibility(View.VISIBLE);
				}

				if (player.isLoading()) {//设置加载进度圈滚动
					bufferIcon.setVisibility(View.VISIBLE);
					Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.buffer_progress_ain);
					LinearInterpolator lin = new LinearInterpolator();
					operatingAnim.setInterpolator(lin);
					bufferIcon.startAnimation(operatingAnim);
				} else {
					bufferIcon.clearAnimation();
					bufferIcon.setVisibility(View.INVISIBLE);
				}
			}else{
				// This is the day-mode twin of the idle branch above; it sets the same tag and
				// visibility, only with the day drawable.
				playButton.setImageResource(R.drawable.day_play_btn2x);
				playButton.setTag(false);
				hornIcon.setVisibility(View.INVISIBLE);
				bufferIcon.clearAnimation();
				bufferIcon.setVisibility(View.INVISIBLE);
			}
		}


		jubao.setOnClickListener(clickListener);

		return root;
	}

	@Override
	public void onResume() {
		// isResumed gates only onError; progress, buffering and completion messages are posted
		// whether or not the page is resumed.
		isResumed=true;
		super.onResume();
	}

	@Override
	public void onPause() {
		isResumed=false;
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// onCreateView adds a new PlayerCallback each time it runs, so this removal keeps one
		// callback per live view. Without it, the shared player would keep calling old callbacks
		// whose views are gone.
		player.removeListener(listener);
		super.onDestroyView();
	}

	private void initImageLoader() {
		WindowManager wm=(WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		// The screen width is passed to ImageLoader as the size standard for decoded images.
		int screenWidth=wm.getDefaultDisplay().getWidth();//设置图片优化标准
		// The cache is configured under the name "eltavo" with a 0.25 size share before it is
		// attached to the loader.
		ImageCache.ImageCacheConfig ImageCacheConfig=new ImageCache.ImageCacheConfig(activity, "eltavo");
		ImageCacheConfig.setCacheSizePercent(0.25f);
		imageLoader=new ImageLoader(activity, screenWidth);
		imageLoader.setLoadingImage(R.drawable.music2x);//默认图片
		imageLoader.addImageCache(ImageCacheConfig);

	}
	
	/**
	 * Each method repeats the two track checks from onCreateView. Because one check needs playType
	 * -123 and the other excludes it, at most one of them matches, and each call posts no more
	 * than one message.
	 */
	private class PlayerCallback implements MusicPlayer.PlayerListener{

		@Override
		public void onError(String error) {
			// Errors reach the handler only while the page is resumed; a paused page drops them.
			// The error text travels in msg.obj.
			if (isResumed) {//如果这个界面处于可见状态才能刷新
				if(playType==-123&&bean.getId().equals(MusicPlayer.homeTrackId)){//和当前播放的音乐是同一个
					Message msg=uiHandler.obtainMessage();
					msg.what=codeError;
					msg.obj=error;
					uiHandler.sendMessage(msg);
				}
				if(playType!=-123&&bean.getId().equals(MusicPlayer.currentTrackId)){//和当前播放的音乐是同一个
					Message msg=uiHandler.obtainMessage();
					msg.what=codeError;
					msg.obj=error;
					uiHandler.sendMessage(msg);
				}
			}	
		}
		
		@Override
		public void onStateChanged(boolean isBuffering) {
			// A buffering event maps to codeBuffering, and its end maps to codeBuffered.
			if(playType==-123&&bean.getId().equals(MusicPlayer.homeTrackId)){//和当前播放的音乐是同一个
				if (isBuffering)
					uiHandler.sendEmptyMessage(codeBuffering);
				else
				    uiHandler.sendEmptyMessage(codeBuffered);
			}
			if(playType!=-123&&bean.getId().equals(MusicPlayer.currentTrackId)){//和当前播放的音乐是同一个
				if (isBuffering)
					uiHandler.sendEmptyMessage(codeBuffering);
				else
				    uiHandler.sendEmptyMessage(codeBuffered);
			}

		}
		
		@Override
		public void onProgress(int duration, int position) {
			if(playType==-123&&bean.getId().equals(MusicPlayer.homeTrackId)){//和当前播放的音乐是同一个
				// The position is converted to a double before dividing, so the result is not
				// truncated to 0 early. With a duration of 0 the division gives infinity, or NaN
				// when the position is also 0, and the int cast turns these into Integer.MAX_VALUE
				// or 0.
				progress=(int)(position*1.0/duration*100);//计算播放百分比
				uiHandler.sendEmptyMessage(codeProgress);
			}
			if(playType!=-123&&bean.getId().equals(MusicPlayer.currentTrackId)){//和当前播放的音乐是同一个
				progress=(int)(position*1.0/duration*100);//计算播放百分比
				uiHandler.sendEmptyMessage(codeProgress);
			}
		}

		@Override
		public void onCompletion() {
			if(playType==-123&&bean.getId().equals(MusicPlayer.homeTrackId)){//和当前播放的音乐是同一个
				// The field is set to 100 before codeComplete is posted, so the handler reads a
				// full ring whatever the last onProgress value was.
				progress=100;
				uiHandler.sendEmptyMessage(codeComplete);
			}
			if(playType!=-123&&bean.getId().equals(MusicPlayer.currentTrackId)){//和当前播放的音乐是同一个
				progress=100;
				uiHandler.sendEmptyMessage(codeComplete);
			}
		}	
	}
	
}
