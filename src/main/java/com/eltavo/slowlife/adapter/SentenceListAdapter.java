/*
 * Binds CommonBean sentences to rows showing a category label, an optional nickname, a formatted
 * time, the text and a thumbnail loaded through an ImageLoader. A row gets a short rotationX tilt
 * the first time a position beyond lastPosition is shown, and setLastPosition lets callers move
 * that mark.
 */
package com.eltavo.slowlife.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.loadimg.ImageCache;
import com.eltavo.slowlife.loadimg.ImageLoader;
import com.eltavo.slowlife.util.DateUtils;

public class SentenceListAdapter extends BaseListAdapter {
	Activity activity;
	public ImageLoader imageLoader;
	/**
	 * Starting at -1 makes position 0 the first row to animate.
	 */
	int lastPosition = -1;

	public SentenceListAdapter(Activity activity) {
		this.activity = activity;
		initImageLoader();
	}

	@Override
	public View getItemView(int i, View view, ViewGroup parent) {
		SentenceViewHolder holder = null;
		if (view == null) {
			holder = new SentenceViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.item_sentence, null);
			holder.type = (TextView) view.findViewById(R.id.item_sentence_type);
			holder.nickname = (TextView) view.findViewById(R.id.item_sentence_nickname);
			holder.time = (TextView) view.findViewById(R.id.item_sentence_time);
			holder.intro = (TextView) view.findViewById(R.id.item_sentence_intro);
			holder.image = (ImageView) view.findViewById(R.id.item_sentence_img);
			view.setTag(holder);
		} else {
			holder = (SentenceViewHolder) view.getTag();
		}
		CommonBean data = (CommonBean) items.get(i);
		// Only USER entries show the nickname; the four other known codes hide it and set a fixed
		// label.
		String type = data.getType();// 经典语录::JDYL;用户发表::USER
		if (type.equals("WMYY")) {
			holder.type.setText("唯美英语");
			holder.nickname.setVisibility(View.GONE);
		} else if (type.equals("JRXY")) {
			holder.type.setText("佳人心语");
			holder.nickname.setVisibility(View.GONE);
		}else if (type.equals("OYJJ")) {
			holder.type.setText("偶遇佳句");
			holder.nickname.setVisibility(View.GONE);
		}else if (type.equals("JDYL")) {
			holder.type.setText("经典语录");
			holder.nickname.setVisibility(View.GONE);
		}else if (type.equals("USER")) {
			holder.type.setText("用户发表");
			holder.nickname.setVisibility(View.VISIBLE);
			holder.nickname.setText(data.getNickname());
		}
		holder.time.setText(DateUtils.formatDate(data.getTime()));
		// Builds the thumbnail URL by inserting "s" before the last dot: "a/b.jpg" has index 3,
		// giving "a/b" + "s" + ".jpg" = "a/bs.jpg". With no dot (index -1) or a dot at index 0, no
		// image is requested.
		int index=data.getImageUrl().lastIndexOf(".");
		if(index>0){
			String first = data.getImageUrl().substring(0, index);
			String last = data.getImageUrl().substring(index,data.getImageUrl().length());
			final StringBuffer sqBuffer = new StringBuffer(first).append("s").append(last);
			imageLoader.loadImage(sqBuffer.toString(), holder.image);
		}
		holder.intro.setText(data.getContent());
		// Animates only positions past the furthest one seen, so scrolling back to earlier rows
		// does not replay the tilt.
		if (i > lastPosition) {
			ObjectAnimator anim=ObjectAnimator.ofFloat(view, "rotationX", new float[]{15, 0});
			anim.setDuration(300);
			anim.start();
			lastPosition = i;
		}
		return view;
	}

	private void initImageLoader() {
		// Uses a cache named "eltavo" with 0.25f as its size percent, and sets sentence2x as the
		// loading image.
		ImageCache.ImageCacheConfig imageCacheConfig = new ImageCache.ImageCacheConfig(activity, "eltavo");
		imageCacheConfig.setCacheSizePercent(0.25f);
		imageLoader = new ImageLoader(activity, Integer.MAX_VALUE);
		imageLoader.setLoadingImage(R.drawable.sentence2x);
		imageLoader.addImageCache(imageCacheConfig);
	}

	public void setLastPosition(int position) {
		lastPosition = position;
	}

	private class SentenceViewHolder {
		TextView type;
		TextView nickname;
		TextView time;
		TextView intro;
		ImageView image;
	}
}
