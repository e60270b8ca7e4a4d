/*
 * Records who liked a post (user id, nick name, icon and sex), with setters for every field except
 * sex.
 */
package com.lanberio.maljob.bean.circle;

import com.lanberio.maljob.bean.IDEntityModel;

/**
 * A like (赞) on a friend-circle post.
 */
public class NewsZan implements IDEntityModel {
	/**
	 * The same serialVersionUID is used by the other IDEntityModel beans; each class still checks
	 * its own serialized form against it.
	 */
	private static final long serialVersionUID = -6359711358816056130L;
	private Long userId;
	private String nickName;
	private String icoPath;
	private int sex;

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
	public String getIcoPath() {
		return icoPath;
	}
	public void setIcoPath(String icoPath) {
		this.icoPath = icoPath;
	}
	public int getSex() {
		return sex;
	}
}
