package com.lanberio.maljob.bean.circle;

import com.lanberio.maljob.bean.IDEntityModel;

/**
 * Read-only search result for a user, with id, name, avatar, sex, signature, city name and duty.
 */
public class UserSearch implements IDEntityModel {
	/**
	 * The fixed serialVersionUID keeps serialized copies compatible for as long as these fields
	 * stay the same.
	 */
	private static final long serialVersionUID = -6359711358816056130L;
	private Long userId;
	private String name;
	private String avatar;
	private int sex;
	private String signature;
	private String cityName;
	private String duty;

	public Long getUserId() {
		return userId;
	}
	public String getName() {
		return name;
	}
	public String getAvatar() {
		return avatar;
	}
	public int getSex() {
		return sex;
	}
	public String getSignature() {
		return signature;
	}
	public String getCityName() {
		return cityName;
	}
	public String getDuty() {
		return duty;
	}
}
