/*
 * Keeps the local im_user table of friend profiles for the signed-in account through one shared
 * instance, whose static DBManager is opened under a database named by that user's id. Every read
 * and write gets an SQLiteTemplate from that manager, so getInstance must run first. Calling
 * destroy or closeDb when the login user changes lets the next getInstance reopen under the new
 * id. Saves update by userId and insert when no row matched, and lookups map each column back onto
 * a UserFriend.
 */
package com.lanberio.maljob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanberio.core.tools.DownImgAndVoice;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.circle.UserFriend;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.ui.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 用户表
 * 
 */
public class UserManager {
	/**
	 * Shared instance. getInstance creates it once without locking, so the Context from the first
	 * call is the one kept.
	 */
	private static UserManager friendManager = null;
	private static DBManager manager = null;
	private Context context;
	private String databaseName;

	private UserManager(Context context) {
		// With no logged-in user, databaseName stays null and that null is what
		// DBManager.getInstance receives.
		if (AppContext.getInstance().getLoginUserInfo() != null) {
			this.databaseName = AppContext.getInstance().getLoginUserInfo().getUserId().toString();
		}
		manager = DBManager.getInstance(context, databaseName);
		this.context = context;
	}

	public static UserManager getInstance(Context context) {
		if (friendManager == null) {
			friendManager = new UserManager(context);
		}
		return friendManager;
	}

	/**
	 * Clearing both statics is what lets the next getInstance build a fresh manager for whichever
	 * user is logged in then.
	 */
	public void destroy() {
		friendManager = null;
		manager = null;
	}

	/**
	 * 保存或更新好友
	 * 
	 * @param friend
	 */
	public void saveOrUpdateFriend(UserFriend friend) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("name", friend.getName());
		contentValues.put("openFireId", friend.getOpenFireId());
		// An empty remark is left out so that an update keeps the remark already stored instead of
		// blanking it.
		if (!StringUtils.isEmpty(friend.getRemark())) {
			contentValues.put("remark", friend.getRemark());
		}
		contentValues.put("avatar", friend.getAvatar());
		// avatar_file stores whatever string downImage returns for this avatar and name,
		// recomputed on every save.
		String str = DownImgAndVoice.downImage(friend.getAvatar(), friend.getName());
		contentValues.put("avatar_file", str);
		contentValues.put("sex", friend.getSex());
		contentValues.put("isDelete", friend.getIsDelete());
		contentValues.put("duty", friend.getDuty());
		contentValues.put("signature", friend.getSignature());
		String id = String.valueOf(friend.getFriendId());
		/**
		 * 先按id执行update()，update()返回影响的行数
		 */
		int s = st.update("im_user", contentValues, "userId=?", new String[] { id });
		/**
		 * 如果没有更新的记录，就插入到数据库中
		 */
		if (s == 0) {
			// userId is added only for the insert. The update matches on it but never rewrites it.
			contentValues.put("userId", id);
			st.insert("im_user", contentValues);
		}
	}

	/**
	 * 保存User
	 * 
	 * @param friend
	 */
	public void saveOrUpdateFriend(User friend) {
		// Unlike the UserFriend overload, remark and isDelete are never written here, so an update
		// leaves them unchanged and an insert leaves them unset.
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("name", friend.getNickName());
		contentValues.put("openFireId", friend.getOpenFireId());
		contentValues.put("avatar", friend.getAvatar());
		String str = DownImgAndVoice.downImage(friend.getAvatar(), friend.getNickName());
		contentValues.put("avatar_file", str);
		contentValues.put("sex", friend.getSex());
		contentValues.put("duty", friend.getDuty());
		contentValues.put("signature", friend.getSignature());
		String id = String.valueOf(friend.getUserId());
		int s = st.update("im_user", contentValues, "userId=?", new String[] { id });
		if (s == 0) {
			contentValues.put("userId", id);
			st.insert("im_user", contentValues);
		}
	}

	/**
	 * 将好友全部保存到数据库中（循环调用 saveOrUpdateFriend（））
	 * 
	 * @param friends
	 */
	public void saveAllFriend(List<UserFriend> friends) {
		// friends must not be null. Each element gets its own update-or-insert, so a duplicate in
		// the list just updates the same row again.
		int size = friends.size();
		for (int i = 0; i < size; i++) {
			saveOrUpdateFriend(friends.get(i));
		}
	}

	/**
	 * 更新与某人的对话时间
	 * 
	 * @param userId
	 * @param msgTime
	 */
	public void updateMsgTime(String userId, String msgTime) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("msgtime", msgTime);
		// No insert follows, so for a userId not yet in im_user this changes nothing.
		st.update("im_user", contentValues, "userId=?", new String[] { userId });
	}

	/**
	 * The result has one entry per id in the same order, each being what getUserById returns.
	 */
	public List<UserFriend> getUsers(List<String> ids) {
		List<UserFriend> list = new ArrayList<UserFriend>();
		/**
		 * 根据id列表逐个查询，返回对应的好友列表
		 */
		for (int i = 0; i < ids.size(); i++) {
			UserFriend userFriend = getUserById(ids.get(i));
			list.add(userFriend);
		}
		return list;
	}

	public UserFriend getUserById(String id) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		UserFriend uf = st.queryForObject(new SQLiteTemplate.RowMapper<UserFriend>() {
			@Override
			public UserFriend mapRow(Cursor cursor, int index) {
				UserFriend msg = new UserFriend();
				msg.setFriendId(cursor.getLong(cursor.getColumnIndex("userId")));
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
		}, "select * from im_user where userId=?", new String[] { id });
		return uf;
	}

	/**
	 * 标记删除
	 * 
	 * @param id
	 */
	public void deleteUser(String id) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		// The row stays in im_user, and only isDelete is overwritten with 0.
		contentValues.put("isDelete", 0);
		st.update("im_user", contentValues, "userId=?", new String[] { id });
	}

	public int deleteAllFriend() {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		return st.deleteAll("im_user");
	}

	/**
	 * 更新好友备注
	 * 
	 * @param id
	 * @param remark
	 */
	public void updateRemark(long id, String remark) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("remark", remark);
		// The long id is turned into text for the bound argument, so 42 becomes "42".
		st.update("im_user", contentValues, "userId=?", new String[] { id + "" });
	}

	public void closeDb() {
		friendManager = null;
		manager = null;
	}

}
