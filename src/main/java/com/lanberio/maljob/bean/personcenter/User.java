/*
 * Profile bean whose display fields are mutable. userId, username and openFireId have getters
 * only, so they keep whatever the loader set. Skills are held as two parallel comma-separated
 * strings rather than a list. Joined groups are held as a list of room ids.
 */
package com.lanberio.maljob.bean.personcenter;

import java.util.List;

/**
 * The logged-in user or another user's profile.
 */
public class User {
	/**
	 * userId is a boxed Long and can be null. openFireId below is a primitive long that defaults
	 * to 0.
	 */
	private Long userId;
	private String username;
	private String nickName;
	private String avatar;
	private int sex;
	private String signature;
	private String address;// 所在城市
	private String duty;// 职位
	private String birthday;
	/**
	 * skillId and skillName must stay aligned item by item. Updating one without the other breaks
	 * the pairing between ids and names.
	 */
	private String skillId;// 技能id，逗号分隔
	private String skillName;// 技能名，逗号分隔
	/**
	 * The chat login name: XmppConnectionManager.loginChat logs in with String.valueOf of this
	 * value.
	 */
	private long openFireId;
	private int isIntegrity;// 1资料完整
	private int off;// 自动投递的设置，0为开启
	private int zoneFlag;// 空间公开的设置，0为公开
	/**
	 * After login, loginChat joins each of these rooms. A null list joins none.
	 */
	private List<String> roomIds;// 已加入的群

	public Long getUserId() {
		return userId;
	}
	public String getUsername() {
		return username;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDuty() {
		return duty;
	}
	public void setDuty(String duty) {
		this.duty = duty;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getSkillId() {
		return skillId;
	}
	public void setSkillId(String skillId) {
		this.skillId = skillId;
	}
	public String getSkillName() {
		return skillName;
	}
	public void setSkillName(String skillName) {
		this.skillName = skillName;
	}
	public long getOpenFireId() {
		return openFireId;
	}
	public int getIsIntegrity() {
		return isIntegrity;
	}
	public void setIsIntegrity(int isIntegrity) {
		this.isIntegrity = isIntegrity;
	}
	public int getOff() {
		return off;
	}
	public void setOff(int off) {
		this.off = off;
	}
	public int getZoneFlag() {
		return zoneFlag;
	}
	public void setZoneFlag(int zoneFlag) {
		this.zoneFlag = zoneFlag;
	}
	public List<String> getRoomIds() {
		return roomIds;
	}
	public void setRoomIds(List<String> roomIds) {
		this.roomIds = roomIds;
	}
}
