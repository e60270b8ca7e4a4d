/*
 * Mutable comment on a post, holding who wrote it, the text and whom it replies to; the id has no
 * setter, and icoPath can be set but not read through this class.
 */
package com.lanberio.maljob.bean.circle;

import com.lanberio.maljob.bean.IDEntityModel;

public class UserNewsComment implements IDEntityModel {
	/**
	 * Fixed serialVersionUID, shared with the other IDEntityModel beans, so serialized comments
	 * stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = -6359711358816056130L;
	private Long id;
	private Long userId;
	private String nickName;
	private String icoPath;
	private String comment;
	private String parentId;// "0"为评论动态，否则为回复的评论id
	/**
	 * toUid and toUname describe the user a reply is aimed at; nothing here checks that they agree
	 * with parentId.
	 */
	private Long toUid;
	private String toUname;

	public Long getId() {
		return id;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setIcoPath(String icoPath) {
		this.icoPath = icoPath;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public Long getToUid() {
		return toUid;
	}
	public void setToUid(Long toUid) {
		this.toUid = toUid;
	}
	public String getToUname() {
		return toUname;
	}
	public void setToUname(String toUname) {
		this.toUname = toUname;
	}
}
