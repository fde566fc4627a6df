/*
 * Holds one comment's author, avatar, text, time and praise count, all as strings, with no logic
 * beyond get and set.
 */
package com.soldevik.dgweathers.bean;

/**
 * A user comment on a real-scene weather report.
 */
public class RelWeaUserComtsBean {
	private String userName = "";
	/**
	 * The praise count is text, so adding to it means parsing first: Integer.parseInt("12") + 1
	 * gives 13, while the empty default throws NumberFormatException.
	 */
	private String praiseNum = "";
	private String commentsContent = "";
	private String commentsTime = "";
	private String user_photo = "";

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}
	public String getCommentsContent() {
		return commentsContent;
	}
	public void setCommentsContent(String commentsContent) {
		this.commentsContent = commentsContent;
	}
	public String getCommentsTime() {
		return commentsTime;
	}
	public void setCommentsTime(String commentsTime) {
		this.commentsTime = commentsTime;
	}
	public String getUser_photo() {
		return user_photo;
	}
	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}
}
