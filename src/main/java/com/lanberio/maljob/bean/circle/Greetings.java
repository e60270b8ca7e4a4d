package com.lanberio.maljob.bean.circle;

/**
 * Read-only greeting from one user: the sender's id, name, avatar and sex, the message and an int
 * actionType whose values are not interpreted here.
 */
public class Greetings {
	private Long userId;
	private String userName;
	private String avatar;
	private int sex;
	private String message;
	private int actionType;

	public Long getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getAvatar() {
		return avatar;
	}
	public int getSex() {
		return sex;
	}
	public String getMessage() {
		return message;
	}
	public int getActionType() {
		return actionType;
	}
}
