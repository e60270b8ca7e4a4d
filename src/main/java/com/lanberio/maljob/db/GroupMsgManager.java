/*
 * Stores and queries group chat messages in the im_msg_group table of the per-user database,
 * implementing MsgManager for group rooms, where msg_to holds the room id. The singleton shares a
 * static DBManager, and each method wraps it in a SQLiteTemplate. Messages enter through the two
 * saveIMChatMessage overloads. Reads page through a room's history by msg_time, count all or
 * unread rows, and report the newest row's id or time. Updates and deletes are keyed by room, _id,
 * xmppId or msg_time. closeDb and destroy both clear the singleton and DBManager references.
 */
package com.lanberio.maljob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.im.IMChatMessage;
import com.lanberio.maljob.ui.AppContext;

import java.util.List;

public class GroupMsgManager extends MsgManager {
	private static GroupMsgManager messageManager = null;
	private static DBManager manager = null;
	private String databaseName;
	private GroupMsgManager(Context context){
		if (AppContext.getInstance().getLoginUserInfo()!=null) {
			databaseName = AppContext.getInstance().getLoginUserInfo().getUserId().toString();
		}
		manager = DBManager.getInstance(context, databaseName);
	}

	public static GroupMsgManager getInstance(Context context){
		// Like the other managers, the instance is rebuilt while databaseName is null, so one
		// created before login does not keep the database it opened then.
		if(messageManager==null || messageManager.databaseName==null){
			messageManager = new GroupMsgManager(context);
		}
		return messageManager;
	}
	public void destroy(){
		messageManager = null;
		manager = null;
	}

	/**
	 * Tries first to update the row with the same xmppId. Only when none matched does it either
	 * update by msg_time (when chatFromB is true) or insert the message with its file path. The
	 * returned count is from the first update, so 0 means the fallback ran, even if that fallback
	 * then wrote a row.
	 */
	public int saveIMChatMessage(IMChatMessage data,String xmppId,String roomId,boolean chatFromB){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		// content and msg_from are only put when non-empty. On the update paths, an empty value
		// therefore leaves the stored column as it was.
		if(StringUtils.notEmpty(data.getContent()))
			values.put("content", StringUtils.doEmpty(data.getContent()));
		if(StringUtils.notEmpty(data.getFromSubJid()))
			values.put("msg_from", StringUtils.doEmpty(data.getFromSubJid()));
		values.put("msg_time", data.getTime());
		Log.i("MSGTIEM", data.getTime());
		values.put("msg_to", roomId);
		values.put("xmppId", xmppId);
		values.put("type", data.getType());
		values.put("isRead", data.getIsRead());
		values.put("msg_type", data.getMsgType());
		values.put("msg_send_type", data.getMsgSendType());
		values.put("image_width", data.getWidth());
		values.put("image_height", data.getHeight());
		values.put("voice_time", data.getVoiceTime());
		values.put("picUrl", data.getPicUrl());
		values.put("nickName", data.getNickName());		
		values.put("sex", data.getSex());
		values.put("userId", data.getUserId());
		
		int index = st.update("im_msg_group", values, "xmppId=?", new String[]{xmppId});
		if (index == 0 ) {
			if (chatFromB) {
				st.update("im_msg_group", values, "msg_time=?", new String[]{data.getTime()});
			} else{// 别人发来的消息带上本地文件路径后插入
				// msg_file is only added on the insert path, so both update paths keep the file
				// path already stored.
				values.put("msg_file", data.getFile());
				st.insert("im_msg_group", values);
			}
		}
		return index;
	}
	
	/**
	 * Always inserts a new row, with no xmppId column and with the file path included.
	 */
	public void saveIMChatMessage(IMChatMessage data,String roomId){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		if(StringUtils.notEmpty(data.getContent()))
			values.put("content", StringUtils.doEmpty(data.getContent()));
		if(StringUtils.notEmpty(data.getFromSubJid()))
			values.put("msg_from", StringUtils.doEmpty(data.getFromSubJid()));
		values.put("msg_to", roomId);
		values.put("msg_time", data.getTime());
		Log.i("MSGTIEM", data.getTime());
		values.put("type", data.getType());
		values.put("isRead", data.getIsRead());
		values.put("msg_type", data.getMsgType());
		values.put("msg_send_type", data.getMsgSendType());
		values.put("msg_file", data.getFile());
		values.put("image_width", data.getWidth());
		values.put("image_height", data.getHeight());
		values.put("voice_time", data.getVoiceTime());
		
		values.put("picUrl", data.getPicUrl());
		values.put("nickName", data.getNickName());		
		values.put("sex", data.getSex());
		values.put("userId", data.getUserId());
		st.insert("im_msg_group", values);
	}

	public List<IMChatMessage> getChatMessageListByFrom(String fromSubJID,
			int fromPage, int pageSize) {
		List<IMChatMessage> chatlist = null;
		if (fromSubJID == null)
			return null;
		// The offset is counted in rows. For example, page 3 with pageSize 20 gives offset 40,
		// returning rows 41 to 60 in descending msg_time, and page 1 starts at 0. A null room
		// returns null rather than an empty list.
		int startPage = (fromPage-1)*pageSize;
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		chatlist = st.queryForList(new SQLiteTemplate.RowMapper<IMChatMessage>() {
			@Override
			public IMChatMessage mapRow(Cursor cursor, int index) {
				IMChatMessage msg = new IMChatMessage();
				msg.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
				msg.setType(cursor.getInt(cursor.getColumnIndex("type")));
				msg.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
				msg.setFromSubJid(cursor.getString(cursor.getColumnIndex("msg_from")));				
				msg.setFile(cursor.getString(cursor.getColumnIndex("msg_file")));
				msg.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
				msg.setTime(cursor.getString(cursor.getColumnIndex("msg_time")));
				msg.setMsgSendType(cursor.getInt(cursor.getColumnIndex("msg_send_type")));
				msg.setWidth(cursor.getDouble(cursor.getColumnIndex("image_width")));
				msg.setHeight(cursor.getDouble(cursor.getColumnIndex("image_height")));	
				msg.setVoiceTime(cursor.getFloat(cursor.getColumnIndex("voice_time")));	
				msg.setPicUrl(cursor.getString(cursor.getColumnIndex("picUrl")));
				msg.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				msg.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				msg.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
				return msg;
			}
		}, "select * from im_msg_group where msg_to=? order by msg_time desc limit ? , ? ",
				 new String[]{fromSubJID+"", startPage+"",pageSize+""});
		return chatlist;
	}
	
	/** 获取某群聊天消息条数*/
	@Override
	public int getChatCountWithSb(String usernama){
		// A null room id returns 0 without querying.
		int count = 0;
		if (usernama == null) 
			return count;
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		count = st.getCount("select _id,content,msg_from msg_send_type  from im_msg_group where msg_to=?", new String[]{usernama+""});
		return count;
	}
	
	/** 获取某群的未读消息数*/
	@Override
	public int getCountNotReadMessage(String usernama) {
		int count = 0;
		if (usernama==null) {
			return count;
		}
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Unread means isRead=0 for that room's messages.
		count = st.getCount("im_msg_group where msg_to=? and isRead=0", new String[]{usernama+""});
		return count;
	}
	
	/** 本地数据库中最后一条消息的ID*/
	@Override
	public int getLastId(){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Counting first lets an empty table return 0 without running the id query. Otherwise the
		// result is the _id of the highest-_id row.
		int count = st.getCount("im_msg_group", null);
		if (count > 0) {
			return st.queryForObject(new SQLiteTemplate.RowMapper<Integer>() {
				@Override
				public Integer mapRow(Cursor cursor, int index) {
					Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
					return id;
				}
			}, "select _id from im_msg_group order by _id desc limit 1", null);
		}
		return 0;
	}

	/** 本地数据库中最后一条消息的时间*/
	public String getLastTime(){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// The time is read from the highest-_id row rather than the largest msg_time. An empty
		// table gives the string "0".
		int count =  st.getCount("im_msg_group", null);
		if (count > 0) {
			return st.queryForObject(new SQLiteTemplate.RowMapper<String>() {
				@Override
				public String mapRow(Cursor cursor, int index) {
					return cursor.getString(cursor.getColumnIndex("msg_time"));
				}
			}, "select msg_time from im_msg_group order by _id desc limit 1", null);
		}
		return "0";
	}
	
	/** 获取全部未读消息数*/
	public int getAllNotReadMessage(){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Counts unread rows across every group room, not just one.
		int count = st.getCount("im_msg_group where  isRead=0", null);
		return count;
	}
	
	/** 重置聊天记录*/
	@Override
	public int delChatHisWithSb(String username) {
		// A null room deletes nothing and returns 0.
		if (username == null)
			return 0;

		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);

		int count = st.deleteByCondition("im_msg_group", "msg_to=?",
				new String[] { username + "" });
		return count;
	}

	/** 重置聊天记录*/
	public int delAllChatHis(){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Passes a null condition with no arguments to deleteByCondition.
		return st.deleteByCondition("im_msg_group", null, null);
	}
	
	/** 删除单条记录*/
	public int delOneMsg(int id){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Deletes by primary key, so at most one row goes.
		return st.deleteByCondition("im_msg_group", "_id=?", new String[]{id+""});
	}
	
	/** 删除单条记录*/
	public int delOneMsg(String MsgTime){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Every row with exactly this msg_time is deleted, which can be more than one.
		return st.deleteByCondition("im_msg_group", "msg_time=?", new String[]{MsgTime});
	}

	/** 更新记录*/
	@Override
	public int update(String TABLE_NAME,ContentValues values, String whereClause,String[] whereArgs){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Writes to whatever table name is passed in, not only im_msg_group, and returns the
		// changed-row count.
		int index = st.update(TABLE_NAME, values, whereClause, whereArgs);
		return index;
	}
	
	/** 更新某群消息的已读状态*/
	@Override
	public void updateIsRead(String usernama, int isRead){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put("isRead", isRead);

		// Gives every message of the room the same isRead value and reports no count.
		st.update("im_msg_group", values, "msg_to=?", new String[]{usernama+""});
	}
	
	/** 按消息时间更新记录*/
	@Override
	public int updateMsg(ContentValues values,String time) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Changes every row whose msg_time equals the given time and returns how many changed.
		int index = st.update("im_msg_group", values, "msg_time=?", new String[]{time});
		return index;
	}

	@Override
	public void closeDb() {
		// Both static references are cleared so the next getInstance builds a fresh manager.
		messageManager = null;
		manager = null;	
	}



}
