/*
 * Stores one piece of content, whichever kind it is, as plain strings set one attribute at a time,
 * with two booleans for list state. Every string starts empty rather than null, so an unset field
 * reads as an empty string. Getter names don't follow the fields: getReviewStatus reads audit,
 * getReviewCount reads noread, getShadow reads checked, and getContentType reads actiontype. Lists
 * of beans move between screens through writeToParcel and the private Parcel constructor.
 */
package com.eltavo.slowlife.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 美文、小说、音乐共用的数据类
 *
 * The list callbacks fill it from the attributes of the server's XML elements (Id, Userid,
 * Nickname ...); lists of it travel between screens as Parcelable extras.
 */
public class CommonBean implements Parcelable {

	/** 服务器上的条目id */
	private String id = "";
	/** 发表者的用户id（"0"表示没有用户账号） */
	private String userid = "";
	/** 发表者昵称 */
	private String nickname = "";
	/** 发表者头像地址 */
	private String logoimgsrc = "";
	/** 标题 */
	private String name = "";
	/** 内容 */
	private String content = "";
	/** 图片地址（美文配图、小说封面、音乐专辑图） */
	private String imgsrc = "";
	/** 添加时间 */
	private String addtime = "";
	/** 审核状态：wait、done 或 bad */
	private String audit = "";
	/** 作者 */
	private String author = "";
	/** 歌手 */
	private String authorname = "";
	/** 收藏数 */
	private String countCollect = "";
	/** 推荐数 */
	private String countRecommend = "";
	/** 分类：美文的 WMYY、JRXY、OYJJ、JDYL，小说的 WXXS，用户发表的 USER */
	private String type = "";
	/** 歌名 */
	private String musicname = "";
	/** 音频地址 */
	private String musicsrc = "";
	/** 查看状态 */
	private String lookstatus = "";
	/** 未读数 */
	private String noread = "";
	/** 内容类型：1 美文，2 小说，3 音乐 */
	private String actiontype = "";
	/** 编辑模式下是否选中："1" 选中，"0" 未选中 */
	private String checked = "";
	/** 发表音乐时在搜索结果中选中的歌曲 */
	private boolean selected;
	/** 刚播放完的歌曲 */
	private boolean completed;

	/**
	 * Leaves every field at its default: empty strings, and false for both flags.
	 */
	public CommonBean() {
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The search list matches this id against MusicPlayer.currentTrackId to find the song that is
	 * loaded.
	 */
	public String getId() {
		return id;
	}

	public void setUserId(String userid) {
		this.userid = userid;
	}

	public String getUserId() {
		return userid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setLogoImgSrc(String logoimgsrc) {
		this.logoimgsrc = logoimgsrc;
	}

	public String getAvatarUrl() {
		return logoimgsrc;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setImgSrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public String getImageUrl() {
		return imgsrc;
	}

	public void setAddTime(String addtime) {
		this.addtime = addtime;
	}

	public String getTime() {
		return addtime;
	}

	public void setAudit(String audit) {
		this.audit = audit;
	}

	public String getReviewStatus() {
		return audit;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}

	public String getSinger() {
		return authorname;
	}

	public void setCountCollect(String countCollect) {
		this.countCollect = countCollect;
	}

	public void setCountRecommend(String countRecommend) {
		this.countRecommend = countRecommend;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setMusicname(String musicname) {
		this.musicname = musicname;
	}

	public String getSongName() {
		return musicname;
	}

	public void setMusicsrc(String musicsrc) {
		this.musicsrc = musicsrc;
	}

	public String getMusicUrl() {
		return musicsrc;
	}

	public void setLookstatus(String lookstatus) {
		this.lookstatus = lookstatus;
	}

	public void setNoread(String noread) {
		this.noread = noread;
	}

	public String getReviewCount() {
		return noread;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public String getContentType() {
		return actiontype;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getShadow() {
		return checked;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	@Override
	public int describeContents() {
		// 0 because the parcel holds only strings and ints, no file descriptors.
		return 0;
	}

	/**
	 * Fields are written in declaration order; the Parcel constructor reads them back in the same
	 * order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(userid);
		dest.writeString(nickname);
		dest.writeString(logoimgsrc);
		dest.writeString(name);
		dest.writeString(content);
		dest.writeString(imgsrc);
		dest.writeString(addtime);
		dest.writeString(audit);
		dest.writeString(author);
		dest.writeString(authorname);
		dest.writeString(countCollect);
		dest.writeString(countRecommend);
		dest.writeString(type);
		dest.writeString(musicname);
		dest.writeString(musicsrc);
		dest.writeString(lookstatus);
		dest.writeString(noread);
		dest.writeString(actiontype);
		dest.writeString(checked);
		// Booleans go in as the ints 1 and 0; the reader turns only 1 back into true.
		dest.writeInt(selected ? 1 : 0);
		dest.writeInt(completed ? 1 : 0);
	}

	/**
	 * Reads 20 strings, then 2 ints. A string written in writeToParcel but not read here shifts
	 * every later field: e.g. one extra string written after type would make musicname read that
	 * string and musicsrc read the song name.
	 */
	private CommonBean(Parcel in) {
		id = in.readString();
		userid = in.readString();
		nickname = in.readString();
		logoimgsrc = in.readString();
		name = in.readString();
		content = in.readString();
		imgsrc = in.readString();
		addtime = in.readString();
		audit = in.readString();
		author = in.readString();
		authorname = in.readString();
		countCollect = in.readString();
		countRecommend = in.readString();
		type = in.readString();
		musicname = in.readString();
		musicsrc = in.readString();
		lookstatus = in.readString();
		noread = in.readString();
		actiontype = in.readString();
		// readString gives null where a null was written, so a field set to null comes back null
		// rather than empty.
		checked = in.readString();
		selected = in.readInt() == 1;
		completed = in.readInt() == 1;
	}

	/**
	 * Android looks up this public static field by name to rebuild CommonBean objects and arrays
	 * from a parcel; it forwards to the private constructor.
	 */
	public static final Parcelable.Creator<CommonBean> CREATOR = new Parcelable.Creator<CommonBean>() {
		@Override
		public CommonBean createFromParcel(Parcel in) {
			return new CommonBean(in);
		}

		@Override
		public CommonBean[] newArray(int size) {
			// Gives an array of nulls for the framework to fill.
			return new CommonBean[size];
		}
	};
}
