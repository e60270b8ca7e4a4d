/*
 * Stores group-application records in the apply_people table of a database named after the
 * logged-in user's id. A lazily built singleton opens that database, and each method takes a
 * SQLiteTemplate over the shared DBManager to insert, update, list, count or delete rows.
 * saveApplys updates first and inserts only when no row matched, so userId together with groupId
 * acts as the row key. getApplypeoples reads back only rows with isDelete=0. destroy clears the
 * shared handles, and the next getInstance then opens the database again.
 */
package com.lanberio.maljob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lanberio.maljob.bean.circle.Applypeoples;
import com.lanberio.maljob.ui.AppContext;

import java.util.List;

/**
 * 申请人数据管理类
 */
public class ApplyPeopleManager {

	/**
	 * Cached instance. getInstance also rebuilds it while databaseName is still null, so a manager
	 * created before login is replaced once a user is logged in.
	 */
	private static ApplyPeopleManager greetingsManager = null;
	/**
	 * Static, so it is shared by all instances and reassigned each time the constructor runs.
	 */
	private static DBManager manager = null;
	/**
	 * Stays null when no user is logged in, and DBManager then receives null as the name.
	 */
	private String databaseName;

	private ApplyPeopleManager(Context context) {
		// 打开数据库
		if (AppContext.getInstance().getLoginUserInfo() != null) {
			databaseName = AppContext.getInstance().getLoginUserInfo().getUserId().toString();
		}
		manager = DBManager.getInstance(context, databaseName);
	}

	public static ApplyPeopleManager getInstance(Context context) {
		if (greetingsManager == null || greetingsManager.databaseName==null ) {
			greetingsManager = new ApplyPeopleManager(context);
		}
		return greetingsManager;
	}

	/**
	 * 回收的时候将对象都设为空
	 */
	public void destroy() {
		// Clearing both statics makes the next getInstance run the constructor again, which reads
		// the logged-in user afresh.
		greetingsManager = null;
		manager = null;
	}
	
	/**
	 * Overwrites every listed column on all rows with this userId, whatever their groupId. The
	 * affected-row count is only logged.
	 */
	public void updateApplys(Applypeoples applypeoples){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("userId", applypeoples.getUserId());
		contentValues.put("userName", applypeoples.getUserName());
		contentValues.put("isAgree", applypeoples.getIsAgree());//0:表示不同意
		contentValues.put("isDelete", applypeoples.getIsDelete());
		contentValues.put("sex", applypeoples.getSex());
		contentValues.put("avatar", applypeoples.getAvatar());
		contentValues.put("groupName", applypeoples.getGroupName());
		contentValues.put("message", applypeoples.getMessage());
		contentValues.put("groupId", applypeoples.getGroupId());
		contentValues.put("isRead", applypeoples.getIsRead());
		contentValues.put("openFireId", applypeoples.getOpenFireId());
		String id = String.valueOf(applypeoples.getUserId());
		int a=st.update("apply_people", contentValues,"userId=? ", new String[]{id});
		Log.d("test", new StringBuilder(String.valueOf(a)).toString());
	}
	
	/**
	 * Only the isRead flag is written, in the greeting_people table, matched by userId.
	 */
	public void updateReadApplys(Applypeoples applypeoples){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("isRead", applypeoples.getIsRead());
		String id = String.valueOf(applypeoples.getUserId());
		int a=st.update("greeting_people", contentValues,"userId=?", new String[]{id});
		Log.d("test", new StringBuilder(String.valueOf(a)).toString());
	}
	
	/**
	 * Sets isRead to 1 for rows of this id in greeting_people. The update count is discarded.
	 */
	public void updateReadApplys(Long id){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("isRead", 1);
		String userId = String.valueOf(id);
		st.update("greeting_people", contentValues,"userId=?", new String[]{userId});
	}
	public void saveApplys(Applypeoples applypeoples) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("userId", applypeoples.getUserId());
		contentValues.put("userName", applypeoples.getUserName());
		contentValues.put("isAgree", applypeoples.getIsAgree());//0:表示不同意
		contentValues.put("isDelete", applypeoples.getIsDelete());
		contentValues.put("sex", applypeoples.getSex());
		contentValues.put("avatar", applypeoples.getAvatar());
		contentValues.put("groupName", applypeoples.getGroupName());
		contentValues.put("message", applypeoples.getMessage());
		contentValues.put("groupId", applypeoples.getGroupId());
		contentValues.put("isRead", applypeoples.getIsRead());
		contentValues.put("openFireId", applypeoples.getOpenFireId());
		
		// This is the update half of the upsert, matched on both userId and groupId, so a user who
		// applied to two groups keeps two rows. Example: for user 7 and group "3", an existing 7/3
		// row is overwritten; if only a 7/5 row exists, a is 0 and a new row is inserted.
		int a=st.update("apply_people", contentValues,"userId=? and  groupId=?", new String[]{new StringBuilder(String.valueOf(applypeoples.getUserId())).toString(),new StringBuilder(String.valueOf(applypeoples.getGroupId())).toString()});
		//先更新，没有的话,再插入
		if(a==0){
			// The insert reuses the same values, which already include userId and groupId.
			st.insert("apply_people", contentValues);
		}
	}

	/**
	 * Each cursor row is mapped column by column into a new Applypeoples, and the where clause
	 * filters out rows whose isDelete is not 0.
	 */
	public List<Applypeoples> getApplypeoples() {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		List<Applypeoples> list = st.queryForList(
				new SQLiteTemplate.RowMapper<Applypeoples>() {
					@Override
					public Applypeoples mapRow(Cursor cursor, int index) {
						Applypeoples msg = new Applypeoples();
						msg.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
						msg.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
						msg.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
						msg.setIsAgree(cursor.getInt(cursor.getColumnIndex("isAgree")));
						msg.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
						msg.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
						msg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
						msg.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
						msg.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
						msg.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
						msg.setOpenFireId(cursor.getString(cursor.getColumnIndex("openFireId")));
						return msg;
					}
				}, "apply_people", null,"isDelete=0", null, null, null, null, null);
		return list;
	}

	/**
	 * Matches on userId alone, so the user's rows in every group go. Returns the count from
	 * deleteByField.
	 */
	public int delete(long userId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		return st.deleteByField("apply_people", "userId", String.valueOf(userId));
	}

	public boolean delete(long userId,String groupId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		int index = st.deleteByCondition("apply_people", "userId=? and groupId=?", new String[]{String.valueOf(userId), String.valueOf(groupId)});
		// True when at least one row matched both userId and groupId.
		return index == 0 ? false : true;
	}

	public int deleteAllApply() {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		return st.deleteByField("apply_people", null, null);
	}
	
	/**
	 *  设置以读
	 */

	public int setReadAll() {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put("isRead", 1);
		// The where clause is null, so the update is not limited to any user or group. Returns the
		// number of rows changed.
		return st.update("apply_people", values,null,null);
	}
	
	/**
	 * 设置已同意
	 */

	public int setArgee(Long id) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put("isAgree", 1);
		// Sets isAgree to 1 on every row of this user, in all of their groups.
		return st.update("apply_people", values,"userId=" +id,null);
	}
	
	public int getNotReadAll() {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// The isRead=0 condition is embedded in the table string passed to getCount, so the result
		// counts unread applications.
		return st.getCount("apply_people where  isRead=0",null);
	}
}
