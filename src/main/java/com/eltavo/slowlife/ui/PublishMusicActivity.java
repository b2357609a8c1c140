/*
 * Lets a user attach one song, found through a server search or picked from the device's media
 * store, and post it with a description as a music entry. The add image opens a popup whose search
 * box and result list drive searchMusic, and whose confirm button copies the selected entry of
 * searchResults into the song and singer fields and musicUrl. A local pick comes back through
 * onActivityResult, which fills localMusicPath instead. The two use flags record which source is
 * current. Publishing either posts musicUrl at once or uploads the local file first, and from then
 * on the button only shows a wait message.
 */
package com.eltavo.slowlife.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.l.comm.widget.LPullListView;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.adapter.MusicListAdapter;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.loadimg.ImageCache;
import com.eltavo.slowlife.loadimg.ImageLoader;
import com.eltavo.slowlife.util.ActivityHelper;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LoadingPopup;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.SharedPrefsDao;
import com.eltavo.slowlife.util.StringUtils;
import com.eltavo.slowlife.util.ToastUtil;
import com.eltavo.slowlife.view.MySeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class PublishMusicActivity extends Activity implements OnClickListener{
	/**
	 * Kept in a field so that requests for later pages reuse the term from the last search.
	 */
	String keyword="";
	/**
	 * Every assignment sets these two flags opposite to each other. The net source is the default,
	 * so publishing before any pick stops at the musicUrl null check.
	 */
	boolean useNetMusic=true;
	boolean useLocalMusic=false;
	String brand="";
	String userId;
	String author="";
	PopupWindow popupWindow;
	View rootView;
	View dialogView;
	Button netButton;
	Button localButton;
	View netView;
	View localView;
	ImageButton confirmButton;
	ImageView addImageView;
	ImageView popBgView;
	ImageButton publishButton;

	EditText songEdit;
	EditText singerEdit;
	EditText searchEdit;
	EditText descEdit;
	LPullListView resultListView;
	ImageButton searchButton;
	/**
	 * Static, so it is shared across instances; showAddDialog sets it each time the popup opens.
	 */
	public static boolean addDialogShown=false;
	MusicListAdapter netSearchAdapter;
	boolean searching=false;
	int startPage=1;
	int pageCount=-1;
	/**
	 * Reset to null at the start of each search. While it is null, searchMusic shows the loading
	 * popup and the confirm button only closes the popup.
	 */
	ArrayList searchResults=null;
	/**
	 * Used both to start the picker and to recognise its result in onActivityResult.
	 */
	int pickRequestCode=1;
	String localMusicPath;
	String musicUrl;
	/**
	 * Placeholder cover used until a track is picked; each pick replaces it with a random index.
	 * The setting slowlife.static points the covers at another server, such as the stand-in on
	 * this machine.
	 */
	String imageUrl=String.format(System.getProperty("slowlife.static", "http://static.example/islowlife") + "/littleimgforlist/%s.png",1);

	ImageLoader imageLoader;
	MySeekBar progressBar;
	LoadingPopup loadingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// rootView is inflated by hand and kept, because LoadingPopup is later given it. The user
		// id and nickname read from the private prefs file are sent with every post.
		super.onCreate(savedInstanceState);
		rootView=LayoutInflater.from(this).inflate(R.layout.publish_music,null);
		setContentView(rootView);
		initViews();
		initImageLoader();
		ActivityHelper.addActivity(this);
		SharedPrefsDao sharedPrefsDao=new SharedPrefsDao(this,AppConstants.userPrefsFile,Context.MODE_PRIVATE);
		userId=sharedPrefsDao.getString(AppConstants.userIdKey);
		author=sharedPrefsDao.getString(AppConstants.nickNameKey);
		brand=Build.BRAND;
		loadingHelper=new LoadingPopup(this, rootView);
	}

	/**
	 * Looks up only the main-screen views. The popup's views are looked up again in
	 * initDialogViews each time a new popup is inflated.
	 */
	void initViews(){//初始化各个View
		songEdit=(EditText)this.findViewById(R.id.publish_music_song);
		singerEdit=(EditText)this.findViewById(R.id.publish_music_singer);
		descEdit=(EditText)this.findViewById(R.id.publish_music_description);
		descEdit.requestFocus();
		popBgView=(ImageView)this.findViewById(R.id.publish_music_pop_bg);
		addImageView=(ImageView)this.findViewById(R.id.publish_music_add);
		publishButton=(ImageButton)this.findViewById(R.id.publish_music_publish_btn);

		publishButton.setOnClickListener(this);
		addImageView.setOnClickListener(this);		
		this.findViewById(R.id.details_title_back).setOnClickListener(this);

		progressBar=(MySeekBar)this.findViewById(R.id.top_progressbar);
	}

	@Override
	public void onClick(View v) {
		// One handler serves both the main screen and the popup, because showAddDialog and
		// initDialogViews register this activity on the popup's buttons as well.
		switch(v.getId()){
		case R.id.details_title_back:{//返回
			this.finish();
			break;
		}
		case R.id.publish_music_add:{//添加音乐
			popBgView.setVisibility(View.VISIBLE);
			showAddDialog();//弹出对话框
			break;
		}
		case R.id.publish_music_net_btn:
		case R.id.publish_music_local_btn:{//切换网络音乐/本地音乐
			// The clicked view is compared with the two stored buttons, so exactly one tab ends up
			// visible.
			netView.setVisibility(v==netButton?View.VISIBLE:View.GONE);
			localView.setVisibility(v==localButton?View.VISIBLE:View.GONE);
			break;
		}
		case R.id.publish_music_local_view:{//选择本地音乐
			pickLocalMusic();
			break;
		}
		case R.id.publish_music_net_search_btn:{//网络音乐搜索按钮
			// An empty keyword stops here and shows a hint, without hiding the keyboard or
			// clearing the old results.
			keyword=searchEdit.getText().toString();//获得搜索框中的值
			if(keyword.equals("")){//如果没有输入关键字则弹出提示
				ToastUtil.showToast(this, "请输入搜索关键字.");
				return;
			}
			InputMethodManager im=(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			//隐藏输入法
			netSearchAdapter=new MusicListAdapter(this);//new Adapter，准备显示搜索结果
			// A new adapter and a null searchResults keep the previous query's results from mixing
			// with this one. The request then asks for page 1.
			resultListView.setAdapter(netSearchAdapter);
			searchResults=null;
			searching=true;
			searchMusic(1);
			break;
		}
		case R.id.publish_music_net_confirm_btn:{//确定选择网络音乐
			// When no search has run, confirm just closes the popup.
			if(searchResults==null){
				popupWindow.dismiss();
				return;
			}
			boolean selected=false;
			// Every selected entry overwrites musicUrl, the text fields and the cover, so if
			// several are selected the last one wins. The popup is dismissed inside the loop.
			for(CommonBean cb:(ArrayList<CommonBean>)searchResults){
				if(cb.isSelected()){//遍历搜索结果，若是选中状态
					selected=true;
					musicUrl=cb.getMusicUrl();
					songEdit.setText(cb.getSongName());
					singerEdit.setText(cb.getSinger());	
					// nextInt gives 0 to stockImageCount-1, so the cover is one of the stock images.
					imageUrl=String.format(System.getProperty("slowlife.static", "http://static.example/islowlife") + "/littleimgforlist/%s.png",new Random().nextInt(AppConstants.stockImageCount));
					imageLoader.loadImage(imageUrl, addImageView);
					//远程url地址，没有上传，随机找的一张小图
					popupWindow.dismiss();
					useNetMusic=true;
					useLocalMusic=false;
				}
			}
			if(!selected){//若没有选中，直接取消
				popupWindow.dismiss();
				return;
			}
			break;
		}
		case R.id.publish_music_publish_btn:{//点击发表按钮
			// The net check comes first. Because the flags are always opposite, at most one branch
			// runs.
			if(useNetMusic){//使用网络音乐
				if(musicUrl==null){
					ToastUtil.showToast(this, "请选择要上传的音乐.");
					return;
				}
				progressBar.startProgress();
				publishMusic(musicUrl);//将音乐信息发布到后台
				// Swapping the listener stops a second publish while this request is running. No
				// shown code puts the original listener back.
				publishButton.setOnClickListener(new UploadWaitClickListener());				
				break;
			}
			if(useLocalMusic){
				if(localMusicPath==null){
					ToastUtil.showToast(this, "请选择要上传的音乐.");
					return;
				}
				File localFile=new File(localMusicPath);
				// The extension keeps its dot, so "/sdcard/a.mp3" gives ".mp3"; a path with no dot gives "".
				String ext=localMusicPath.lastIndexOf(".")<0?"":localMusicPath.substring(localMusicPath.lastIndexOf("."));
				// Example: path /sdcard/a.mp3 gives islowlife/music/android/ followed by the md5
				// of the current millis joined to that path, then .mp3. Including the time gives a
				// new name for each upload.
				String filePath="islowlife/music/android/"+StringUtils.md5(System.currentTimeMillis()+localMusicPath)+ext;
				progressBar.startProgress();
				uploadMusicFile(localFile, filePath);
				publishButton.setOnClickListener(new UploadWaitClickListener());
			}
		}
		}
	}

	void pickLocalMusic(){
		// For this one brand the audio media store is opened with ACTION_PICK. Every other device
		// gets a generic ACTION_GET_CONTENT chooser for audio.
		if(brand.equals("Meizu")){
			Intent intent=new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/*");
			startActivityForResult(intent, pickRequestCode);	
		}
		else{
			Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("audio/*");
			startActivityForResult(intent, pickRequestCode);
		}

	}

	void showAddDialog(){//展示选择音乐的对话框
		addDialogShown=true;
		dialogView=LayoutInflater.from(this).inflate(R.layout.dialog_addmusic, null);
		// A new popup and view are created on every open. The empty BitmapDrawable background,
		// together with outside-touchable, lets a tap outside close the popup.
		popupWindow=new PopupWindow(dialogView);
		popupWindow.setFocusable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// The popup is anchored under the singer field and fills the width.
		popupWindow.showAsDropDown(singerEdit, 0, 0);
		popupWindow.setOnDismissListener(new MusicPopupDismissListener(this));

		// These lookups must run after inflation in this method, because the onClick switch reads
		// netButton and localButton to decide which tab to show.
		netButton=(Button)dialogView.findViewById(R.id.publish_music_net_btn);
		localButton=(Button)dialogView.findViewById(R.id.publish_music_local_btn);
		netView=dialogView.findViewById(R.id.publish_music_net_view);
		localView=dialogView.findViewById(R.id.publish_music_local_view);
		netButton.setOnClickListener(this);
		localButton.setOnClickListener(this);
		localView.setOnClickListener(this);
		initDialogViews();

	}

	void initDialogViews(){//初始化弹出框中的各个view
		// The popup always opens on the network tab, whichever tab was used last.
		netView.setVisibility(View.VISIBLE);
		localView.setVisibility(View.GONE);
		searchEdit=(EditText)netView.findViewById(R.id.publish_music_net_search_et);
		resultListView=(LPullListView)netView.findViewById(R.id.publish_music_net_listview);
		searchButton=(ImageButton)netView.findViewById(R.id.publish_music_net_search_btn);
		confirmButton=(ImageButton)dialogView.findViewById(R.id.publish_music_net_confirm_btn);
		searchButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		searchEdit.setOnKeyListener(new MusicSearchKeyListener(this));
		// Pulling is disabled at the start. The page listener is still registered with this
		// activity so it can request further pages.
		resultListView.setPullRefreshEnable(false);
		resultListView.setPullLoadEnable(false);
		resultListView.setOnPullListener(new MusicPageListener(this));//下拉刷新监听
		
		// getIdentifier returns 0 when the platform defines no navigation_bar_height dimension,
		// and then the 120-pixel fallback stays. Otherwise that dimension's pixel size becomes the
		// bottom padding of the confirm button.
		int padding=120;//兼容有功能键的手机，底部padding
		Resources res=getResources();
		int id=res.getIdentifier("navigation_bar_height", "dimen", "android");
		LogUtil.log("resourceId:"+id);
		LogUtil.log("height:"+(id>0?res.getDimensionPixelSize(id):padding));
		if(id>0){
			padding=res.getDimensionPixelSize(id);
		}
		confirmButton.setPadding(0, 0, 0, padding);
	}

	/**
	 * Sends the page number as a string together with the current keyword. The callback is given
	 * this activity.
	 */
	void searchMusic(int page){//搜索音乐
		HashMap<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("rt", "x");
		paraMap.put("page",page+"");
		paraMap.put("keyword",keyword);
		// Only the first request of a search, while searchResults is still null, shows the loading
		// popup.
		if(searchResults==null)
			loadingHelper.show();
		new HttpPostTask ("/soulmusic/selectmusic.action",paraMap,new PublishMusicListCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both a non-OK result and any other request code take this path, so a cancelled pick also
		// shows the failure toast.
		if(!(resultCode == RESULT_OK && requestCode==pickRequestCode)){
			LogUtil.log("选取音乐失败...");
			ToastUtil.showToast(this, "操作失败...");
			return;
		}
		String uriString = Uri.decode(data.getDataString());//content开头，或者file开头
		LogUtil.log("uriStr:"+uriString);
		Cursor mCursor=null;
		// Only the first character is tested. "f" is taken to mean a file URI and "c" a content
		// URI; any other prefix leaves the cursor null.
		if(uriString.startsWith("f")){
			String musicPath=uriString.substring(7);
			mCursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.MediaColumns.DATA+" = ?", new String[]{musicPath}, null);
		}
		else if (uriString.startsWith("c")) {
			mCursor = managedQuery(data.getData(), null, null, null, null);
		}
		// A missing row counts as a failure, the same as a null cursor.
		if (mCursor == null || mCursor.getCount() <= 0)  {
			LogUtil.log("cursor==null");
			ToastUtil.showToast(this, "操作失败...");
			return;
		}
		mCursor.moveToFirst();	

		int musicPathIndex;
		// getColumnIndexOrThrow throws when a column is absent, and a null MIME type throws on
		// startsWith. Both cases land in the catch block as "not a valid music file".
		try{
			String mime_type=mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));//获得音乐类型
			if(!mime_type.startsWith("audio")){
				ToastUtil.showToast(this, "你选择的不是有效的音乐文件...");
				return;
			}
			musicPathIndex=mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);//获得音乐路径
		}catch(Exception e){
			LogUtil.log("Exception");
			ToastUtil.showToast(this, "你选择的不是有效的音乐文件...");
			return;
		}
		// getColumnIndex returns -1 for an absent column, so the title, artist and display name
		// are each optional.
		int musicTitleIndex = mCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
		int musicArtistIndex = mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
		int musicNameIndex=mCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
		localMusicPath=mCursor.getString(musicPathIndex);	
		// The title is preferred. Otherwise the display name is used without its extension, so
		// "song.mp3" becomes "song", and a name with no extension stays whole.
		if(musicTitleIndex>=0){
			songEdit.setText(mCursor.getString(musicTitleIndex));
		}
		else if(musicNameIndex>=0){
			String nameWithExt=mCursor.getString(musicNameIndex);
			String nameWithoutExt=nameWithExt.lastIndexOf(".")<0?nameWithExt:nameWithExt.substring(0,nameWithExt.lastIndexOf("."));
			songEdit.setText(nameWithoutExt);
		}
		
		if(musicArtistIndex>=0){
			singerEdit.setText(mCursor.getString(musicArtistIndex));
		}
		// nextInt returns a value from 0 to stockImageCount minus 1, so the cover is a random
		// stock image. It is not uploaded.
		imageUrl=String.format(System.getProperty("slowlife.static", "http://static.example/islowlife") + "/littleimgforlist/%s.png",new Random().nextInt(AppConstants.stockImageCount));
		imageLoader.loadImage(imageUrl, addImageView);

		// The fields and flags change only after every check has passed, so a failed pick keeps
		// the previous choice.
		popupWindow.dismiss();
		useLocalMusic=true;
		useNetMusic=false;
	}

	void uploadMusicFile(File file,String filePath){//上传 音乐文件到阿里云
		// The same generated path is passed for both path arguments.
		PublishMusicUploadTask bucketUploader=new PublishMusicUploadTask(this,"hostfile", 
				filePath, filePath);
		bucketUploader.setContentType("audio/*").upload(file);
	}

	/**
	 * Empty fields are replaced before sending: the description by the default string resource,
	 * and the song and singer by "未知". The song name goes into both musicname and name. imgsrc is
	 * the current imageUrl, which is the placeholder at index 1 until a pick replaces it.
	 */
	void publishMusic(String musicSrc){//音乐说说的发表，点击”发表“按钮后调用，将音乐信息上传到后台数据库
		HashMap<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("rt", "x");
		paraMap.put("userid",userId+"");
		paraMap.put("author", author);
		if(descEdit.getText().toString().equals(""))//没有描述则使用默认描述
			paraMap.put("content", getResources().getString(R.string.publish_defaultword));
		else
			paraMap.put("content", descEdit.getText().toString());
		paraMap.put("imgsrc", imageUrl);
		if(songEdit.getText().toString().equals(""))
		{
			paraMap.put("musicname", "未知");
			paraMap.put("name", "未知");
		}
		else
		{					//歌名
			paraMap.put("musicname", songEdit.getText().toString());
			paraMap.put("name", songEdit.getText().toString());
		}
		if(singerEdit.getText().toString().equals(""))
			paraMap.put("authorname", "未知");
		else					//歌手
			paraMap.put("authorname", singerEdit.getText().toString());
		paraMap.put("musicsrc", musicSrc);

		new HttpPostTask ("/soulmusic/addsoulmusic.action",paraMap,new PublishMusicSubmitCallback(this));
	}

	private void initImageLoader() {//初始化ImageLoader，并指定加载中显示的图片
		// The memory cache is limited to a quarter of the app's available memory, and the novel
		// drawable is shown while an image loads.
		ImageCache.ImageCacheConfig imageCacheConfig = new ImageCache.ImageCacheConfig(this,
				"eltavo");
		// memory cache使用占可用app内存的百分比
		imageCacheConfig.setCacheSizePercent(0.25f);
		imageLoader = new ImageLoader(this, Integer.MAX_VALUE);
		imageLoader.setLoadingImage(R.drawable.novel2x);
		imageLoader.addImageCache(imageCacheConfig);
	}

	/**
	 * Installed on the publish button after a publish starts, so later taps only show the wait
	 * toast.
	 */
	class UploadWaitClickListener implements OnClickListener{

		@Override
		public void onClick(View view) {
			ToastUtil.showToast(PublishMusicActivity.this, "音乐上传中，请耐心等待...");
		}
	}
}
