/*
 * Holds one join request, with the applicant's profile, the target group, the request text and
 * three int status fields, all through plain getters and setters.
 */
package com.lanberio.maljob.bean.circle;

/**
 * A request to join a chat group, kept in the local database.
 */
public class Applypeoples {
	/**
	 * userId is a Long, so an applicant without an id stays null rather than 0.
	 */
	private Long userId;
	private String userName;
	private String avatar;
	private int sex;
	/**
	 * openFireId is kept as text here, while CompanyChat stores its openFireId as a long.
	 */
	private String openFireId;
	private String groupId;
	private String groupName;
	private String message;// 申请信息
	/**
	 * isAgree, isRead and isDelete are plain ints that read 0 until they are set; no range is
	 * enforced here.
	 */
	private int isAgree;
	private int isRead;
	private int isDelete;

	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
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
	public String getOpenFireId() {
		return openFireId;
	}
	public void setOpenFireId(String openFireId) {
		this.openFireId = openFireId;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getIsAgree() {
		return isAgree;
	}
	public void setIsAgree(int isAgree) {
		this.isAgree = isAgree;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public int getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}
}
