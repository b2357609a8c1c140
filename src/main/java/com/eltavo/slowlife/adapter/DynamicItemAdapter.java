/*
 * Binds a mixed feed of CommonBean rows to three row layouts chosen from each bean's numeric type,
 * where 1 is sentence, 2 is novel and 3 is music, and drives inline music playback from the music
 * rows. A PlayerCallback registered with the MusicPlayer at construction stores progress or
 * completion on the adapter and posts a message to a Handler, whose handling calls
 * notifyDataSetChanged so rows rebind. Each music row compares its bean id with
 * MusicPlayer.currentTrackId to decide whether it shows live state. Clicks go to
 * MusicClickListener, which switches or toggles tracks and redraws.
 */
package com.eltavo.slowlife.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.loadimg.ImageCache;
import com.eltavo.slowlife.loadimg.ImageLoader;
import com.eltavo.slowlife.ui.MyBaseActivity;
import com.eltavo.slowlife.util.DateUtils;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.MusicPlayer;
import com.eltavo.slowlife.view.RingProgressBar;

import java.util.List;

public class DynamicItemAdapter extends BaseListAdapter {

	LayoutInflater inflater;

	MusicPlayer player;

	/**
	 * View type codes returned by getItemViewType; Android expects each to lie in the range 0 to
	 * getViewTypeCount() - 1.
	 */
	final int TYPE_SENTENCE = 0;
	final int TYPE_MUSIC = 1;
	final int TYPE_NOVEL = 2;

	ImageLoader imageLoader;

	/**
	 * A field rather than a local: getItemView sets it from the bean at the start of each call,
	 * and the three switches below read it.
	 */
	int viewType;

	LinearLayout headerLayout = null;

	Context context;

	/**
	 * Returned unchanged by getViewTypeCount; because getItemViewType can return 2, this must be
	 * at least 3 whenever novel rows can appear.
	 */
	final int viewTypeCount;


	PlayerCallback playerCallback;

	/**
	 * Percentage of the current track, written by PlayerCallback and shown only on the row whose
	 * id matches currentTrackId.
	 */
	int progress;

	/**
	 * When false, the review status icon on sentence and music rows is hidden and the review count
	 * block is not touched.
	 */
	boolean showReview;

	/**
	 * Each holder caches the child views found once per inflated row and is stored as the row's
	 * tag, so a recycled row binds without repeated findViewById calls.
	 */
	private class SentenceViewHolder {
		FrameLayout frame;
		TextView remind;
		ImageView remindBg;
		ImageView picture;
		TextView type, nick, time, content;
		ImageView shadow;
		ImageView reviewIcon;
	}

	private class MusicViewHolder {
		FrameLayout frame;
		FrameLayout playFrame;
		TextView remind;
		ImageView remindBg;
		ImageView picture;
		TextView type, nick, time, name, author;
		RingProgressBar progressBar;
		ImageView soundIcon;
		ImageView bufferIcon;
		ImageView playButton;
		ImageView shadow;
		ImageView reviewIcon;
	}

	private class NovelViewHolder {
		FrameLayout frame;
		TextView remind;
		ImageView remindBg;
		ImageView cover;
		TextView type, nick, time, title, intro;
		ImageView shadow;
	}

	/**
	 * Message codes PlayerCallback posts to the handler; MSG_ERROR is the only one sent with
	 * msg.obj set, to the error string.
	 */
	static final int MSG_PROGRESS = 0;
	static final int MSG_COMPLETE = 1;
	static final int MSG_ERROR = 2;
	static final int MSG_BUFFERING = 3;

	/**
	 * The handler field, though declared further down, is initialized before this body runs, so
	 * callbacks registered here already have a target for their messages.
	 */
	public DynamicItemAdapter(Context context, int viewTypeCount,
			boolean showReview) {
		this.context = context;
		this.viewTypeCount = viewTypeCount;
		this.showReview = showReview;
		player = MusicPlayer.getInstance();
		playerCallback = new PlayerCallback();
		player.addListener(playerCallback);
		initImageLoader();
	}

	@Override
	public int getItemViewType(int position) {
		// Integer.parseInt throws NumberFormatException on a non-numeric type. A numeric type
		// other than 1, 2 or 3 yields -1, which equals Adapter.IGNORE_ITEM_VIEW_TYPE, so such rows
		// are not recycled.
		String type = ((CommonBean) items.get(position)).getType();
		int itemType = Integer.parseInt(type);
		int viewType = -1;
		if (itemType == 1)
			viewType = TYPE_SENTENCE;
		else if (itemType == 3)
			viewType = TYPE_MUSIC;
		else if (itemType == 2)
			viewType = TYPE_NOVEL;
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// Only the holder for this row's type gets set; the other two stay null, so each branch
		// below touches only its own holder.
		SentenceViewHolder sentenceHolder = null;
		MusicViewHolder musicHolder = null;
		NovelViewHolder novelHolder = null;
		ColorDrawable mColorDrawableLeft = new ColorDrawable(0xB0FFFFFF);
		ColorDrawable mColorDrawableRight = new ColorDrawable(0xB0FF3030);
		CommonBean bean = (CommonBean) items.get(position);
		// Same mapping as getItemViewType; for a type outside 1 to 3, viewType keeps the value
		// left by the previous call.
		int num = Integer.parseInt(bean.getType());
		if (num == 1) {
			viewType = TYPE_SENTENCE;
		} else if (num == 2) {
			viewType = TYPE_NOVEL;
		} else if (num == 3) {
			viewType = TYPE_MUSIC;
		}
		// A null convertView means a fresh row, so the layout is inflated and its children cached.
		// Otherwise the recycler returns a view of the same view type, so its tag can be cast to
		// the matching holder.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			switch (viewType) {
			case TYPE_SENTENCE:
				// Inflated with a null root, so the row's root layout_ attributes are not applied
				// from a parent.
				convertView = inflater.inflate(R.layout.item_mybase_sentence,
						null);
				sentenceHolder = new SentenceViewHolder();
				sentenceHolder.frame = (FrameLayout) convertView
						.findViewById(R.id.dynamic_item_picWordzuoFrame);
				sentenceHolder.remindBg = (ImageView) convertView
						.findViewById(R.id.dynamic_item_picWordRemind_BG);
				sentenceHolder.remind = (TextView) convertView
						.findViewById(R.id.dynamic_item_picWordRemind);
				sentenceHolder.picture = (ImageView) convertView
						.findViewById(R.id.dynamic_item_picWordContentPic);
				sentenceHolder.type = (TextView) convertView
						.findViewById(R.id.dynamic_item_picWordType);
				sentenceHolder.nick = (TextView) convertView
						.findViewById(R.id.dynamic_item_picWordUserNick);
				sentenceHolder.time = (TextView) convertView
						.findViewById(R.id.dynamic_item_picWordTime);
				sentenceHolder.content = (TextView) convertView
						.findViewById(R.id.dynamic_item_picWordContentText);
				sentenceHolder.shadow = (ImageView) convertView
						.findViewById(R.id.myitem_sentenceYinying);
				sentenceHolder.reviewIcon = (ImageView) convertView
						.findViewById(R.id.ShenHe);
				convertView.setTag(sentenceHolder);
				break;
			case TYPE_MUSIC:
				convertView = inflater.inflate(R.layout.item_mybase_music, null);
				musicHolder = new MusicViewHolder();
				musicHolder.frame = (FrameLayout) convertView
						.findViewById(R.id.dynamic_item_musiczuoFrame);
				musicHolder.remindBg = (ImageView) convertView
						.findViewById(R.id.dynamic_item_musicRemind_BG);
				musicHolder.remind = (TextView) convertView
						.findViewById(R.id.dynamic_item_musicRemind);
				musicHolder.picture = (ImageView) convertView
						.findViewById(R.id.dynamic_item_musicPic);
				musicHolder.type = (TextView) convertView
						.findViewById(R.id.dynamic_item_musicType);
				musicHolder.nick = (TextView) convertView
						.findViewById(R.id.dynamic_item_musicUserNick);
				musicHolder.time = (TextView) convertView
						.findViewById(R.id.dynamic_item_musicTime);
				musicHolder.name = (TextView) convertView
						.findViewById(R.id.dynamic_item_musicName);
				musicHolder.author = (TextView) convertView
						.findViewById(R.id.dynamic_item_musicAouthname);
				musicHolder.shadow = (ImageView) convertView
						.findViewById(R.id.myitem_musicYinying);
				musicHolder.playFrame = (FrameLayout) convertView
						.findViewById(R.id.frameLayout1);
				musicHolder.bufferIcon = (ImageView) convertView
						.findViewById(R.id.dynamic_item_music_buffer_iv);
				musicHolder.playButton = ((ImageView) convertView
						.findViewById(R.id.dynamic_item_musicPlaybtn));
				musicHolder.progressBar = ((RingProgressBar) convertView
						.findViewById(R.id.dynamic_item_musicProgress));
				musicHolder.soundIcon = ((ImageView) convertView
						.findViewById(R.id.dynamic_item_musicSound));
				musicHolder.reviewIcon = ((ImageView) convertView
						.findViewById(R.id.Shenhe_music));
				convertView.setTag(musicHolder);
				break;
			case TYPE_NOVEL:
				convertView = inflater
						.inflate(R.layout.item_mybase_novel, null);
				novelHolder = new NovelViewHolder();
				novelHolder.frame = (FrameLayout) convertView
						.findViewById(R.id.dynamic_item_novelzuoFrame);
				novelHolder.remindBg = (ImageView) convertView
						.findViewById(R.id.dynamic_item_novelRemind_BG);
				novelHolder.remind = (TextView) convertView
						.findViewById(R.id.dynamic_item_novelRemind);
				novelHolder.cover = (ImageView) convertView
						.findViewById(R.id.item_novel_img);
				novelHolder.type = (TextView) convertView
						.findViewById(R.id.item_novel_type);
				novelHolder.nick = (TextView) convertView
						.findViewById(R.id.item_novel_nickname);
				novelHolder.time = (TextView) convertView
						.findViewById(R.id.item_novel_time);
				novelHolder.title = (TextView) convertView
						.findViewById(R.id.item_novel_title);
				novelHolder.intro = (TextView) convertView
						.findViewById(R.id.item_novel_intro);
				novelHolder.shadow = (ImageView) convertView
						.findViewById(R.id.myitem_novelYinying);
				convertView.setTag(novelHolder);
				break;
			}
		} else {
			switch (viewType) {
			case TYPE_SENTENCE:
				sentenceHolder = (SentenceViewHolder) convertView.getTag();
				break;
			case TYPE_MUSIC:
				musicHolder = (MusicViewHolder) convertView.getTag();
				break;
			case TYPE_NOVEL:
				novelHolder = (NovelViewHolder) convertView.getTag();
				break;
			}
			
		} 
		switch (viewType) {
			case TYPE_SENTENCE:
				// The count badge shows only when the count is not "0", and the status icon is
				// picked from bad, wait or done; any other status keeps the icon the recycled view
				// already had.
				if(showReview){
					String review_count = bean.getReviewCount();
					String reviewStatus = bean.getReviewStatus();
					sentenceHolder.frame.setVisibility(View.VISIBLE);
					if (!review_count.equals("0")) {
						sentenceHolder.frame.setVisibility(View.VISIBLE);
						sentenceHolder.remind.setText(review_count);
					} else {
						sentenceHolder.frame.setVisibility(View.GONE);
					}
					if (reviewStatus.equals("bad")) {
						sentenceHolder.reviewIcon.setImageResource(R.drawable.no_tongguo);
					} else if (reviewStatus.equals("wait")) {
						sentenceHolder.reviewIcon.setImageResource(R.drawable.shenhe);
					} else if (reviewStatus.equals("done")) {
						sentenceHolder.reviewIcon.setImageResource(R.drawable.tongguo);
					}
					sentenceHolder.reviewIcon.setVisibility(View.VISIBLE);
				}else{
					sentenceHolder.reviewIcon.setVisibility(View.GONE);
				}
				// USER is the only category that shows the nickname; the others hide it and set a
				// fixed label.
				String categ = bean.getType();

				if (categ.equals("WMYY")) {
					sentenceHolder.type.setText("唯美英语");
					sentenceHolder.nick.setVisibility(View.GONE);
				} else if (categ.equals("JRXY")) {
					sentenceHolder.type.setText("佳人心语");
					sentenceHolder.nick.setVisibility(View.GONE);
				} else if (categ.equals("OYJJ")) {
					sentenceHolder.type.setText("偶遇佳句");
					sentenceHolder.nick.setVisibility(View.GONE);
				} else if (categ.equals("JDYL")) {
					sentenceHolder.type.setText("经典语录");
					sentenceHolder.nick.setVisibility(View.GONE);
				} else if (categ.equals("USER")) {
					sentenceHolder.type.setText("用户发表");
					sentenceHolder.nick.setVisibility(View.VISIBLE);
					sentenceHolder.nick.setText(bean.getNickname());
				}

				sentenceHolder.time.setText(DateUtils.formatDate(bean.getTime()));
				sentenceHolder.content.setText(bean.getContent());

				// load the image URL with "s" inserted before the extension
				int index = bean.getImageUrl().lastIndexOf(".");
				// index > 0 skips URLs with no dot or only a leading dot, and then no image is
				// requested for this bind. Example: "pic/123.jpg" splits at index 7 into "pic/123"
				// and ".jpg", giving "pic/123s.jpg".
				if (index > 0) {
					String name = bean.getImageUrl().substring(0, index);
					String enx = bean.getImageUrl().substring(index,
							bean.getImageUrl().length());
					StringBuffer sb = new StringBuffer(name);
					sb.append("s");
					sb.append(enx);
					imageLoader.loadImage(sb.toString(), sentenceHolder.picture);
				}
				// Shadow "0" hides the shadow and "1" shows it; any other value leaves the
				// visibility as it was.
				if (bean.getShadow().equals("0")) {
					sentenceHolder.shadow.setVisibility(View.GONE);
				} else if (bean.getShadow().equals("1")) {
					sentenceHolder.shadow.setVisibility(View.VISIBLE);
				}
				
				break;

			case TYPE_MUSIC:
				if(showReview){
					String review_count = bean.getReviewCount();
					String reviewStatus = bean.getReviewStatus();
					musicHolder.frame.setVisibility(View.VISIBLE);
					if (!review_count.equals("0")) {
						musicHolder.frame.setVisibility(View.VISIBLE);
						musicHolder.remind.setText(review_count);
					} else {
						musicHolder.frame.setVisibility(View.GONE);
					}
					if (reviewStatus.equals("bad")) {
						musicHolder.reviewIcon.setImageResource(R.drawable.no_tongguo);
					} else if (reviewStatus.equals("wait")) {
						musicHolder.reviewIcon.setImageResource(R.drawable.shenhe);
					} else if (reviewStatus.equals("done")) {
						musicHolder.reviewIcon.setImageResource(R.drawable.tongguo);
					}
					musicHolder.reviewIcon.setVisibility(View.VISIBLE);
				}else{
					musicHolder.reviewIcon.setVisibility(View.GONE);
				}
				
				if (bean.getType().equals("0")) {
					musicHolder.type.setText("心灵音乐");
				} else {
					musicHolder.type.setText("心灵音乐");
				}
				musicHolder.nick.setText(bean.getNickname());
				musicHolder.time.setText(DateUtils.formatDate(bean.getTime()));
				musicHolder.name.setText(bean.getName());
				musicHolder.author.setText(bean.getAuthor());

				imageLoader.loadImage(bean.getImageUrl(), musicHolder.picture);

				if (bean.getShadow().equals("0")) {

					musicHolder.shadow.setVisibility(View.GONE);
				} else if (bean.getShadow().equals("1")) {

					musicHolder.shadow.setVisibility(View.VISIBLE);
				}
				// Only the row whose id equals the player's currentTrackId shows live state. Loading
				// counts as playing for the button and the sound icon.
				if ((bean.getId()).equals(MusicPlayer.currentTrackId)) {
					if (player.isPlaying() || player.isLoading()) {
						musicHolder.playButton.setImageResource(R.drawable.day_suspend_btn2x);
						musicHolder.soundIcon.setVisibility(View.VISIBLE);
						
					} else {
						musicHolder.playButton.setImageResource(R.drawable.day_play_btn2x);
						musicHolder.soundIcon.setVisibility(View.INVISIBLE);
					}
					//加载的UI
					if (player.isLoading()) {
						musicHolder.bufferIcon.setVisibility(View.VISIBLE);
						// The animation is loaded and started on every bind while loading, and
						// each handler message rebinds the visible rows, so it restarts with every
						// progress or buffering update.
						Animation bufferAni = AnimationUtils.loadAnimation(
								context, R.anim.buffer_progress_ain);
	            		LinearInterpolator lin = new LinearInterpolator();  
	            		bufferAni.setInterpolator(lin);  
	            		musicHolder.bufferIcon.startAnimation(bufferAni);
					} else {
						musicHolder.bufferIcon.clearAnimation();
						musicHolder.bufferIcon.setVisibility(View.INVISIBLE);
					}
					// progress is a single adapter-wide value, so only the current row displays
					// it.
					musicHolder.progressBar.setProgress(progress);
				} else {
					// Non-current rows are fully reset, which also clears play state left on a
					// view recycled from the playing row.
					musicHolder.playButton.setImageResource(R.drawable.day_play_btn2x);
					musicHolder.soundIcon.setVisibility(View.INVISIBLE);
					musicHolder.bufferIcon.clearAnimation();
					musicHolder.bufferIcon.setVisibility(View.GONE);
					musicHolder.progressBar.setProgress(0);
				}
				// A new listener is made on each bind to capture this row's bean, so a recycled
				// view's click acts on the bean bound now, not the one the view was first made
				// for.
				musicHolder.playFrame.setOnClickListener(new MusicClickListener(this, bean));
				break;

			case TYPE_NOVEL:
				// Novel rows have only the count badge; their holder has no review status icon.
				if(showReview){
					String review_count = bean.getReviewCount();
					novelHolder.frame.setVisibility(View.VISIBLE);
					if (!review_count.equals("0")) {
						novelHolder.frame.setVisibility(View.VISIBLE);
						novelHolder.remind.setText(review_count);
					} else {
						novelHolder.frame.setVisibility(View.GONE);
					}
				}
				
				String category = bean.getType();
				if (category.equals("WXXS")) {
					novelHolder.type.setText("微型小说");
					novelHolder.nick.setVisibility(View.GONE);
				} else if (category.equals("USER")) {
					novelHolder.type.setText("用户发表");
					novelHolder.nick.setVisibility(View.VISIBLE);
					novelHolder.nick.setText(bean.getNickname());
				}

				novelHolder.time.setText(DateUtils.formatDate(bean.getTime()));
				novelHolder.title.setText(bean.getName());
				novelHolder.intro.setText(bean.getContent());

				imageLoader.loadImage(bean.getImageUrl(), novelHolder.cover);

				if (bean.getShadow().equals("0")) {

					novelHolder.shadow.setVisibility(View.GONE);
				} else if (bean.getShadow().equals("1")) {
					novelHolder.shadow.setVisibility(View.VISIBLE);

				}
				break;
		}
		return convertView;
	}

	/**
	 * Runs from the constructor after context is assigned, since the cache config and loader take
	 * it; each adapter gets its own loader with the cache name "Dynamice" and the sentence
	 * placeholder.
	 */
	private void initImageLoader() {
		ImageCache.ImageCacheConfig config = new ImageCache.ImageCacheConfig(
				context, "Dynamice");
		config.setCacheSizePercent(0.25f);

		imageLoader = new ImageLoader(context, Integer.MAX_VALUE);
		imageLoader.setLoadingImage(R.drawable.sentence2x);
		imageLoader.addImageCache(config);
	}

	/**
	 * Returns the same listener instance that the constructor registered with the player.
	 */
	public PlayerCallback getPlayerCallback() {
		return playerCallback;
	}

	/**
	 * Handler's implicit no-argument constructor binds to the Looper of the thread building the
	 * adapter, which therefore needs one; updates posted here run on that thread even when the
	 * player calls back from another.
	 */
	Handler handler = new DynamicAdapterHandler(this);

	/**
	 * Its private constructor means only the adapter creates it; each callback updates adapter
	 * state and posts a message instead of touching views.
	 */
	public class PlayerCallback implements MusicPlayer.PlayerListener {

		private PlayerCallback() {
		}

		@Override
		public void onError(String error) {
			// While MyBaseActivity is not resumed, the error is dropped and the current track id
			// stays set.
			if (MyBaseActivity.isResumed) {
				Message msg = handler.obtainMessage();
				msg.what = MSG_ERROR;
				msg.obj = error;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onStateChanged(boolean buffering) {
			// The buffering flag is only logged; the redraw reads player.isLoading() instead.
			LogUtil.log("onBuffering2:" + buffering);
			handler.sendEmptyMessage(MSG_BUFFERING);
		}

		@Override
		public void onProgress(int max, int curr) {
			// Example: curr 30 and max 120 give 0.25 times 100, so 25. With max 0, a positive curr
			// gives Infinity, which the int cast turns into Integer.MAX_VALUE, and 0/0 gives NaN,
			// which becomes 0.
			progress = (int) ((curr * 1.0 / max) * 100);
			handler.sendEmptyMessage(MSG_PROGRESS);

		}

		@Override
		public void onCompletion() {
			// Unchecked cast: items must hold only CommonBean, or this throws ClassCastException.
			// Only the bean matching currentTrackId gets the flag; all others are cleared.
			for (CommonBean bean : (List<CommonBean>) items) {
				if (bean.getId().equals(MusicPlayer.currentTrackId)) {
					bean.setCompleted(true);
				} else {
					bean.setCompleted(false);
				}
			}
			// Fills the current row's ring until the next onProgress or a click that switches to
			// another track resets it.
			progress = 100;
			handler.sendEmptyMessage(MSG_COMPLETE);
		}

	}

}
