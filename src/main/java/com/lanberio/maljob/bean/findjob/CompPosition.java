/*
 * Describes one job posting: its id, int apply and favourite markers, title, position type id and
 * name, address, type, creation time, description, experience, view count, other requirements,
 * salary, status, renew value, and owning company id and name. It implements Serializable directly
 * rather than IDEntityModel, so it cannot be passed where an IDEntityModel is required. Each value
 * is stored exactly as its setter gives it, and string fields without a "" default stay null until
 * set.
 */
package com.lanberio.maljob.bean.findjob;

import java.io.Serializable;

public class CompPosition implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Long, null until set; unboxing it before then throws NullPointerException.
	 */
	private Long id;
	/**
	 * Both markers are ints that default to 0; no shown code gives meaning to other values.
	 */
	private int isApply;
	private int isFavourite;
	private String title="";
	/**
	 * The type id and typeName are independent fields, so changing one does not update the other.
	 */
	private Long positionType;
	private String addressName;//地址
	private int type;
	private String createTime="";
	private String positionDesc="";
	private String expirence="";
	/**
	 * Boxed Long, so it is null, not 0, until set.
	 */
	private Long viewCount;
	private String otherRequire="";
	/**
	 * Salary is kept as text, so a range or a label passes through unchanged.
	 */
	private String salar="";
	private int status;
	/**
	 * companyId and compName are set separately; nothing checks that they refer to the same
	 * company.
	 */
	private Long companyId;
	private int renew;
	private String compName="";
	private String typeName;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public int getIsApply() {
		return isApply;
	}
	public void setIsApply(int isApply) {
		this.isApply = isApply;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Long getPositionType() {
		return positionType;
	}
	public void setPositionType(Long positionType) {
		this.positionType = positionType;
	}
	public String getAddressName() {
		return addressName;
	}
	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Getter for positionDesc; its setter comes after the createTime accessors.
	 */
	public String getPositionDesc() {
		return positionDesc;
	}

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setPositionDesc(String positionDesc) {
		this.positionDesc = positionDesc;
	}
	public String getExpirence() {
		return expirence;
	}
	public void setExpirence(String expirence) {
		this.expirence = expirence;
	}
	public Long getViewCount() {
		return viewCount;
	}
	public void setViewCount(Long viewCount) {
		this.viewCount = viewCount;
	}
	public String getSalar() {
		return salar;
	}
	public void setSalar(String salar) {
		this.salar = salar;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public Long getCompanyId() {
		return companyId;
	}
	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}
	public String getOtherRequire() {
		return otherRequire;
	}
	public void setOtherRequire(String otherRequire) {
		this.otherRequire = otherRequire;
	}
	public int getRenew() {
		return renew;
	}
	public void setRenew(int renew) {
		this.renew = renew;
	}
	public String getCompName() {
		return compName;
	}
	public void setCompName(String compName) {
		this.compName = compName;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public int getIsFavourite() {
		return isFavourite;
	}
	public void setIsFavourite(int isFavourite) {
		this.isFavourite = isFavourite;
	}
}
