/*
 * Holds one comment as four strings, null until set and never checked. Setters follow the server's
 * attribute names and getters the display names: setNickname pairs with getUserName, setLogoImgSrc
 * with getIconUrl and setAddTime with getTime.
 */
package com.eltavo.slowlife.bean;

/**
 * 一条评论
 *
 * CommentLoadCallback fills it from the attributes of the server's XML elements; CommentAdapter
 * shows it.
 */
public class CommentBean {

	/** 评论者昵称 */
	private String nickname;
	/** 评论内容 */
	private String content;
	/** 评论者头像地址 */
	private String logoImgSrc;
	/** 评论时间 */
	private String addTime;

	public String getUserName() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIconUrl() {
		return logoImgSrc;
	}

	public void setLogoImgSrc(String logoImgSrc) {
		this.logoImgSrc = logoImgSrc;
	}

	public String getTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
