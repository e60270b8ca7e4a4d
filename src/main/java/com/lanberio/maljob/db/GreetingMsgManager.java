/*
 * Stores and reads greeting rows in the greeting_msg table of a database named after the logged-in
 * user's id. A lazily built singleton opens that database through DBManager, and every method
 * wraps the shared static DBManager in a SQLiteTemplate before reading or writing. Rows of kind 3
 * and kind 4 are read and cleared separately, while the per-sender count and delete take any kind.
 * After destroy, callers need a fresh getInstance, because the shared DBManager reference is
 * cleared.
 */
package com.lanberio.maljob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanberio.maljob.bean.circle.GreetingMsg;
import com.lanberio.maljob.ui.AppContext;

import java.util.Collections;
import java.util.List;

public class GreetingMsgManager {
	private static GreetingMsgManager greetingMsgManager = null;
	private static DBManager manager = null;
	private String databaseName;
	/**
	 * When no user is logged in, databaseName stays null and DBManager.getInstance is still called
	 * with that null name.
	 */
	private GreetingMsgManager(Context context){
		if (AppContext.getInstance().getLoginUserInfo()!=null) {
			databaseName = AppContext.getInstance().getLoginUserInfo().getUserId().toString();
		}
		manager = DBManager.getInstance(context, databaseName);
	}
	
	public static GreetingMsgManager getInstance(Context context){
		// The instance is rebuilt while it was made without a logged-in user, so the per-user
		// database is picked up once login info exists.
		if(greetingMsgManager==null||greetingMsgManager.databaseName==null){
			greetingMsgManager = new GreetingMsgManager(context);
		}
		return greetingMsgManager;
	}
	
	public void destroy(){
		greetingMsgManager = null;
		manager = null;
	}
	
	/**
	 * Always inserts and never checks for an existing row, so saving the same greeting twice
	 * stores two rows.
	 */
	public void saveGreetingMsg(GreetingMsg greet) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put("kind", greet.getKind());
		values.put("fromUserId", greet.getFromUserId());
		values.put("fromOrTo", greet.getFromOrTo());
		values.put("message", greet.getMessage());
			
		st.insert("greeting_msg",values);
		}

	/**
	 * Takes the five highest-_id kind-3 rows from this sender, then reverses them so the oldest
	 * comes first. For example, ids 9, 8, 7, 6, 5 come back as 5 through 9, and fewer matches give
	 * a shorter list.
	 */
	public List<GreetingMsg> getGreeting(long userId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		List<GreetingMsg> chatlist = st.queryForList(new SQLiteTemplate.RowMapper<GreetingMsg>() {
			@Override
			public GreetingMsg mapRow(Cursor cursor, int index) {
				GreetingMsg msg = new GreetingMsg();
				msg.setFromUserId(cursor.getLong(cursor.getColumnIndex("fromUserId")));
				msg.setFromOrTo(cursor.getInt(cursor.getColumnIndex("fromOrTo")));
				msg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				msg.setKind(cursor.getInt(cursor.getColumnIndex("kind")));
				
				return msg;
			}
		}, "greeting_msg", null, "fromUserId=?  and kind=3", new String[] { userId+"" }, null, null,
				"_id desc","5");
		Collections.reverse(chatlist);
		return chatlist;
	}
	
	
	public int getCountNotReadMessage(long userId, int kind) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// The table name and where clause go in as one string, with the sender and kind bound as
		// string arguments.
		return st.getCount("greeting_msg where fromUserId=? and kind=?", new String[]{""+userId,kind+""});
	}

	/**
	 * Works the same way as getGreeting but for kind 4: it takes the newest five rows by _id and
	 * returns them oldest first.
	 */
	public List<GreetingMsg> getNewFriend(long userId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		List<GreetingMsg> chatlist = st.queryForList(new SQLiteTemplate.RowMapper<GreetingMsg>() {
			@Override
			public GreetingMsg mapRow(Cursor cursor, int index) {
				GreetingMsg msg = new GreetingMsg();
				msg.setFromUserId(cursor.getLong(cursor.getColumnIndex("fromUserId")));
				msg.setFromOrTo(cursor.getInt(cursor.getColumnIndex("fromOrTo")));
				msg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				msg.setKind(cursor.getInt(cursor.getColumnIndex("kind")));
				
				return msg;
			}
		}, "greeting_msg", null, "fromUserId=? and kind=4", new String[] { userId+"" }, null, null,
				"_id desc","5");
		Collections.reverse(chatlist);
		return chatlist;
	}
	
	public int delete(long fromUserId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Removes every row from this sender, whatever its kind, and returns the deleted count.
		return st.deleteByField("greeting_msg", "fromUserId", fromUserId+"");
	}
	/***
	 * 删除所有的招呼消息
	 */
	public int deleteAllGreeting(){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Kind is matched as the string "3", so only greeting rows go; kind-4 rows stay.
		return st.deleteByField("greeting_msg", "kind", "3");
	}
	
	/**
	 * 删除所有的新朋友消息
	 */
	public int deleteAllNewFriend(){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		return st.deleteByField("greeting_msg", "kind", "4");
	}
	
	
}
