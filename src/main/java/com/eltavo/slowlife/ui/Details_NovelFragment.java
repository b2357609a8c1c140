/*
 * Renders one mini novel for the detail pager. newInstance keeps the page index in the fragment's
 * arguments and the list and user id in static fields, so all instances see the values from the
 * latest call. onCreate builds an image loader sized to the screen width. onCreateView inflates
 * the layout and tags it with the index so the activity can find it, then applies day or night
 * colours, the shared text size, the avatar, name and time. It requests the body text from the
 * server when it holds none.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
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
import com.eltavo.slowlife.util.DateUtils;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.SharedPrefsDao;
import com.eltavo.slowlife.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/** 微小说内容 */
public class Details_NovelFragment extends Fragment {

	public TextView contentView;
	CommonBean novel;
	/**
	 * Read again from the user preferences file on each newInstance call.
	 */
	static String userId;
	String contentText = "";
	private int pageIndex;
	String title;
	Activity activity;
	static ArrayList novels;
	ImageLoader imageLoader;

	/**
	 * The index travels in the arguments Bundle, while the list is kept only in the static field.
	 */
	public static Fragment newInstance(int pageIndex, ArrayList _novels, Activity activity) {
		Details_NovelFragment info = new Details_NovelFragment();
		novels = _novels;
		userId = new SharedPrefsDao(activity,
		AppConstants.userPrefsFile, Context.MODE_PRIVATE).getString(AppConstants.userIdKey);

		Bundle args = new Bundle();
		args.putInt("page", pageIndex);
		info.setArguments(args);
		return info;
	}

	// 初始化图片组件
	private void initImageLoader() {
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		// The screen's pixel width is passed to ImageLoader.
		int width = wm.getDefaultDisplay().getWidth();

		ImageCache.ImageCacheConfig imageCacheConfig = new ImageCache.ImageCacheConfig(activity,
				"eltavo");
		imageCacheConfig.setCacheSizePercent(0.25f);

		imageLoader = new ImageLoader(activity, width);
		imageLoader.setLoadingImage(R.drawable.sentence2x);
		imageLoader.addImageCache(imageCacheConfig);
	}

	/**
	 * 初始化界面
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are always present when the fragment is built through newInstance, which
		// sets the "page" key.
		pageIndex = getArguments().getInt("page");
		// Each fragment keeps its own activity and builds its own ImageLoader.
		activity = getActivity();
		initImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.details_content3, container, false);
		// The Integer tag equals the autoboxed int that the activity passes to findViewWithTag,
		// which is how it finds this page for theming and text size.
		rootView.setTag(pageIndex);

		// Relies on the activity's static pagerAdapter, which is assigned in onResume before the
		// pager creates any fragment.
		Details_NovelActivity.pagerAdapter.notifyDataSetChanged();
		novel = (CommonBean) novels.get(pageIndex);

		ImageView content3_Image = (ImageView) rootView.findViewById(R.id.content3_yinying);
		RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.detials_content3);
		contentView = (TextView) rootView.findViewById(R.id.detials_content3_Text);
		TextView userName = (TextView) rootView.findViewById(R.id.content3_userName);
		TextView Time = (TextView) rootView.findViewById(R.id.content3_Time);
		TextView jubao = (TextView) rootView.findViewById(R.id.Content3_Jubao);
		ImageView image = (ImageView) rootView.findViewById(R.id.detials_content3_Image);

		ImageView biao_line = (ImageView) rootView.findViewById(R.id.content3_biao_line);
		ImageView round_image = (ImageView) rootView.findViewById(R.id.content3_yuanjiao);
		TextView content3_bqian = (TextView) rootView.findViewById(R.id.content3_biao_qian);

		// 更换主题
		if (BaseActivity.nightMode) {
			ColorDrawable cd = new ColorDrawable(AppConstants.shadowColor);
			layout.setBackgroundColor(0xff000000); // 改变panel的背景颜色
			content3_Image.setBackgroundDrawable(cd);
			content3_Image.setVisibility(View.VISIBLE);
			userName.setTextColor(0xFF16433C); // 第一个textView用户名颜色
			Time.setTextColor(0xFF16433C); // 第二个textView的颜色
			jubao.setTextColor(0xff404040); // 第三个textView的颜色
			contentView.setTextColor(0xff404040);
			biao_line.setBackgroundResource(R.drawable.night_biao_line);
			content3_bqian.setBackgroundResource(R.drawable.night_biao_qian);
			content3_bqian.setTextColor(0xff000000);
			round_image.setBackgroundResource(R.drawable.yuan_imageview_night);

		} else { // 白天模式
			layout.setBackgroundColor(0xffffffff); // 改变panel的背景颜色
			content3_Image.setVisibility(View.GONE);
			userName.setTextColor(0xFF76C7B7); // 第一个textView用户名颜色
			Time.setTextColor(0xFF76C7B7); // 第二个textView的颜色
			jubao.setTextColor(0xFF979797); // 第三个textView的颜色
			contentView.setTextColor(0xff404040);
			biao_line.setBackgroundResource(R.drawable.day_biao_line);
			content3_bqian.setBackgroundResource(R.drawable.day_biao_qian);
			content3_bqian.setTextColor(0xffffffff);
			round_image.setBackgroundResource(R.drawable.yuan_imageview);
		}

		// 内容
		if (contentText.length() != 0 || !contentText.equals("")) {
			contentView.setText(Html.fromHtml(StringUtils.convertBrTags(contentText)));
		} else {
			loadContent(novel.getId());
		}
		// 字体大小
		contentView.setTextSize(AppConstants.textSize);
		// 头像和用户名
		imageLoader.loadImage(novel.getImageUrl(), image);
		userName.setText(novel.getName());
		// 时间
		Time.setText(DateUtils.formatDate(novel.getTime()));

		// 头像
		imageLoader.loadImage(novel.getImageUrl(), image);
		// 用户名
		userName.setText(novel.getName());
		// 时间
		Time.setText(DateUtils.formatDate(novel.getTime()));

		// The listener receives this fragment.
		jubao.setOnClickListener(new NovelReportClickListener(this));
		return rootView;
	}

	/**
	 * 根据ID加载内容
	 * 
	 * @param id
	 */
	void loadContent(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rt", "x");
		params.put("id", id);
		// The progress indicator is shown through BaseActivity's static method before the request
		// is made.
		BaseActivity.showProgress();
		new HttpPostTask("/mininovel/getone", params, new NovelContentCallback(this));
	}
}
