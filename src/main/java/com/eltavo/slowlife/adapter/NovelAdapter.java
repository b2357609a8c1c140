/*
 * Binds a plain list of novel CommonBeans to the item_novel row layout, reusing recycled rows
 * through a holder kept in the view tag, and loads each cover through an ImageLoader built in the
 * constructor.
 */
package com.eltavo.slowlife.adapter;

import android.content.Context;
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

public class NovelAdapter extends BaseListAdapter{

	Context context;
	ImageLoader imageLoader;

	private class NovelListViewHolder {
		TextView type;
		TextView title;
		TextView nickname;
		TextView time;
		TextView intro;
		ImageView cover;
	}


	public NovelAdapter(Context context) {
		this.context=context;
		initImageLoader();
	}
	
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		NovelListViewHolder holder;
		// A fresh row is inflated with a null root and its six children are looked up once; later
		// binds only cast the tag back.
		if(convertView==null){
			holder = new NovelListViewHolder();
			convertView =LayoutInflater.from(context).inflate(R.layout.item_novel,null);
			holder.type = (TextView) convertView.findViewById(R.id.item_novel_type);
			holder.title = (TextView) convertView.findViewById(R.id.item_novel_title);
			holder.nickname = (TextView) convertView.findViewById(R.id.item_novel_nickname);
			holder.time = (TextView) convertView.findViewById(R.id.item_novel_time);
			holder.intro = (TextView) convertView.findViewById(R.id.item_novel_intro);
			holder.cover = (ImageView) convertView.findViewById(R.id.item_novel_img);
			convertView.setTag(holder);
		}else{
			holder = (NovelListViewHolder) convertView.getTag();
		}

		// items must hold only CommonBean, or this cast throws ClassCastException; a null type
		// throws NullPointerException at the equals below.
		CommonBean bean = (CommonBean) items.get(position);

		String category = bean.getType();
		// Only WXXS and USER are handled, and only USER shows the nickname; any other category
		// leaves the label and nickname as the recycled row had them.
		if (category.equals("WXXS")) {
			holder.type.setText("微型小说");
			holder.nickname.setVisibility(View.GONE);
		} else if (category.equals("USER")) {
			holder.type.setText("用户发表");
			holder.nickname.setVisibility(View.VISIBLE);
			holder.nickname.setText(bean.getNickname());
		}

		holder.time.setText(DateUtils.formatDate(bean.getTime()));
		holder.title.setText(bean.getName());
		holder.intro.setText(bean.getContent());

		imageLoader.loadImage(bean.getImageUrl(), holder.cover);

		return convertView;
	}

	/**
	 * Uses its own cache named "eltavo" and the novel placeholder, apart from DynamicItemAdapter's
	 * "Dynamice" cache; it runs after context is assigned because both the config and loader take
	 * it.
	 */
	private void initImageLoader() {
		ImageCache.ImageCacheConfig config = new ImageCache.ImageCacheConfig(
				context, "eltavo");
		config.setCacheSizePercent(0.25f);

		imageLoader = new ImageLoader(context, Integer.MAX_VALUE);
		imageLoader.setLoadingImage(R.drawable.novel2x);
		imageLoader.addImageCache(config);
	}

}
