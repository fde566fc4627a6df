/*
 * Holds one feedback item or reply, with no logic beyond get and set: coded strings for kind,
 * visibility and state, the text and avatar, two epoch-millisecond times and a reply count.
 */
package com.soldevik.dgweathers.bean;

import java.io.Serializable;

/**
 * A feedback message or reply as the server sends it (read with Gson). type "0" feedback, "1"
 * staff reply, "2" user reply; status "0" fed back, "1" replying, "2" closed; times are epoch ms.
 */
public class UserFeedBackBean implements Serializable {
	private String id = "";
	/**
	 * type, isPublic and status are codes held as strings, so test them with equals; == compares
	 * references and can miss an equal code read from JSON.
	 */
	private String type = "";
	private String content = "";
	private String userIcon = "";
	private String isPublic = "";
	private String status = "";
	/**
	 * Both times stay 0 until they are set, and 0 formats as the epoch origin rather than as an
	 * absent time.
	 */
	private long createTime = 0;
	private long lastReplyTime = 0;
	private int replyCount = 0;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public String getIsPublic() {
		return isPublic;
	}
	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getLastReplyTime() {
		return lastReplyTime;
	}
	public void setLastReplyTime(long lastReplyTime) {
		this.lastReplyTime = lastReplyTime;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
}
