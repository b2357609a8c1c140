/*
 * Shows a grid of stock thumbnails and lets the user pick one. Tapping a cell opens OneImgFromLib
 * with the full-size image at the same index. When that screen returns RESULT_OK, this activity
 * passes the returned imgPath and the chosen URL back to its own caller and finishes.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.adapter.BaseListAdapter;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.loadimg.ImageCache;
import com.eltavo.slowlife.loadimg.ImageLoader;

import java.util.ArrayList;

public class ImgsFromLib extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	int screenWidth,spacing;
	ImageView backButton;
	GridView imageGrid;
	ArrayList imageUrls=new ArrayList();
	String selectedUrl;
	int requestCode=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_sentence_imglist_lib);
		
		screenWidth=super.getWindowManager().getDefaultDisplay().getWidth();
		// Example on a 1080-pixel screen: a tenth is 108, and 108 / 5 = 21 pixels between cells.
		spacing=(screenWidth/10)/5;
		// The setting slowlife.images points the library at another server, such as the stand-in on
		// this machine.
		for(int index=0;index<AppConstants.stockImageCount;index++){
			// Thumbnail URLs are numbered 0 to stockImageCount − 1, matching the grid positions
			// that onItemClick turns into full-size URLs.
			imageUrls.add(String.format(System.getProperty("slowlife.images", "http://files.example/images") + "/littleimgforlist/%s.png", index));
		}
		
		backButton=(ImageView)findViewById(R.id.details_title_back);
		imageGrid=(GridView)findViewById(R.id.publish_sentence_imgfromlib_gridview);
		imageGrid.setHorizontalSpacing(spacing);
		imageGrid.setVerticalSpacing(spacing);
		
		LibraryAdapter adapter=new LibraryAdapter();
		adapter.addItems(imageUrls);
		imageGrid.setAdapter(adapter);
		
		backButton.setOnClickListener(this);
		imageGrid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Kept in a field because onActivityResult must report it alongside the imgPath that comes
		// back.
		selectedUrl=String.format(System.getProperty("slowlife.images", "http://files.example/images") + "/bigimage/%s.png",position);
		Intent intent=new Intent(ImgsFromLib.this,OneImgFromLib.class);
		intent.putExtra("imgUrl", selectedUrl);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener; finishing without setResult leaves the caller
		// with RESULT_CANCELED.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks must pass; a cancelled result or one for another request leaves this screen
		// open.
		if(resultCode==RESULT_OK&&requestCode==this.requestCode){
			String imgPath=data.getStringExtra("imgPath");
			Intent intent=new Intent();
			intent.putExtra("imgPath", imgPath);
			intent.putExtra("imgUrl", selectedUrl);
			setResult(RESULT_OK,intent);
			finish();
		}
	}

	/**
	 * 填充gridview
	 *
	 */
	private class LibraryAdapter extends BaseListAdapter{
		
		ImageLoader imageLoader;
		
		public LibraryAdapter(){
			super();
			initImageLoader();
		}

		@Override
		public View getItemView(int index, View convertView, ViewGroup parent) {
			ImageView item=null;
			if(convertView==null){
				// New cells are squares sized from the width minus a tenth, split three ways:
				// (1080 − 108) / 3 = 324 pixels on a 1080-pixel screen. Recycled cells keep their
				// size and only receive a new image.
				int size=(screenWidth-(screenWidth/10))/3;
				AbsListView.LayoutParams params=new AbsListView.LayoutParams(size, size);
				item=new ImageView(ImgsFromLib.this);
				item.setLayoutParams(params);
				item.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			else{
				item=(ImageView)convertView;
			}
			
			imageLoader.loadImage(items.get(index), item);
			return item;
		}
		
		/**
		 * 初始化图片加载器
		 */
		private void initImageLoader() {
			// Uses a separate cache named "eltavo" with a 0.25 size fraction, and the music
			// drawable shows while a thumbnail loads.
			ImageCache.ImageCacheConfig config = new ImageCache.ImageCacheConfig(ImgsFromLib.this, "eltavo");
			config.setCacheSizePercent(0.25f);

			imageLoader = new ImageLoader(ImgsFromLib.this, Integer.MAX_VALUE);
			imageLoader.setLoadingImage(R.drawable.music2x);
			imageLoader.addImageCache(config);
		}
	}
}
