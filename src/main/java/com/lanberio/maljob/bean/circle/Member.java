/*
 * Mutable record of one group member, holding its own id, the user id, the room it belongs to and
 * the profile fields shown for it, each with a getter and setter.
 */
package com.lanberio.maljob.bean.circle;

/**
 * Member of a chat group.
 */
public class Member {
	/**
	 * id and userId are primitive longs, so a missing value reads as 0 rather than null, unlike
	 * the Long userId in ChatGroup.
	 */
	private long id;
	private long userId;
	/**
	 * roomId is a String, the same type as ChatGroup's roomId.
	 */
	private String roomId;
	private String nickName;
	private String icoPath;
	private int sex;
	private String signature;
	private String openFireId;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getRoomId() {
		return roomId;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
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
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getOpenFireId() {
		return openFireId;
	}
	public void setOpenFireId(String openFireId) {
		this.openFireId = openFireId;
	}
}
