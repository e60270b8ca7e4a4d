/*
 * Keeps friend profiles in the im_friend table of the database named after the logged-in user's
 * id, and cleans up related data when a friend is removed. One cached instance holds the DBManager
 * and a Context, and saves are upserts keyed by friendId. getFriend lists rows by msgtime and can
 * attach each friend's unread count from ChatMsgManager. The three-argument deleteFriend removes
 * the im_friend_relationship row, after optionally clearing chat history through ChatMsgManager
 * and greetings through GreetingMsgManager.
 */
package com.lanberio.maljob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanberio.core.tools.DownImgAndVoice;
import com.lanberio.maljob.bean.circle.UserFriend;
import com.lanberio.maljob.ui.AppContext;

import java.util.List;

/**
 * 好友列表处理
 *
 */
public class FriendManager{
	private static FriendManager	manageFriend	= null;
	private static DBManager		manager			= null;
	/**
	 * Kept so later calls can reach the ChatMsgManager and GreetingMsgManager singletons.
	 */
	private Context context;
	private String databaseName;

	private FriendManager(Context context) {
		if (AppContext.getInstance().getLoginUserInfo() != null) {
			databaseName = AppContext.getInstance().getLoginUserInfo().getUserId().toString();
		}
		manager = DBManager.getInstance(context, databaseName);
		this.context=context;
	}

	public static FriendManager getInstance(Context context) {
		if (manageFriend == null) {
			manageFriend = new FriendManager(context);
		}
		return manageFriend;
	}
	
	public void destroy(){
		manageFriend = null;
		manager = null;
	}

	/**
	 * Updates the row with this friendId first and inserts only when no row matched, so repeated
	 * saves of friendId 42 keep a single row keyed by the text "42". DownImgAndVoice.downImage is
	 * called on every save before the write, and its return value becomes avatar_file.
	 */
	public void saveOrUpdateFriend(UserFriend user) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("name", user.getName());
		contentValues.put("openFireId", user.getOpenFireId());
		contentValues.put("remark",user.getRemark());
		contentValues.put("avatar",user.getAvatar());
		String fileName = DownImgAndVoice.downImage(user.getAvatar(), user.getName());
		contentValues.put("avatar_file", fileName);
		contentValues.put("sex", user.getSex());
		contentValues.put("isDelete", user.getIsDelete());
		contentValues.put("duty", user.getDuty());
		contentValues.put("signature", user.getSignature());
		String id = String.valueOf(user.getFriendId());
		// Writes to im_friend, created in DataBaseHelper.onCreate.
		int dataSize = st.update("im_friend", contentValues, "friendId=?", new String[] { id });
		if (dataSize == 0) {
			// friendId is added only for the insert, because the update already matched on it.
			contentValues.put("friendId", id);
			st.insert("im_friend", contentValues);
		}
	}
	/**
	 * friends must not be null; an empty list writes nothing.
	 */
	public void saveAllFriend(List<UserFriend> friends) {
		int size = friends.size();
		for (int i = 0; i < size; i++) {
			saveOrUpdateFriend(friends.get(i));
		}
	}
	/**
	 * Changes an existing row only; an unknown friendId updates nothing and inserts no row.
	 */
	public void updateRemark(long friendId,String remark){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("remark", remark);
		st.update("im_friend", contentValues, "friendId=?", new String[] { friendId+"" });
	}

	/**
	 * Follows the same update-only rule; msgtime drives the order in getFriend.
	 */
	public void updateMsgTime(String userId, String time) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("msgtime", time);
		st.update("im_friend", contentValues, "friendId=?", new String[] { userId });
	}

	public List<UserFriend> getFriend() {
		return getFriend(true);
	}

	public List<UserFriend> getFriend(final boolean isQuery) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, true);
		List<UserFriend> list = st.queryForList(new SQLiteTemplate.RowMapper<UserFriend>() {

			@Override
			public UserFriend mapRow(Cursor cursor, int index) {
				UserFriend msg = new UserFriend();
				msg.setFriendId(cursor.getLong(cursor.getColumnIndex("friendId")));
				msg.setOpenFireId(cursor.getLong(cursor.getColumnIndex("openFireId")));
				msg.setName(cursor.getString(cursor.getColumnIndex("name")));
				msg.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				msg.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
				msg.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				msg.setAvatorFile(cursor.getString(cursor.getColumnIndex("avatar_file")));
				msg.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
				msg.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
				msg.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
				if (isQuery) {
					msg.unReadCount = ChatMsgManager.getInstance(context).getCountNotReadMessage(
							msg.getOpenFireId() + "@im-host.example");
				}
				return msg;
			}
		}, "im_friend", null, null, null, null, null, "msgtime DESC", null);
		return list;
	}

	/**
	 * Maps the same columns as getFriend but leaves unReadCount unset.
	 */
	public UserFriend getFriendById(String userId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		UserFriend uf = st.queryForObject(new SQLiteTemplate.RowMapper<UserFriend>() {

			@Override
			public UserFriend mapRow(Cursor cursor, int index) {
				UserFriend msg = new UserFriend();
				msg.setFriendId(cursor.getLong(cursor.getColumnIndex("friendId")));
				msg.setOpenFireId(cursor.getLong(cursor.getColumnIndex("openFireId")));
				msg.setName(cursor.getString(cursor.getColumnIndex("name")));
				msg.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				msg.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
				msg.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				msg.setAvatorFile(cursor.getString(cursor.getColumnIndex("avatar_file")));
				msg.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
				msg.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
				msg.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
				return msg;
			}
		}, "select * from im_friend where friendId=?", new String[] { userId });
		return uf;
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
		// The row is kept; only isDelete is set to 0.
		contentValues.put("isDelete", 0);
		st.update("im_friend", contentValues, "friendId=?", new String[] { friendId });
	}
	
	public int deleteAllFriend(){
		return SQLiteTemplate.getInstance(manager, false).deleteAll("im_friend");
	}

	public int deleteFriend(long friendId,String OpenFireId, boolean clear) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		if (clear) {
			// 删除聊天记录
			ChatMsgManager.getInstance(context).delChatHisWithSb(OpenFireId + "@im-host.example");
			deleteGreeting(friendId);
		}
		return st.deleteByField("im_friend_relationship", "friendId", friendId+"");
	}
	public void deleteGreeting(long friendId){
		GreetingMsgManager.getInstance(context).delete(friendId);
	}
	/**
	 * Unlike destroy, this leaves manageFriend set, so getInstance keeps returning this instance
	 * with a null manager.
	 */
	public void closeDb(){
		manager = null;
	}
}
