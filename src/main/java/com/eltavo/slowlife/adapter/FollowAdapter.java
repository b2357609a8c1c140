/*
 * Binds FollowBean rows into a follow-list item that shows a name, an avatar loaded by the
 * adapter's ImageLoader, a follow button and a radio-style selection icon. Selection is not held
 * here: a row is drawn as selected by comparing its id with MyFollowActivity.selectedFollowIds, a
 * static array the activity owns, so a change there shows only when rows are bound again.
 */
package com.eltavo.slowlife.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.FollowBean;
import com.eltavo.slowlife.loadimg.ImageCache;
import com.eltavo.slowlife.loadimg.ImageLoader;
import com.eltavo.slowlife.ui.MyFollowActivity;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.view.MyButton;

public class FollowAdapter extends BaseListAdapter {

	/** 上下文*/
	Activity activity;
	

    /**
     * Built once by initImageLoader from the constructor; its loading image is the default user
     * picture.
     */
    ImageLoader imageLoader;
    
    /** 一个点击监听器*/
    View.OnClickListener clickListener;

	
	public FollowAdapter(Activity context, View.OnClickListener listener) {
		this.activity = context;
		this.clickListener = listener;
		
		initImageLoader();
	}


	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		FollowViewHolder holder = null;
		if(convertView == null){
			holder = new FollowViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_follow_list, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.dialog_myfollow_pic);
			holder.nameText = (TextView) convertView.findViewById(R.id.dialog_myfollow_nameText);
			holder.followButton = (MyButton) convertView.findViewById(R.id.dialog_myfollow_Follow);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.myfollow_radioButton);
			convertView.setTag(holder);
		}else{
			holder = (FollowViewHolder) convertView.getTag();
		}
		
		FollowBean bean = (FollowBean) items.get(position);
		holder.nameText.setText(bean.getName());
		
		// selectedFollowIds is indexed by row, so it needs at least as many entries as items. A
		// row counts as selected when its entry equals the bean id. The id must parse as an int,
		// or parseInt throws.
		if(MyFollowActivity.selectedFollowIds != null && MyFollowActivity.selectedFollowIds[position] == Integer.parseInt(bean.getId())){
			LogUtil.log("第" + position + "项Id:" + bean.getId());
			// Both branches set the text color and the radio icon, so a recycled row never keeps
			// the previous row's selection look.
			holder.nameText.setTextColor(0xff79b1a4);	//选中文本颜色
			Drawable radioIcon = activity.getResources().getDrawable(R.drawable.radiobutton_selected);
			holder.radioButton.setCompoundDrawablesWithIntrinsicBounds(radioIcon, null, null, null);
		}else{
			holder.nameText.setTextColor(0xff979797);	//未选中文本颜色
			Drawable radioIcon = activity.getResources().getDrawable(R.drawable.radiobutton_noselected);
			holder.radioButton.setCompoundDrawablesWithIntrinsicBounds(radioIcon, null, null, null);
		}
		
		// The one listener passed to the constructor is shared by every row's follow button; the
		// row index is rewritten on each bind because a recycled view may have belonged to another
		// position.
		holder.followButton.setPosition(position);
		holder.followButton.setOnClickListener(clickListener);
		
		//加载图片
		imageLoader.loadImage(bean.getIconUrl(), holder.avatar);
		return convertView;
	}
	
	
	private void initImageLoader() {
		//图片缓存
		ImageCache.ImageCacheConfig cacheConfig = new ImageCache.ImageCacheConfig(activity, "Icon");
		// Same cache name, Icon, as CommentAdapter.
		cacheConfig.setCacheSizePercent(0.25f);	//25%设置为缓存空间
		
		//加载器
		imageLoader = new ImageLoader(activity, Integer.MAX_VALUE);
		imageLoader.setLoadingImage(R.drawable.userdefault_img2x);
		imageLoader.addImageCache(cacheConfig);
	}

	
	/**
	 * Holds the row's looked-up views and is stored as the row view's tag.
	 */
	private class FollowViewHolder{
		ImageView avatar;
		TextView nameText;
		MyButton followButton;
		RadioButton radioButton;
	}
}
