/*
 * Holds one set of filter choices: a sex code with its label, an age label and key, a duty with
 * its id, and an address with its id. The only constructor assigns all eight fields, so the field
 * initializers are never seen and a null argument replaces the default.
 */
package com.lanberio.maljob.bean.found;

import com.lanberio.maljob.bean.IDEntityModel;

public class ShakeSet implements IDEntityModel{

	private static final long serialVersionUID = 1L;

	private int sexType = 0;// 性别选择，0：全部 1：男，2：女,3：保密	
	private String sexName = "";
	private String ageName = "";// 0：全部   年龄选择
	private String ageKey = "";// 0：全部   年龄key值
	private String duty = "";// 目前职业
	/**
	 * Both ids are boxed Longs, so they can hold null when the constructor is given null.
	 */
	private Long dutyId = 0L;// 目前职业ID
	private String address = "";// 住址
	private Long addressId = 0L;// 住址Id

	/**
	 * The arguments are positional and several share the String type. Swapping ageName and ageKey,
	 * for example, still compiles and stores each value in the other field.
	 */
	public ShakeSet(int sexType,String sexName, String ageName, String ageKey, String duty, Long dutyId, String address,	Long addressId) {
		this.sexType = sexType;
		this.sexName = sexName;
		this.ageName = ageName;
		this.ageKey = ageKey;
		this.duty = duty;
		this.dutyId = dutyId;
		this.address = address;
		this.addressId = addressId;
	}
	
	
	public int getSexType() {
		return sexType;
	}

	public void setSexType(int sexType) {
		this.sexType = sexType;
	}

	public String getSexName() {
		return sexName;
	}

	public void setSexName(String sexName) {
		this.sexName = sexName;
	}

	public String getAgeName() {
		return ageName;
	}

	public void setAgeName(String ageName) {
		this.ageName = ageName;
	}

	public String getAgeKey() {
		return ageKey;
	}

	public void setAgeKey(String ageKey) {
		this.ageKey = ageKey;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public Long getDutyId() {
		return dutyId;
	}

	public void setDutyId(Long dutyId) {
		this.dutyId = dutyId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Long getAddressId() {
		return addressId;
	}

	public void setAddressId(Long addressId) {
		this.addressId = addressId;
	}

	
}
