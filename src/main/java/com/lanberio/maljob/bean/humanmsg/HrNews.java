/*
 * Invitation with company, position, salary, address, contact person and interview time; only
 * isNew and confirm have setters.
 */
package com.lanberio.maljob.bean.humanmsg;

import com.lanberio.maljob.bean.IDEntityModel;

/**
 * An interview invitation from a company.
 */
public class HrNews implements IDEntityModel {
	private static final long serialVersionUID = -6359711358816056130L;
	/**
	 * id is the invitation's own key, separate from userId and companyId.
	 */
	private Long id;
	private Long userId;
	private Long companyId;
	private String companyName;
	private String title;
	private String typeName;
	private String positionName;
	private String salar;
	private String address;
	private String phone;
	private String nickName;
	private String hrAvatar;
	/**
	 * hrOpenFireId is text here but a Long in CompanyInfor.
	 */
	private String hrOpenFireId;
	private String intervieTime;// 面试时间
	private int isNew;// 1未读
	private int confirm;// 0待处理，1已接受，2已拒绝

	public Long getId() {
		return id;
	}
	public Long getUserId() {
		return userId;
	}
	public Long getCompanyId() {
		return companyId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getTitle() {
		return title;
	}
	public String getTypeName() {
		return typeName;
	}
	public String getPositionName() {
		return positionName;
	}
	public String getSalar() {
		return salar;
	}
	public String getAddress() {
		return address;
	}
	public String getPhone() {
		return phone;
	}
	public String getNickName() {
		return nickName;
	}
	public String getHrAvatar() {
		return hrAvatar;
	}
	public String getHrOpenFireId() {
		return hrOpenFireId;
	}
	public String getIntervieTime() {
		return intervieTime;
	}
	public int getIsNew() {
		return isNew;
	}
	/**
	 * Any int is stored; nothing limits the value to the unread marker noted on the field.
	 */
	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
	public int getConfirm() {
		return confirm;
	}
	/**
	 * Accepts any int; nothing here limits it to the three states noted on the field.
	 */
	public void setConfirm(int confirm) {
		this.confirm = confirm;
	}
}
