/*
 * Lets a user post an image with text. The image comes either from an in-app library screen, which
 * returns a URL that is posted as is, or from the device album, whose file must be uploaded first.
 * onActivityResult shows the chosen picture as a thumbnail and sets the matching path field and
 * source flags. The publish button then either posts at once through publishSentence or uploads a
 * rescaled copy of the local file. In both cases the button's listener is replaced, so later taps
 * only show a wait message.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.ActivityHelper;
import com.eltavo.slowlife.util.BitmapUtil;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.ImageFileUtil;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.SharedPrefsDao;
import com.eltavo.slowlife.util.ToastUtil;
import com.eltavo.slowlife.view.MySeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class PublishSentenceActivity extends Activity implements OnClickListener{
	ImageView backView;
	ImageView libraryView;
	ImageView albumView;
	RadioButton originalRadio;
	RadioButton excerptRadio;
	EditText contentEdit;
	Drawable selectedDrawable;
	Drawable unselectedDrawable;
	ImageButton publishButton;
	MySeekBar progressBar;
	
	String userId="";
	String author="";
	String remoteImagePath;
	String localImagePath;
	/**
	 * Every assignment sets these two flags opposite to each other, and each result handler clears
	 * the other source's path.
	 */
	boolean useRemoteImage=true;
	boolean useLocalImage=false;
	/**
	 * Two different codes let onActivityResult tell the library result from the album result.
	 */
	int libRequestCode=1;
	int albumRequestCode=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user id and nickname are read from the private prefs file before the views are set
		// up, and every post sends them.
		this.setContentView(R.layout.publish_sentence);
		ActivityHelper.addActivity(this);
		SharedPrefsDao sharedPrefsDao=new SharedPrefsDao(this,AppConstants.userPrefsFile,Context.MODE_PRIVATE);
		userId=sharedPrefsDao.getString(AppConstants.userIdKey);
		author=sharedPrefsDao.getString(AppConstants.nickNameKey);
		initViews();
	}

	void initViews(){//初始化各个View
		backView=(ImageView)this.findViewById(R.id.details_title_back);
		libraryView=(ImageView)this.findViewById(R.id.publish_sentence_from_lib);
		albumView=(ImageView)this.findViewById(R.id.publish_sentence_from_album);
		originalRadio=(RadioButton)this.findViewById(R.id.publish_sentence_original);
		excerptRadio=(RadioButton)this.findViewById(R.id.publish_sentence_excerpt);
		contentEdit=(EditText)this.findViewById(R.id.publish_sentence_content);
		contentEdit.requestFocus();
		publishButton=(ImageButton)this.findViewById(R.id.publish_sentence_publish);

		backView.setOnClickListener(this);
		libraryView.setOnClickListener(this);
		albumView.setOnClickListener(this);
		originalRadio.setOnClickListener(this);
		excerptRadio.setOnClickListener(this);
		publishButton.setOnClickListener(this);

		Resources res=getResources();
		selectedDrawable=res.getDrawable(R.drawable.radiobutton_selected);
		unselectedDrawable=res.getDrawable(R.drawable.radiobutton_noselected);
		progressBar=(MySeekBar)this.findViewById(R.id.top_progressbar);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.details_title_back:{//返回，关闭界面
			this.finish();
			break;
		}
		case R.id.publish_sentence_from_lib:{//正图来源选择，选择从图片库获得
			Intent intent=new Intent(this, ImgsFromLib.class);
			startActivityForResult(intent, libRequestCode);
			break;
		}
		case R.id.publish_sentence_from_album:{//正图来源选择，选择从相册获得
			pickAlbumImage();
			break;
		}
		// These two handlers only swap the dot drawables of the radio buttons.
		case R.id.publish_sentence_original:{//选择圆点标记：原创
			originalRadio.setCompoundDrawablesWithIntrinsicBounds(selectedDrawable, null, null, null);
			excerptRadio.setCompoundDrawablesWithIntrinsicBounds(unselectedDrawable, null, null, null);
			break;
		}
		case R.id.publish_sentence_excerpt:{//选择原点标记：摘抄
			originalRadio.setCompoundDrawablesWithIntrinsicBounds(unselectedDrawable,null,null,null);
			excerptRadio.setCompoundDrawablesWithIntrinsicBounds(selectedDrawable,null, null, null);
			break;
		}
		case R.id.publish_sentence_publish:{//点击发表按钮，将图文信息发布到后台数据库
			// The remote image is already hosted, so publishing starts at once. For an album image
			// the progress bar starts inside uploadLocalImage instead.
			if(useRemoteImage ){//使用图片库的图片，也就是网络远程图片，已经上传到阿里云
				if(remoteImagePath==null){
					ToastUtil.showToast(this, "请选择图片要发表的图片.");
					return;
				}
				ToastUtil.showToast(this, "开始上传，请耐心等待...");
				progressBar.startProgress();
				publishSentence(remoteImagePath);//句子发表
				publishButton.setOnClickListener(new UploadWaitClickListener());
				break;
			}
			if(useLocalImage){
				if(localImagePath==null){
					ToastUtil.showToast(this, "请选择图片要发表的图片.");
					return;
				}
				ToastUtil.showToast(this, "开始上传，请耐心等待...");
				// Example: user 42 at millis 1000 gives
				// islowlife/user/image/android/picword/42_1000.png. The name always ends in .png
				// to match the saved copy.
				String filePath="islowlife/user/image/android/picword/"+userId+"_"+System.currentTimeMillis()+".png";
				uploadLocalImage(localImagePath, filePath);//上传到阿里云
				publishButton.setOnClickListener(new UploadWaitClickListener());
			}
		}
		}
	}

	void pickAlbumImage(){
		Intent intent=new Intent(Intent.ACTION_PICK);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, albumRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, from either request, shows the failure toast and keeps the current
		// choice.
		if(!(resultCode == RESULT_OK))
		{
			ToastUtil.showToast(this, "操作失败...");
			return;
		}
		if(requestCode==libRequestCode){//选择从图片库获得了图片，现在显示在里
			FileInputStream fis=null;
			// imgPath is only read to draw the thumbnail. The URL in imgUrl is what gets posted.
			String imagePath = data.getStringExtra("imgPath");
			try {
				fis=new FileInputStream(imagePath);
				Bitmap bmp = BitmapFactory.decodeStream(fis);
				Drawable drawble=new BitmapDrawable(bmp);

				libraryView.setImageDrawable(drawble);//显示缩略图
				albumView.setImageResource(R.drawable.sentence_album_btn2x);//取消从相册中得到图片的drawable
				useRemoteImage=true;
				useLocalImage=false;
				remoteImagePath=data.getStringExtra("imgUrl");//图片远程地址，不需要上传
				localImagePath=null;

			}catch(FileNotFoundException e){
				LogUtil.log(e.toString());
			}finally{
				if(fis!=null){
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		else if(requestCode==albumRequestCode){//选择相册中的图片
			Uri uri=data.getData();
			ContentResolver cr=getContentResolver();
			// The selected row is read from the content resolver to learn its MIME type and its
			// file path.
			Cursor mCursor=cr.query(uri, null, null, null, null);
			if(mCursor==null){
				ToastUtil.showToast(this, "操作失败...");
				return;
			}
			int albumImgPathIndex=-1;
			// A missing column throws from getColumnIndexOrThrow, and a null MIME type throws on
			// startsWith. Both end in the catch block with the same toast.
			try{
				int albumMimeTypeIndex=mCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE);
				albumImgPathIndex=mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				mCursor.moveToFirst();
				String mime_type=mCursor.getString(albumMimeTypeIndex);
				if(!mime_type.startsWith("image")){//不是有效的图片
					// The cursor is closed on every exit: both error returns and the normal path.
					mCursor.close();
					ToastUtil.showToast(this, "你选择的不是有效的图片...");
					return;
				}
			}catch(Exception e){
				mCursor.close();
				ToastUtil.showToast(this, "你选择的不是有效的图片...");
				return;
			}
			// The path index is known to be valid here, because any failure in the block above has
			// already returned.
			String albumImgPath=mCursor.getString(albumImgPathIndex);
			mCursor.close();
			FileInputStream fis=null;
			try {
				fis=new FileInputStream(albumImgPath);
				Bitmap bmp = BitmapFactory.decodeStream(fis);
				Drawable drawble=new BitmapDrawable(bmp);

				albumView.setImageDrawable(drawble);//在从相册选择的imageView中显示缩略图
				libraryView.setImageResource(R.drawable.sentence_library_btn2x);//取消从图片库中得到图片的drawable
				useLocalImage=true;
				useRemoteImage=false;
				localImagePath=albumImgPath;//图片本地地址，需要用该地址上传
				remoteImagePath=null;

			}catch(FileNotFoundException e){
				LogUtil.log(e.toString());
			}finally{
				if(fis!=null){
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}	

	class UploadWaitClickListener implements OnClickListener{

		@Override
		public void onClick(View view) {
			ToastUtil.showToast(PublishSentenceActivity.this, "图片上传中，请耐心等待...");
		}
	}

	void uploadLocalImage(String localPath,String filePath){
		Display display=getWindowManager().getDefaultDisplay();
		// The image is decoded at a sample size that fits the screen's width and height. It is
		// saved to a new timestamp-named file, and that smaller copy is uploaded instead of the
		// original.
		Bitmap bitmap=BitmapUtil.decodeSampledBitmap(localPath, display.getWidth() , display.getHeight());
		File file=ImageFileUtil.getImageFile(System.currentTimeMillis()+".png");
		ImageFileUtil.saveBitmap(file, bitmap);	
		progressBar.startProgress();
		PublishSentenceUploadTask bucketUploader = new PublishSentenceUploadTask(this,
				"hostfile", filePath, filePath);
		bucketUploader.upload(file);		
	}

	/**
	 * Sends the fixed name "美图美文" with the user's text, or the default string when the text box is
	 * empty. The image URL goes in imgsrc.
	 */
	void publishSentence(String imgSrc){
		//现在图片已经上传完毕

		HashMap<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("rt", "x");
		paraMap.put("userid",userId+"");
		paraMap.put("author", author);
		paraMap.put("name", "美图美文");
		if(contentEdit.getText().toString().equals(""))//如果没有添加文字，那么使用默认的文字
			paraMap.put("content", getResources().getString(R.string.publish_defaultword));
		else
			paraMap.put("content", contentEdit.getText().toString());
		paraMap.put("imgsrc", imgSrc);

		new HttpPostTask ("/picword/add.action",paraMap,new PublishSentenceSubmitCallback(this));
	}
}
