/*
 * Mutable company summary with the id, name, avatar and the HR user's chat id, each with a getter
 * and setter.
 */
package com.lanberio.maljob.bean.humanmsg;

import com.lanberio.maljob.bean.IDEntityModel;

public class CompanyInfor implements IDEntityModel {
	private static final long serialVersionUID = -6359711358816056130L;
	private Long companyId;
	private String companyName;
	private String avatar;
	/**
	 * hrOpenFireId is a Long here, while HrNews keeps the same field as a String, so moving the
	 * value between them needs a conversion.
	 */
	private Long hrOpenFireId;

	public Long getCompanyId() {
		return companyId;
	}
	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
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
	public Long getHrOpenFireId() {
		return hrOpenFireId;
	}
	public void setHrOpenFireId(Long hrOpenFireId) {
		this.hrOpenFireId = hrOpenFireId;
	}
}
