/*
 * Serializable container for the chat group lists shown together: suggested, own and joined rooms,
 * each with its own title string and has-flag, plus a total group count. The lists, titles and
 * flags are independent fields with plain accessors, so this class keeps no link between a list
 * and its flag or between the lists and groupCount.
 */
package com.lanberio.maljob.bean.jobfriends;

import com.lanberio.maljob.bean.IDEntityModel;

import java.util.List;

public class ChatGroups implements IDEntityModel{
	/**
	 * Changing this value stops previously serialized instances of this class from deserializing.
	 */
	private static final long serialVersionUID = -6359711358816056130L;
	private List<ChatGroup> suggesRooms;
	private List<ChatGroup> myRooms;
	private List<ChatGroup> joinRooms;
	/**
	 * Set only through setGroupCount; it is not computed from the sizes of the three lists.
	 */
	private int groupCount;
	private String suggestitle;
	private String myRoomstitle;
	private String joinRoomstitle;
	/**
	 * The three has-flags start false and change only through their setters, never from the lists.
	 * They can therefore disagree with the lists unless the caller sets both.
	 */
	private boolean hasSugges=false; 
	private boolean hasmyRooms=false; 
	private boolean hasjoinRooms=false; 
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
