/*
 * Holds one row of the follow list as five strings, null until set and never checked. getId is the
 * follow record's own id, while getToUserId is the followed user's id; getName and getIconUrl read
 * nickname and logoImgSrc.
 */
package com.eltavo.slowlife.bean;

/**
 * 关注列表的一项
 *
 * MyFollowLoadCallback fills it from the attributes of the server's XML elements; the follow list
 * shows the nickname and the avatar.
 */
public class FollowBean {

	/** 关注记录的id */
	private String id;
	/** 被关注人的用户id */
	private String toUserId;
	/** 被关注人的昵称 */
	private String nickname;
	/** 被关注人的头像地址 */
	private String logoImgSrc;
	/** 关注的时间 */
	private String addTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getName() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIconUrl() {
		return logoImgSrc;
	}

	public void setLogoImgSrc(String logoImgSrc) {
		this.logoImgSrc = logoImgSrc;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
