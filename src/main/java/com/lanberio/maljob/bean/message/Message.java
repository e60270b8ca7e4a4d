/*
 * Mutable bean with a getter and setter for every field and no other behaviour. The flags are ints
 * rather than booleans, so callers compare them against numeric codes; show is the only boolean.
 */
package com.lanberio.maljob.bean.message;

/**
 * One row of the message list.
 */
public class Message {
	/**
	 * id is a primitive int, so an unset id reads as 0, never null.
	 */
	private int id;
	/**
	 * userId and roomId are strings, unlike the Long userId in User, so a value copied from User
	 * has to be converted.
	 */
	private String userId;
	private String roomId;
	private String title;
	private String content;
	private String url;
	private String time;
	private int kind;
	private int number;
	/**
	 * isRead, isDelete, ishandle and istop are int codes whose values are set by whatever fills
	 * the row.
	 */
	private int isRead;
	private int isDelete;
	private int ishandle;
	private int istop;
	/**
	 * show defaults to false for a newly built row.
	 */
	private boolean show;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getRoomId() {
		return roomId;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public int getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}
	public int getIshandle() {
		return ishandle;
	}
	public void setIshandle(int ishandle) {
		this.ishandle = ishandle;
	}
	public int getIstop() {
		return istop;
	}
	public void setIstop(int istop) {
		this.istop = istop;
	}
	public boolean isShow() {
		return show;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
}
