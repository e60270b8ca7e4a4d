/*
 * Comment entry with read-write text fields. sex and type are read-only.
 */
package com.lanberio.maljob.bean.personcenter;

public class Comment {
	private String userPic;
	private String nikeName;
	private String content;
	private String createTime;
	private String cityName;
	/**
	 * sex and type have no setters, so outside this class they can only be filled by reflective
	 * mapping, such as a JSON parser. Otherwise they stay 0.
	 */
	private int sex;
	private int type;

	public String getUserPic() {
		return userPic;
	}
	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
	public String getNikeName() {
		return nikeName;
	}
	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public int getSex() {
		return sex;
	}
	public int getType() {
		return type;
	}
}
