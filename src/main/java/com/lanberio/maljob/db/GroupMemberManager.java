/*
 * Keeps a local copy of group members in the group_member table, where a row is identified by its
 * roomId and userId, inside the per-user database the singleton opens. Every write first tries an
 * update on that pair. saveMembers and saveAllMember insert when nothing matched, while
 * updateMembers never inserts. Reads list a room's members either limited to isDelete=0 or
 * filtered by a nickname substring. Deletes drop one room's rows or go through deleteByField with
 * no field.
 */
package com.lanberio.maljob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lanberio.maljob.bean.circle.Member;
import com.lanberio.maljob.ui.AppContext;

import java.util.List;

public class GroupMemberManager  {
	private static GroupMemberManager memberManager = null;
	private static DBManager manager = null;
	private String databaseName;
	/**
	 * databaseName stays null without a logged-in user, and getInstance keeps rebuilding the
	 * instance until it is set.
	 */
	private GroupMemberManager(Context context){
		if (AppContext.getInstance().getLoginUserInfo()!=null) {
			databaseName = AppContext.getInstance().getLoginUserInfo().getUserId().toString();
		}
		manager = DBManager.getInstance(context, databaseName);
	}
	
	public static GroupMemberManager getInstance(Context context){
		if(memberManager==null||memberManager.databaseName==null){
			memberManager = new GroupMemberManager(context);
		}
		return memberManager;
	}
	public void destroy(){
		memberManager = null;
		manager = null;
	}

      /***
       * 更新旧的群成员的基本信息
       */
	public  void updateMembers(Member member) {
		// Only a row already stored for this room and user changes; a member with no stored row is
		// not written at all.
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put("icoPath", member.getIcoPath());
		values.put("nickName", member.getNickName());
		values.put("signature", member.getSignature());
		values.put("id", member.getId());
		values.put("userId", member.getUserId());
		values.put("roomId", member.getRoomId());
		values.put("openFireId", member.getOpenFireId());	
		values.put("sex", member.getSex());
		
		// The numeric userId becomes a string so it can be bound as a where argument.
		String id = String.valueOf(member.getUserId());
		String roomIds = member.getRoomId();
		int index = st.update("group_member", values, "roomId=? and userId=? ", new String[]{
							roomIds,id });
		Log.d("test", index+"");
	}

	public  void saveMembers(Member member) {
		// Acts as an upsert: update by roomId and userId first, then insert only if no row
		// changed. For example, user 42 not yet stored in room r1 makes the update return 0, so
		// one row is inserted.
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put("icoPath", member.getIcoPath());
		values.put("nickName", member.getNickName());
		values.put("signature", member.getSignature());
		values.put("id", member.getId());
		values.put("userId", member.getUserId());
		values.put("roomId", member.getRoomId());
		values.put("openFireId", member.getOpenFireId());	
		values.put("sex", member.getSex());
		
		
		String roomIds = member.getRoomId();
		int index = st.update("group_member", values, "roomId=? and userId=? ", new String[]{
							roomIds , member.getUserId()+"" });
		if (index==0) {
			st.insert("group_member", values);
		}
	}
	
	public void saveAllMember(List<Member> members){
		// A null list is ignored and an empty list does nothing. Otherwise each member runs its
		// own update-then-insert through saveMembers.
		if (members==null) {
			return ;
		}
		for (int i = 0; i < members.size(); i++) {
			saveMembers(members.get(i));
		}
		
	}

	public List<Member>  getMembers(String roomId) {
		// Returns only rows with isDelete=0. Neither write method in this class sets isDelete, so
		// those rows depend on the column's stored value.
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		List<Member> chatlist = st.queryForList(new SQLiteTemplate.RowMapper<Member>() {
			@Override
			public Member mapRow(Cursor cursor, int index) {
				Member msg = new Member();
				msg.setIcoPath(cursor.getString(cursor.getColumnIndex("icoPath")));
				msg.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				msg.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
				msg.setId(cursor.getLong(cursor.getColumnIndex("id")));
				msg.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
				msg.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
				msg.setOpenFireId(cursor.getString(cursor.getColumnIndex("openFireId")));
				msg.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
				return msg;
			}
		}, "group_member", null, "roomId=? and isDelete=0", new String[]{ roomId+"" }, null, null, null, null);
		return chatlist;
	}
	
	/***
	 * 群内搜索,通过昵称搜索
	 * @param roomId
	 * @param key
	 * @return
	 */
	public List<Member>  getMembers(String roomId ,String key) {
		// The key is wrapped in % on both sides, so "an" matches "Dana", and % or _ inside the key
		// act as LIKE wildcards. A null key becomes "%null%". Unlike the room listing, this search
		// does not filter on isDelete.
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		List<Member> chatlist = st.queryForList(new SQLiteTemplate.RowMapper<Member>() {
			@Override
			public Member mapRow(Cursor cursor, int index) {
				Member msg = new Member();
				msg.setIcoPath(cursor.getString(cursor.getColumnIndex("icoPath")));
				msg.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				msg.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
				msg.setId(cursor.getLong(cursor.getColumnIndex("id")));
				msg.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
				msg.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
				msg.setOpenFireId(cursor.getString(cursor.getColumnIndex("openFireId")));
				msg.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
				return msg;
			}
		}, "group_member", null,  "roomId=? and nickName like ?", new String[]{ roomId+"", "%" + key + "%" }, null, null, null, null);
		return chatlist;
	}
	
	/**
	 * 删除群成员信息库的某一群里的成员
	 * @param roomIds xmpp中的roomId;
	 * @return
	 */
	public int delete(String roomIds){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Removes every member row stored for the given room id.
		return st.deleteByField("group_member", "roomId", roomIds+"");
	}
	
	/***
	 * 删除所有群成员信息
	 * @return
	 */
	public int deleteAllMember(){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		return st.deleteByField("group_member", null, null);
	}

}
