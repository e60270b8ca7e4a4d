/*
 * Records friendship state in the friendId and isDelete columns of im_friend_relationship, using
 * the same cached instance bound to the logged-in user's database as the other managers. Saves are
 * upserts that write isDelete, and isFriends reads it back and treats "1" as a friend. Deletions
 * either set isDelete to 0 or remove the row, optionally clearing chat history through
 * ChatMsgManager first.
 */
package com.lanberio.maljob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanberio.maljob.bean.circle.UserFriend;
import com.lanberio.maljob.ui.AppContext;

import java.util.List;

/**
 * 新的朋友处理
 *
 */
public class FriendsManager {
	private static FriendsManager	friendManager = null;
	private static DBManager		manager		  = null;
	private Context context;
	private String databaseName;

	private FriendsManager(Context context) {
		if (AppContext.getInstance().getLoginUserInfo() != null) {
			databaseName = AppContext.getInstance().getLoginUserInfo().getUserId().toString();
		}
		manager = DBManager.getInstance(context, databaseName);
		this.context = context;
	}

	public static FriendsManager getInstance(Context context) {
		if (friendManager == null) {
			friendManager = new FriendsManager(context);
		}
		return friendManager;
	}
	
	public void destroy(){
		friendManager = null;
		manager = null;
	}

	public void saveOrUpdateFriend(UserFriend user) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("isDelete", user.getIsDelete());
		String id = String.valueOf(user.getFriendId());
		int dataSize = st.update("im_friend_relationship", contentValues, "friendId=?", new String[] { id });
		if (dataSize == 0) {
			contentValues.put("friendId", id);
			st.insert("im_friend_relationship", contentValues);
		}
	}

	/**
	 * isDelete goes in as the given text, and getFriendById reads it back with getInt. So "1"
	 * round-trips to "1", and isFriends then reports a friend.
	 */
	public void saveOrUpdateFriend(String friendId,String isDelete) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("isDelete", isDelete);
		String id = String.valueOf(friendId);
		int dataSize = st.update("im_friend_relationship", contentValues, "friendId=?", new String[] { id });
		if (dataSize == 0) {
			contentValues.put("friendId", id);
			st.insert("im_friend_relationship", contentValues);
		}
	}

	public void saveAllFriend(List<UserFriend> friends) {
		int size = friends.size();
		for (int i = 0; i < size; i++) {
			saveOrUpdateFriend(friends.get(i));
		}
	}

	public List<String> getFriend() {
		return getFriend(true);
	}

	/**
	 * Returns every friendId, whatever its isDelete, in no fixed order, since no orderBy is
	 * passed.
	 */
	public List<String> getFriend(final boolean isQuery) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, true);
		List<String> list = st.queryForList(new SQLiteTemplate.RowMapper<String>() {

			@Override
			public String mapRow(Cursor cursor, int index) {
				return String.valueOf(cursor.getLong(cursor.getColumnIndex("friendId")));
			}
		}, "im_friend_relationship", null, null, null, null, null, null, null);
		return list;
	}

	/**
	 * Returns the matching row's isDelete as text, such as "1", rather than any friend data.
	 */
	public String getFriendById(String userId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		String uf = st.queryForObject(new SQLiteTemplate.RowMapper<String>() {

			@Override
			public String mapRow(Cursor cursor, int index) {
				return String.valueOf(cursor.getInt(cursor.getColumnIndex("isDelete")));
			}
		}, "select * from im_friend_relationship where friendId=?", new String[] { userId });
		return uf;
	}

	/**
	 * A null result or any value other than "1" gives false. After saveOrUpdateFriend("42", "1")
	 * this returns true, and after deleteFriend("42") it returns false.
	 */
	public boolean isFriends(String friendId) {
		String type = getFriendById(friendId);
		if (type != null && type.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	public int deleteFriend(long friendId,String OpenFireId) {
		return deleteFriend(friendId,OpenFireId, true);
	}
	/**
	 * 更新自己好友状态    isDelete
	 * @param friendId
	 */
	public void deleteFriend(final String friendId){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		// Keeps the row, so a later saveOrUpdateFriend can set isDelete back.
		contentValues.put("isDelete", 0);
		st.update("im_friend_relationship", contentValues, "friendId=?", new String[] { friendId });
	}
	
	public int deleteAllFriend(){
		return SQLiteTemplate.getInstance(manager, false).deleteAll("im_friend_relationship");
	}

	public int deleteFriend(long friendId,String OpenFireId, boolean clear) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		if (clear) {
			// 删除聊天记录
			ChatMsgManager.getInstance(context).delChatHisWithSb(OpenFireId + "@im-host.example");
		}
		return st.deleteByField("im_friend_relationship", "friendId", friendId+"");
	}

	/**
	 * Leaves friendManager set, unlike destroy.
	 */
	public void closeDb(){
		manager = null;
	}
}
