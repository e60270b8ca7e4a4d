/*
 * Reply that pairs the group owner, as a Member, with the list of members.
 */
package com.lanberio.maljob.bean.circle;

import java.util.List;

public class Members {
	private Member room;// 群主
	private List<Member> memberList;

	public Member getRoom() {
		return room;
	}
	public List<Member> getMemberList() {
		return memberList;
	}
}
