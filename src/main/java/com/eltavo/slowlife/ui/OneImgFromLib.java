/*
 * Shows a single picture, loaded from the "imgUrl" extra through ImageLoader, and lets the user
 * accept or cancel it. Confirming writes the displayed drawable to a new PNG named after the
 * current time and returns its absolute path as "imgPath" with RESULT_OK. Cancel finishes without
 * setting a result.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.loadimg.ImageCache;
import com.eltavo.slowlife.loadimg.ImageLoader;
import com.eltavo.slowlife.util.BitmapUtil;
import com.eltavo.slowlife.util.ImageFileUtil;
import com.eltavo.slowlife.util.ToastUtil;

import java.io.File;

/**
 * 发表时显示从图库选中的一张图片
 *
 */
public class OneImgFromLib extends Activity implements View.OnClickListener{
	ImageLoader imageLoader;
	ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_sentence_oneimg_lib);
		this.findViewById(R.id.publish_sentence_oneimglib_cancel).setOnClickListener(this);
		this.findViewById(R.id.publish_sentence_oneimglib_confirm).setOnClickListener(this);
		imageView=(ImageView) this.findViewById(R.id.publish_sentence_oneimglib_iv);
		String imgUrl=getIntent().getStringExtra("imgUrl");
		// The loader must exist before loadImage is called two lines below.
		initImageLoader();
		ToastUtil.showToast(this, "图片加载中，请稍等...");
		imageLoader.loadImage(imgUrl, imageView);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_sentence_oneimglib_cancel:finish();break;
		case R.id.publish_sentence_oneimglib_confirm:
			// Until the picture arrives the view shows the loading image, which is no choice.
			if(imageView.getDrawable().getConstantState()==getResources().getDrawable(R.drawable.sentence2x).getConstantState()){
				ToastUtil.showToast(this, "图片加载中，请稍等...");
				break;
			}
			// Named after the current time in milliseconds, so each confirm writes a new file.
			File img=ImageFileUtil.getImageFile(System.currentTimeMillis()+".png");
			ImageFileUtil.saveBitmap(img, BitmapUtil.drawableToBitmap(imageView.getDrawable()));
			Intent intent=new Intent();
			intent.putExtra("imgPath", img.getAbsolutePath());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}		
	}
	private void initImageLoader(){
		ImageCache.ImageCacheConfig cacheConfig=new ImageCache.ImageCacheConfig(this, "eltavo");
		cacheConfig.setCacheSizePercent(0.25f);
		imageLoader=new ImageLoader(this,Integer.MAX_VALUE);
		// This placeholder is what onClick compares the shown drawable's constant state against to
		// tell that loading has not finished.
		imageLoader.setLoadingImage(R.drawable.sentence2x);
		imageLoader.addImageCache(cacheConfig);
	}
}
