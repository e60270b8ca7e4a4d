/*
 * Groups chat rooms for one screen into three ChatGroup lists (suggested, created by me, joined),
 * each paired with a has-flag and a title string, plus a separate groupCount. Nothing here links a
 * list to its flag, title or count: each value is stored exactly as a setter gives it, and a list
 * stays null until it is set.
 */
package com.lanberio.maljob.bean.circle;

import com.lanberio.maljob.bean.IDEntityModel;

import java.util.List;

public class ChatGroups implements IDEntityModel {
	/**
	 * The same serialVersionUID value also appears in News, UserFriend and CompDetail; it only has
	 * to stay stable within each class for serialized data to load.
	 */
	private static final long serialVersionUID = -6359711358816056130L;
	/**
	 * Stored as given, not computed from the sizes of the three lists, so it can differ from their
	 * total.
	 */
	private int groupCount;
		private List<ChatGroup> suggesRooms;//推荐
	private List<ChatGroup> myRooms;//我建的
	private List<ChatGroup> joinRooms;//我加入的
	/**
	 * All three flags start false, and setting a list never updates its flag, so a caller filling
	 * a list must also set the matching flag.
	 */
	private boolean hasSugges=false;
	private boolean hasmyRooms=false;
	private boolean hasjoinRooms=false;
	private String suggestitle;
	private String myRoomstitle;
	private String joinRoomstitle;
	
	public List<ChatGroup> getSuggesRooms() {
		return suggesRooms;
	}

	public void setSuggesRooms(List<ChatGroup> suggesRooms) {
		this.suggesRooms = suggesRooms;
	}

	public List<ChatGroup> getMyRooms() {
		return myRooms;
	}

	public void setMyRooms(List<ChatGroup> myRooms) {
		this.myRooms = myRooms;
	}

	public List<ChatGroup> getJoinRooms() {
		return joinRooms;
	}

	public void setJoinRooms(List<ChatGroup> joinRooms) {
		this.joinRooms = joinRooms;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	public String getSuggestitle() {
		return suggestitle;
	}

	public void setSuggestitle(String suggestitle) {
		this.suggestitle = suggestitle;
	}

	public String getMyRoomstitle() {
		return myRoomstitle;
	}

	public void setMyRoomstitle(String myRoomstitle) {
		this.myRoomstitle = myRoomstitle;
	}

	public String getJoinRoomstitle() {
		return joinRoomstitle;
	}

	public void setJoinRoomstitle(String joinRoomstitle) {
		this.joinRoomstitle = joinRoomstitle;
	}

	public boolean isHasSugges() {
		return hasSugges;
	}

	public void setHasSugges(boolean hasSugges) {
		this.hasSugges = hasSugges;
	}

	public boolean isHasmyRooms() {
		return hasmyRooms;
	}

	public void setHasmyRooms(boolean hasmyRooms) {
		this.hasmyRooms = hasmyRooms;
	}

	public boolean isHasjoinRooms() {
		return hasjoinRooms;
	}

	public void setHasjoinRooms(boolean hasjoinRooms) {
		this.hasjoinRooms = hasjoinRooms;
	}
}
