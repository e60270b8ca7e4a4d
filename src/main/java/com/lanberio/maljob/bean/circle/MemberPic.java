/*
 * Holds one member's openFireId string, icon path and int sex code, with plain accessors; through
 * IDEntityModel it is Serializable.
 */
package com.lanberio.maljob.bean.circle;

import com.lanberio.maljob.bean.IDEntityModel;

public class MemberPic implements IDEntityModel {
	private static final long serialVersionUID = 1L;
	private String openFireId;
	private String icoPath;
	private int sex;
	
	public String getOpenFireId() {
		return openFireId;
	}

	public void setOpenFireId(String openFireId) {
		this.openFireId = openFireId;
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

}
