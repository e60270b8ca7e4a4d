/*
 * Read-only list entry for a nearby user, with profile text and distance.
 */
package com.lanberio.maljob.bean.circle;

public class ThePeopleNearby {
	private Long userId;
	private String name;
	private String avatar;
	private int sex;
	private String signature;
	private String duty;
	/**
	 * StringUtils.getDistance formats this value: 0.5 gives "500m" and 3.0 gives "3.0km".
	 */
	private float km;// 距离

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
	public String getDuty() {
		return duty;
	}
	public float getKm() {
		return km;
	}
}
