/*
 * Binds user entries to rows with a portrait and nickname, loading portraits through an
 * ImageLoader set up in the constructor with a default loading image.
 */
package com.eltavo.slowlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.loadimg.ImageCache;
import com.eltavo.slowlife.loadimg.ImageLoader;

import java.util.HashMap;

public class UserListAdapter extends BaseListAdapter{
	Context context;
	ImageLoader imageLoader;

	public UserListAdapter(Context context){
		this.context=context;
		initImageLoader();
	}
	
	@Override
	public View getItemView(int i, View view, ViewGroup parent) {
		UserViewHolder viewHolder = null;
		// A new row inflates item_user and stores its holder as the tag; a recycled row reuses
		// that tag and skips findViewById.
		if (view == null) {
			viewHolder = new UserViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_user, null);
			viewHolder.portrait = (ImageView) view.findViewById(R.id.search_item_user_portrait);
			viewHolder.nickname = (TextView) view.findViewById(R.id.search_item_user_nickname);
			view.setTag(viewHolder);
		} else {
			viewHolder = (UserViewHolder) view.getTag();
		}
		// Each item must be a HashMap<String, Object>; "imgsrc" is passed to loadImage, and
		// "nickname" must hold a CharSequence or the cast fails.
		HashMap<String, Object> user = (HashMap<String, Object>) items.get(i);
		imageLoader.loadImage(user.get("imgsrc"), viewHolder.portrait);
		viewHolder.nickname.setText((CharSequence) user.get("nickname"));
		return view;
	}
	
    private void initImageLoader(){
        // Uses the cache name "eltavo" with a 0.25f size setting, the same as
        // SentenceListAdapter.
        ImageCache.ImageCacheConfig imageCacheConfig= new ImageCache.ImageCacheConfig(context, "eltavo");
        imageCacheConfig.setCacheSizePercent(0.25f);
        imageLoader= new ImageLoader(context, Integer.MAX_VALUE);
        // Only the loading image differs from SentenceListAdapter's setup.
        imageLoader.setLoadingImage(R.drawable.userdefault_img2x);
        imageLoader.addImageCache(imageCacheConfig);
    }
	
	private class UserViewHolder {
		ImageView portrait;
		TextView nickname;
    }
}
