/*
 * Keeps greeting and friend-suggestion entries in the greeting_people table of the logged-in
 * user's database. Rows are addressed by userId and an int type: the nearby/greeting methods use
 * type 0 and the new-friend methods use type 1. getInstance rebuilds the shared instance while its
 * databaseName is null, so it binds to the user's database once someone logs in. Reads map cursor
 * rows into Greetings objects, counts cover unread rows of one type, and updates set read or
 * friend state. saveGreetings only inserts and the update methods never insert, so callers choose
 * between the two.
 */
package com.lanberio.maljob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lanberio.maljob.bean.jobfriends.Greetings;
import com.lanberio.maljob.ui.AppContext;

import java.util.List;

/**
 * 操作数据库的组件类
 */
public class GreetingsManager
{
	/**
	 * Shared instance. It is replaced in getInstance whenever it is missing or was built without a
	 * database name.
	 */
	private static GreetingsManager	greetingsManager	= null;
	
	// 数据库的管理类
	private static DBManager	 manager	= null;
	
	/**
	 * 数据库名称（登录用户id）
	 */
	private String databaseName ;

	/**
	 * 构造器
	 */
	private GreetingsManager(Context context)
	{
		// With no logged-in user, databaseName stays null. getInstance then builds a new instance
		// on each call until a user is present.
		if (AppContext.getInstance().getLoginUserInfo() != null)
		{
			databaseName = AppContext.getInstance().getLoginUserInfo().getUserId().toString();
		}
		manager = DBManager.getInstance(context,databaseName);
	}
	
	/**
	 * 初始化方法
	 * @param context
	 * @return
	 */
	public static GreetingsManager getInstance(Context context)
	{
		// Example: an instance created before login has databaseName null. The first call after
		// login builds a new instance that opens that user's database.
		if (greetingsManager == null || greetingsManager.databaseName == null)
		{
			greetingsManager = new GreetingsManager(context);
		}
		return greetingsManager;
	}

	/**
	 * 销毁类
	 */
	public void destroy()
	{
		greetingsManager = null;
		// The static manager is cleared along with the instance. Template calls made before the
		// next getInstance would receive null.
		manager = null;
	}
	
	/**
	 * 更新招呼信息
	 * @param greet
	 */
	public void updateGreetings(Greetings greet){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("userName", greet.getUserName());
		contentValues.put("isFriend", greet.getIsFriend());
		contentValues.put("sex", greet.getSex());
		contentValues.put("message", greet.getMessage());
		contentValues.put("avatar", greet.getAvatar());
		// Updates display fields for the row matching both userId and type, and leaves type,
		// actionType, isRead and userId as they were. A count of 0 is only logged; no row is
		// inserted.
		int count = st.update("greeting_people",contentValues,"userId=? and type=?",new String[]{String.valueOf(greet.getUserId()),String.valueOf(greet.getType())});
		Log.d("test", String.valueOf(count));
	}
	
	/**
	 * 与更新相对应，将更新后的信息进行已读标识
	 */
	
	public void updateReadGreetings(Greetings greet){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		// Writes whatever read value the Greetings object holds, which can set a row back to
		// unread.
		contentValues.put("isRead", greet.getIsRead());
		int count = st.update("greeting_people",contentValues,"userId=? and type=?",new String[]{String.valueOf(greet.getUserId()),String.valueOf(greet.getType())});
		Log.d("test", String.valueOf(count));
	}
	
	/**
	 * 将指定用户和类型的信息标为已读
	 */
	
	public void updateReadGreetings(long userId, int type){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		// Always sets isRead to 1 for the matching userId/type pair.
		contentValues.put("isRead", 1);
		st.update("greeting_people",contentValues,"userId=? and type=?",new String[]{String.valueOf(userId),String.valueOf(type)});
	}
	
	
	/**
	 *   修改附近的人的信息为已读
	 */
	public void setReadNearBy(Long userId){
		// Type 0 is the value the nearby-greeting queries and counts use.
		this.updateReadGreetings(userId, 0);
	}
	
	/**
	 *   修改新朋友的信息为已读
	 */
	public void setReadNewFriend(Long userId){
		// Type 1 is the value the new-friend queries and counts use.
		this.updateReadGreetings(userId, 1);
	}
	
	/**
	 * 保存招呼消息
	 * @param greet
	 */
	public void saveGreetings(Greetings greet){
		// Plain insert with no existence check. Saving the same userId and type twice leaves two
		// rows, and later updates by userId and type change both.
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("type", greet.getType());
		contentValues.put("userName",greet.getUserName());
		contentValues.put("isFriend", greet.getIsFriend());
		contentValues.put("isRead", greet.getIsRead());
		contentValues.put("sex", greet.getSex());
		contentValues.put("actionType", greet.getActionType());
		contentValues.put("message", greet.getMessage());
		contentValues.put("avatar", greet.getAvatar());
		// userId is stored as its string form, the same form the update and delete conditions pass
		// as arguments.
		contentValues.put("userId", String.valueOf(greet.getUserId()));
		st.insert("greeting_people",contentValues);
		
	}
	
	/**
	 * 获取所有的打招呼信息
	 * @return
	 */
	public List<Greetings> getGreeting(){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Only type 0 rows, returned with no ordering clause, so the row order is whatever SQLite
		// returns.
		List<Greetings> greetings = st.queryForList(new SQLiteTemplate.RowMapper<Greetings>() {
			@Override
			public Greetings mapRow(Cursor cursor, int index) {
				Greetings greetings = new Greetings();
				greetings.setUserId((cursor.getLong(cursor.getColumnIndex("userId"))));
				greetings.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				greetings.setIsFriend(cursor.getInt(cursor.getColumnIndex("isFriend")));
				greetings.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
				greetings.setActionType(cursor.getInt(cursor.getColumnIndex("actionType")));
				greetings.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				greetings.setType(cursor.getInt(cursor.getColumnIndex("type")));
				greetings.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				greetings.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
				return greetings;
			}
		}, "greeting_people", null, "type=0", null, null, null, null, null);
		return greetings;
		
	}
	
	/**
	 * 获取新朋友信息
	 * @return
	 */
	public List<Greetings> getNewFriend(){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Same mapping as getGreeting, restricted to type 1 rows.
		List<Greetings> greetings = st.queryForList(new SQLiteTemplate.RowMapper<Greetings>() {
			@Override
			public Greetings mapRow(Cursor cursor, int index) {
				Greetings greetings = new Greetings();
				greetings.setUserId((cursor.getLong(cursor.getColumnIndex("userId"))));
				greetings.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				greetings.setIsFriend(cursor.getInt(cursor.getColumnIndex("isFriend")));
				greetings.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
				greetings.setActionType(cursor.getInt(cursor.getColumnIndex("actionType")));
				greetings.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				greetings.setType(cursor.getInt(cursor.getColumnIndex("type")));
				greetings.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				greetings.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
				return greetings;
			}
		}, "greeting_people", null, "type=1", null, null, null, null, null);
		return greetings;
		
	}
	
	/**
	 * 获取所有消息
	 * @return
	 */
	public List<Greetings> getAll(){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Rows of every type with no filter or ordering, mapped the same way as the two typed
		// queries.
		List<Greetings> greetings = st.queryForList(new SQLiteTemplate.RowMapper<Greetings>() {
			@Override
			public Greetings mapRow(Cursor cursor, int index) {
				Greetings greetings = new Greetings();
				greetings.setUserId((cursor.getLong(cursor.getColumnIndex("userId"))));
				greetings.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				greetings.setIsFriend(cursor.getInt(cursor.getColumnIndex("isFriend")));
				greetings.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
				greetings.setActionType(cursor.getInt(cursor.getColumnIndex("actionType")));
				greetings.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				greetings.setType(cursor.getInt(cursor.getColumnIndex("type")));
				greetings.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				greetings.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
				
				return greetings;
			}
		}, "greeting_people", null, null, null, null, null, null, null);
		return greetings;
		
	}
	
	/**
	 * Returns the actionType of the row matching userId and type. It returns 0 both when no row
	 * matches and when the stored value is 0, so the caller cannot tell these apart.
	 */
	public int getGreetingAcitionType(long userId,int type){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		Greetings greetings = st.queryForObject(new SQLiteTemplate.RowMapper<Greetings>() {

			@Override
			public Greetings mapRow(Cursor cursor, int index) {
				Greetings greetings = new Greetings();
				greetings.setActionType(cursor.getInt(cursor.getColumnIndex("actionType")));
				return greetings;
			}
		}, "select*from greeting_people where userId=? and type=?", 
				new String[] { userId+"", type+"" });
		
		return (greetings != null) ? greetings.getActionType() : 0;
	}
	
	/**
	 * 获取招呼数量
	 * @return
	 */
	public int getGreetingCount(){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Counts unread (isRead=0) type 0 rows. The filter is written into the table argument with
		// no bound parameters.
		return st.getCount("greeting_people where type=0 and isRead=0", null);
	}
	
	/**
	 * 获取新朋友推荐数量
	 * @return
	 */
	public int getNewFriendCount(){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Same count for unread type 1 rows.
		return st.getCount("greeting_people where type=1 and isRead=0", null);
	}
	
	public int delete(long userId){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Deletes every row for this user, whatever its type.
		int count = st.deleteByField("greeting_people", "userId", userId+"");
		return count;
	}
	
	/**
	 * 删除所有招呼信息
	 * @return
	 */
	public int deleteAllGreeting(){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Removes all type 0 rows and returns how many were deleted.
		int count = st.deleteByField("greeting_people", "type", "0");
		return count;
	}
	
	/**
	 * 删除所有的好友推荐信息
	 * @return
	 */
	public int deleteAllNewFriend(){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Removes all type 1 rows and returns how many were deleted.
		int count = st.deleteByField("greeting_people", "type", "1");
		return count;
	}
	
	/**
	 * 将好友推荐改为已读
	 * @return
	 */
	public int setReadAllNewFriend(){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues cv = new ContentValues();
		cv.put("isRead", 1);
		// Marks every type 1 row read and returns the number of rows changed.
		int count = st.update("greeting_people", cv, "type=?", new String[]{"1"});
		return count;
	}
	
	/**
	 * 将招呼消息改为已读
	 * @return
	 */
	public int setReadAllNearBy(){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues cv = new ContentValues();
		cv.put("isRead", 1);
		// Marks every type 0 row read and returns the number of rows changed.
		int count = st.update("greeting_people", cv, "type=?", new String[]{"0"});
		return count;
	}
	
	/**
	 * 通过userid设置好友状态
	 * @param type
	 * @return
	 */
	public int setFriendType(Long userId,int type){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues cv = new ContentValues();
		cv.put("isFriend", type);
		// The type argument is written into isFriend, not the type column. The change applies to
		// all of this user's rows, type 0 and type 1 alike.
		int count = st.update("greeting_people", cv, "userId=?", new String[]{userId+""});
		return count;
	}
	
	
}
