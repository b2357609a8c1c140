/*
 * Builds the view for one entry in the details pager. newInstance stores the list and the
 * logged-in user id in static fields and puts the position in the arguments. onCreate reads the
 * position back and sets up two image loaders, one for entry images at screen width and one for
 * avatars. onCreateView inflates the page, tags its root with the position so
 * Details_SentenceActivity can find it, applies day or night colours, fills in text, time and
 * images, and hands follow and report clicks to listener classes.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.eltavo.slowlife.util.SharedPrefsDao;

import java.util.ArrayList;

/**
 * One entry page. The list and user id live in static fields, so every page reads whatever the
 * most recent newInstance call stored; each page keeps its own activity and image loaders.
 */
public class Details_SentenceFragment extends Fragment {
	/**
	 * The entry image loader is sized to the screen width, and the avatar loader is given
	 * Integer.MAX_VALUE.
	 */
	ImageLoader sentenceImageLoader;
	ImageLoader avatarLoader;

	long secondTime;
	long firstTime;

	CommonBean sentence;
	TextView contentText;

	static ArrayList sentenceList;
	Activity activity;

	/**
	 * Position in the shared list, read from the "page" argument.
	 */
	private int pageIndex;
	/**
	 * Logged-in user id read from preferences. onCreateView asks for follow state only when it is
	 * non-empty.
	 */
	static String userId;

	/**
	 * Each call overwrites the static list and user id.
	 */
	public static Fragment newInstance(int index, ArrayList sentenceList,Activity activity) {
		Details_SentenceFragment pageFragment = new Details_SentenceFragment();
		Details_SentenceFragment.sentenceList = sentenceList;
		SharedPrefsDao sharedPrefsDao = new SharedPrefsDao(activity,
				AppConstants.userPrefsFile, Context.MODE_PRIVATE);
		userId = sharedPrefsDao.getString(AppConstants.userIdKey);
		Bundle bundle = new Bundle();
		// Only the position goes into the arguments. The list and user id are not stored there.
		bundle.putInt("page", index);
		pageFragment.setArguments(bundle);

		return pageFragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pages must be created through newInstance, because this read expects the "page" argument
		// to be set.
		pageIndex = getArguments().getInt("page");
		activity = getActivity();
		initAvatarLoader();
		initSentenceLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.details_content1, container, false);
		// The activity's findViewWithTag lookups for text size, theme, follow state and back swipe
		// all depend on this tag equalling the position.
		rootView.setTag(pageIndex);

		// Uses the activity's static adapter, which must already exist when the first page view is
		// built.
		Details_SentenceActivity.pagerAdapter.notifyDataSetChanged();
		sentence = ((CommonBean) sentenceList.get(pageIndex));

		RelativeLayout contentRl = (RelativeLayout) rootView.findViewById(R.id.detials_content1);
		final ImageView yinyIv = (ImageView) rootView.findViewById(R.id.yinying);
		TextView content_userNameTV = (TextView) rootView.findViewById(R.id.content_userName);
		TextView content_TimeTV = (TextView) rootView.findViewById(R.id.content_Time);
		ImageView contentImageView = (ImageView) rootView.findViewById(R.id.detials_contentImage);
		ImageView content_userPicIV = (ImageView) rootView.findViewById(R.id.content_userPic);
		ImageView content1_touxiangIv = (ImageView) rootView.findViewById(R.id.content1_touxiang);		
		ImageView touxiangYinyIv = (ImageView) rootView	.findViewById(R.id.content1_touxiangYinYing);
		ImageView biao_lineIv = (ImageView) rootView.findViewById(R.id.content1_biao_line);
		ImageView yuanImageView = (ImageView)rootView.findViewById(R.id.content1_yuanjiao);
		TextView biao_qianTV = (TextView) rootView.findViewById(R.id.content1_biao_qian);	
		TextView Content1_JubaoTV = (TextView) rootView	.findViewById(R.id.Content1_Jubao);
		contentText = (TextView) rootView.findViewById(R.id.detials_contentText);
		final ImageView followIv = (ImageView) rootView
				.findViewById(R.id.attention_IV);
		
		// These colours must match applyNightTheme and applyDayTheme in the activity, which
		// restyle pages after a mode change.
		if (BaseActivity.nightMode) {	
			followIv.setImageResource(R.drawable.night_follow_btn);
			ColorDrawable colorDrawable = new ColorDrawable(
					AppConstants.shadowColor);
			yinyIv.setBackgroundDrawable(colorDrawable);
			yinyIv.setVisibility(View.VISIBLE);
			touxiangYinyIv.setBackgroundDrawable(colorDrawable);
			touxiangYinyIv.setVisibility(View.VISIBLE);
			content1_touxiangIv.setImageResource(R.drawable.touxiang12x_night);
			contentRl.setBackgroundColor(0xff000000);
			Content1_JubaoTV.setTextColor(0xff404040);
			contentText.setTextColor(0xff404040);
			content_TimeTV.setTextColor(0xff16433c);
			content_userNameTV.setTextColor(0xff16433c);
			biao_lineIv.setBackgroundResource(R.drawable.night_biao_line);
			biao_qianTV.setBackgroundResource(R.drawable.night_biao_qian);
			biao_qianTV.setTextColor(0xff000000);
			yuanImageView.setBackgroundResource(R.drawable.yuan_imageview_night);
		} else {			
			contentRl.setBackgroundColor(0xffffffff);
			followIv.setImageResource(R.drawable.day_follow_btn);
			content1_touxiangIv.setImageResource(R.drawable.touxiang2);	
			yinyIv.setVisibility(View.GONE);
			touxiangYinyIv.setVisibility(View.GONE);
			contentText.setTextColor(0xff404040);
			content_userNameTV.setTextColor(0xff76c7b7);
			content_TimeTV.setTextColor(0xff76c7b7);
			Content1_JubaoTV.setTextColor(0xff979797);
			biao_lineIv.setBackgroundResource(R.drawable.day_biao_line);
			biao_qianTV.setBackgroundResource(R.drawable.day_biao_qian);
			biao_qianTV.setTextColor(0xffffffff);
			yuanImageView.setBackgroundResource(R.drawable.yuan_imageview);
		}

		contentText.setText(sentence.getContent());
		contentText.setTextSize(AppConstants.textSize);
		// Follow state is checked only when there is a logged-in user id and the author id is not
		// "0".
		if (!TextUtils.isEmpty(userId) && !sentence.getUserId().equals("0")) {
			AttentionHelper helper = new AttentionHelper(getActivity());
			helper.checkFollowed(sentence.getUserId(), userId, followIv);
		}
		followIv.setOnClickListener(new SentenceFollowClickListener(this,followIv));

		// An author id of "0" hides the name, avatar and follow icon. The author field is still
		// set as the name text.
		if (sentence.getUserId().equals("0")) {
			content_userNameTV.setText(sentence.getAuthor());
			content_userNameTV.setVisibility(View.INVISIBLE);
			content1_touxiangIv.setVisibility(View.INVISIBLE);
			RelativeLayout content1_userPicRl = (RelativeLayout) rootView
					.findViewById(R.id.content1_userPicRL);
			content1_userPicRl.setVisibility(View.INVISIBLE);
			followIv.setVisibility(View.INVISIBLE);
		} else {
			content_userNameTV.setText(sentence.getNickname());
		}
		content_TimeTV.setText(DateUtils.formatDate(sentence.getTime()));
		sentenceImageLoader.loadImage(sentence.getImageUrl(), contentImageView);
		// No avatar is requested for author id "0", matching the hidden avatar views above.
		if (!sentence.getUserId().equals("0")) {
			avatarLoader.loadImage(sentence.getAvatarUrl(), content_userPicIV);
		}
		Content1_JubaoTV.setOnClickListener(new SentenceReportClickListener(this));


		return rootView;	
	}


	/**
	 * Built for each page, with a cache ratio of 0.25.
	 */
	private void initAvatarLoader() // 设置头像ImageLoader
	{
		ImageCache.ImageCacheConfig aCacheConfig = new ImageCache.ImageCacheConfig(activity, "Icon");
		aCacheConfig.setCacheSizePercent(0.25f);

		// Avatars get Integer.MAX_VALUE as the size, unlike the screen width used for entry
		// images.
		avatarLoader = new ImageLoader(activity, Integer.MAX_VALUE);
		avatarLoader.setLoadingImage(R.drawable.userdefault_img2x);
		avatarLoader.addImageCache(aCacheConfig);
	}

	private void initSentenceLoader() // 设置美文图片ImageLoader
	{
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		// Entry images are loaded at the screen width.
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();

		// Separate cache named "eltavo", also set to 0.25 of the memory budget.
		ImageCache.ImageCacheConfig sCacheConfig = new ImageCache.ImageCacheConfig(activity,
				"eltavo");
		sCacheConfig.setCacheSizePercent(0.25f);

		sentenceImageLoader = new ImageLoader(activity, width);
		sentenceImageLoader.setLoadingImage(R.drawable.sentence2x);
		sentenceImageLoader.addImageCache(sCacheConfig);

	}

}
