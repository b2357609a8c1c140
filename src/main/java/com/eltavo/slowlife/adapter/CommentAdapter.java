/*
 * Binds CommentBean rows into a reused comment-item layout, colored for day or night by the static
 * BaseActivity.nightMode flag. Each bind fills user name, content and formatted time, applies that
 * scheme's colors, shadow and divider, then has the adapter's own ImageLoader load the row's icon
 * URL into the user picture.
 */
package com.eltavo.slowlife.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommentBean;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.loadimg.ImageCache;
import com.eltavo.slowlife.loadimg.ImageLoader;
import com.eltavo.slowlife.ui.BaseActivity;
import com.eltavo.slowlife.util.DateUtils;

/**
 * 评论列表的适配器
 */
public class CommentAdapter extends BaseListAdapter{
	
	/** 图片加载器*/
	ImageLoader imageLoader;
	
	/** 上下文*/
	Context context;
	


	public CommentAdapter(Context context) {
		
		// Set before initImageLoader runs, because that method hands this context to both the
		// cache config and the loader.
		this.context = context;
		
		//初始化加载器
		initImageLoader();
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		// The holder is stored as the row's tag on first inflate, so a recycled row skips the
		// findViewById lookups.
		if(convertView == null){
			holder = new CommentViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_comment_item, null);
			holder.userPic = (ImageView) convertView.findViewById(R.id.comment_userPic);
			holder.userName = (TextView) convertView.findViewById(R.id.comment_userName);
			holder.timeText = (TextView) convertView.findViewById(R.id.comment_Time);
			holder.contentText = (TextView) convertView.findViewById(R.id.comment_Content);
			holder.avatar = (ImageView) convertView.findViewById(R.id.comment_touxiang);
			holder.shadow = (ImageView) convertView.findViewById(R.id.dialog_commentYinying);
			holder.divider = (ImageView) convertView.findViewById(R.id.comment_line);
			convertView.setTag(holder);
		}else{
			holder = (CommentViewHolder) convertView.getTag();
		}
		
		//动态设置ui参数
		CommentBean bean = (CommentBean) items.get(position);
		holder.userName.setText(bean.getUserName());
		holder.contentText.setText(bean.getContent());
		holder.timeText.setText(DateUtils.formatDate(bean.getTime()));
		
		// Each view touched in one branch is also set in the other, because a recycled row may
		// still carry the other mode's colors, shadow or divider.
		if (BaseActivity.nightMode) {// 晚上模式
			holder.avatar.setImageResource(R.drawable.comment_touxiang);
			holder.userName.setTextColor(0xff16433c);
			holder.contentText.setTextColor(0xff16433c);
			holder.timeText.setTextColor(0xff16433c);

			ColorDrawable shadowColor = new ColorDrawable(AppConstants.shadowColor);
			holder.shadow.setBackgroundDrawable(shadowColor);
			holder.shadow.setVisibility(View.VISIBLE);
			
			// Night mode hides the divider on the last row: with 3 comments, rows 0 and 1 show it
			// and row 2 does not, and a single comment never shows one.
			if(items.size() > 1 && position < items.size()-1){
				holder.divider.setVisibility(View.VISIBLE);
				holder.divider.setImageResource(R.drawable.pinglun_line_night);
			}else{
				holder.divider.setVisibility(View.GONE);
			}

		} else {
			holder.avatar.setImageResource(R.drawable.touxiang2);
			holder.userName.setTextColor(0xff76c7b7);
			holder.contentText.setTextColor(0xff76c7b7);
			holder.timeText.setTextColor(0xff404040);
			
			holder.shadow.setVisibility(View.GONE);
			
			// Day mode shows the divider on every row, the last included, once there are at least
			// two comments; with one comment it is hidden.
			if(items.size() > 1){
				holder.divider.setVisibility(View.VISIBLE);
				holder.divider.setImageResource(R.drawable.fenlei_line);
			}else{
				holder.divider.setVisibility(View.GONE);
			}

		}
		
		//加载图片
		imageLoader.loadImage(bean.getIconUrl(), holder.userPic);
		return convertView;
	}
	

	
	/** 初始化图片缓存和加载器*/
	private void initImageLoader() {
		//图片缓存
		ImageCache.ImageCacheConfig cacheConfig = new ImageCache.ImageCacheConfig(context, "Icon");
		cacheConfig.setCacheSizePercent(0.25f);	//25%设置为缓存空间
		
		//加载器
		imageLoader = new ImageLoader(context, Integer.MAX_VALUE);
		// The placeholder shown while a user icon loads; the cache is named Icon, the same name
		// FollowAdapter uses.
		imageLoader.setLoadingImage(R.drawable.comment_ic2x);
		imageLoader.addImageCache(cacheConfig);
	}

	
	private class CommentViewHolder{
		ImageView userPic;
		TextView userName, contentText, timeText;
		ImageView avatar, shadow, divider;
	}

	
}
