/*
 * Mutable row with the company's ids and name, two avatar fields, the message text, its time and
 * type, and read and delete flags; every field except avatar_file has a getter.
 */
package com.lanberio.maljob.bean.humanmsg;

/**
 * Latest chat line with one company, kept in the local database.
 */
public class CompanyChat {
	/**
	 * Both ids are primitive longs, so an unset id is 0; openFireId is numeric here but a String
	 * in Applypeoples and Member.
	 */
	private long companyId;
	private long openFireId;
	private String companyName;
	private String avatar;
	private String avatar_file;
	private String content;
	/**
	 * msgtime is text, so ordering by time depends on its format.
	 */
	private String msgtime;
	/**
	 * isRead, isDelete and msgType are ints with no range checks, and they read 0 until set.
	 */
	private int isRead;
	private int isDelete;
	private int msgType;

	public long getCompanyId() {
		return companyId;
	}
	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}
	public long getOpenFireId() {
		return openFireId;
	}
	public void setOpenFireId(long openFireId) {
		this.openFireId = openFireId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setAvatar_file(String avatar_file) {
		this.avatar_file = avatar_file;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMsgtime() {
		return msgtime;
	}
	public void setMsgtime(String msgtime) {
		this.msgtime = msgtime;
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
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
