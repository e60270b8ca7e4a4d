/*
 * Bundles one ChatGroup room with its list of Pics and its list of MemberPic members; each field
 * is null until its setter is called.
 */
package com.lanberio.maljob.bean.circle;

import com.lanberio.maljob.bean.IDEntityModel;

import java.util.List;

public class RoomDetail implements IDEntityModel {
	private static final long serialVersionUID = 1L;
	private ChatGroup room;
	private List<Pics> pics;
	private List<MemberPic> memberList;
	
	public ChatGroup getRoom() {
		return room;
	}

	public void setRoom(ChatGroup room) {
		this.room = room;
	}

	public List<Pics> getPics() {
		return pics;
	}

	public void setPics(List<Pics> pics) {
		this.pics = pics;
	}

	public List<MemberPic> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<MemberPic> memberList) {
		this.memberList = memberList;
	}
	
}
