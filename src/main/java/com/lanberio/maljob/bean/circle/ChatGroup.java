/*
 * Holds a group's room id, name, icon, description, city and member cap together with the owner's
 * profile; it has getters only, so nothing here can change a group once it is built.
 */
package com.lanberio.maljob.bean.circle;

import com.lanberio.maljob.bean.IDEntityModel;

/**
 * Chat group (room) with its owner; passed to the group screens as a Serializable extra.
 */
public class ChatGroup implements IDEntityModel {
	/**
	 * The fixed serialVersionUID keeps serialized copies readable while the fields stay
	 * compatible; the same value appears in several other beans here.
	 */
	private static final long serialVersionUID = -6359711358816056130L;
	private String roomId;
	private String name;
	private String icoPath;
	private String describle;
	/**
	 * cityId is a Long and reads null when the group has no city.
	 */
	private Long cityId;
	private String cityName;
	/**
	 * maxUsers is text, not a number, so callers must parse it before comparing it with a member
	 * count.
	 */
	private String maxUsers;// 群的人数上限
	private Long userId;// 群主
	private String nickName;
	private String avatar;
	private String openFireId;
	private int sex;

	public String getRoomId() {
		return roomId;
	}
	public String getName() {
		return name;
	}
	public String getIcoPath() {
		return icoPath;
	}
	public String getDescrible() {
		return describle;
	}
	public Long getCityId() {
		return cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public String getMaxUsers() {
		return maxUsers;
	}
	public Long getUserId() {
		return userId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getOpenFireId() {
		return openFireId;
	}
	public int getSex() {
		return sex;
	}
}
