/*
 * Serializable holder for one member's picture data: an openFireId string, an icon path and an int
 * sex code, each read and written through paired accessors.
 */
package com.lanberio.maljob.bean.jobfriends;

import com.lanberio.maljob.bean.IDEntityModel;

public class MemberPic implements IDEntityModel{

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
