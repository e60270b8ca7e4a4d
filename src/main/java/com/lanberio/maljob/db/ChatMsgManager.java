/*
 * Stores and queries chat messages in the im_msg_his table of a database named after the logged-in
 * user's id. It implements the MsgManager operations, and each call builds a SQLiteTemplate over
 * the shared DBManager. Messages are inserted one at a time and read back a page at a time, newest
 * first by msg_time. They can also be counted, marked read, or deleted by sender, _id or time.
 * getInstance rebuilds only when the instance is null, so an instance made before login keeps a
 * null database name until destroy or closeDb clears it.
 */
package com.lanberio.maljob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.im.IMMessage;
import com.lanberio.maljob.ui.AppContext;

import java.util.List;

/**
 *  MessageManager的对象 
 */
public class ChatMsgManager extends MsgManager {
	
	/**
	 * Cleared by both destroy and closeDb, so the next getInstance runs the constructor again.
	 */
	private static ChatMsgManager messageManager = null;
	private static DBManager manager = null;
	private String databaseName;

	private ChatMsgManager(Context context) {
		// 打开数据库
		
		 if (AppContext.getInstance().getLoginUserInfo() != null) {
			databaseName = AppContext.getInstance().getLoginUserInfo().getUserId().toString();
		}
		manager = DBManager.getInstance(context, databaseName);
		
	}

	public static ChatMsgManager getInstance(Context context) {
		if (messageManager == null) {
			messageManager = new ChatMsgManager(context);
		}
		return messageManager;
	}

	/**
	 * 回收的时候将对象都设为空
	 */
	public void destroy() {
		messageManager = null;
		manager = null;
	}

	/**
	 * 保存一条聊天消息
	 * 
	 * @param souandbody
	 * @return
	 */
	@Override
	public long saveIMMessage(IMMessage souandbody){
		
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		// content and msg_from are added only when non-empty, so an empty value leaves that column
		// out of the insert instead of storing a blank.
		if (StringUtils.notEmpty(souandbody.getContent())) {
			contentValues.put("content", StringUtils.doEmpty(souandbody.getContent()));
		}
		if (StringUtils.notEmpty(souandbody.getFromSubJid())) {
			contentValues.put("msg_from",
					StringUtils.doEmpty(souandbody.getFromSubJid()));
		}
		contentValues.put("msg_time", souandbody.getTime());
		Log.i("MSGTIEM", souandbody.getTime());
		contentValues.put("type",souandbody.getType());
		contentValues.put("isRead", souandbody.getIsRead());
		contentValues.put("msg_type", souandbody.getMsgType());
		contentValues.put("msg_send_type",souandbody.getMsgSendType());
		contentValues.put("msg_file", souandbody.getFile());
		contentValues.put("image_width", souandbody.getWidth());
		contentValues.put("image_height", souandbody.getHeight());
		contentValues.put("voice_time", souandbody.getVoiceTime());
		contentValues.put("kind",souandbody.getKind());

		return st.insert("im_msg_his", contentValues);
	}

	/**
	 * 根据聊天者的id获取消息，用于显示查询
	 * 
	 * @param fromUserId
	 * @param pageNum
	 * @param pageSize
	 * @param kind
	 * @return
	 */
	@Override
	public List<IMMessage> getMessageListByFrom(String fromUserId, int pageNum,
			int pageSize, int kind) {
		// Stays null, not an empty list, when fromUserId is null.
		List<IMMessage> dataList = null;
		if (fromUserId != null) {
			// Pages start at 1. For example, pageNum 3 with pageSize 20 gives fromIndex 40, so the
			// query skips 40 rows and returns up to 20.
			int fromIndex = (pageNum - 1) * pageSize;
			SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
			// msg_from is matched against the bare user id with a fixed domain suffix appended,
			// and kind separates message categories. The limit arguments are the offset and the
			// page size from above.
			dataList = st.queryForList(new SQLiteTemplate.RowMapper<IMMessage>() {
				@Override
				public IMMessage mapRow(Cursor cursor, int index) {
					IMMessage msg = new IMMessage();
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
					return msg;
				}
			},
			"select _id,content,msg_from,msg_file, msg_type,isRead,type,msg_time,msg_send_type,image_width,image_height,voice_time from im_msg_his where msg_from=? and kind=? order by msg_time desc limit ? , ? ",
			new String[] { fromUserId+"@im-host.example",String.valueOf(kind), "" + fromIndex, "" + pageSize });
		}
		return dataList;
	}

	/**
	 * 根据聊天者的jid获取聊天记录如果大于0，聊天双方曾经有过聊天记录
	 * 
	 * @param fromId
	 * @return
	 */
	@Override
	public int getChatCountWithSb(String fromId) {
		// Returns 0 without querying when fromId is null.
		int count = 0;
		if (fromId != null) {
			SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
			// fromId is used exactly as given here, with no domain suffix added, unlike
			// getMessageListByFrom.
			count = st.getCount("select _id,content,msg_from msg_send_type  from im_msg_his where msg_from=?",
					new String[] { fromId + "" });
		}
		return count;
	}

	/**
	 * 根据聊天者的jid获取未读消息
	 * 
	 * @param fromId
	 * @return
	 */
	@Override
	public int getCountNotReadMessage(String fromId) {
		int count = 0;
		if (fromId != null) {
			SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
			// Counts this sender's unread messages. fromId must already carry any suffix, because
			// none is appended here.
			count = st.getCount("im_msg_his where msg_from=? and isRead=0", 
					new String[] { fromId  + "" });
		}
		return count;
	}

	/**
	 * 获取数据库最后一条消息的id
	 * 
	 * @return
	 */
	@Override
	public int getLastId() {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// The count check avoids querying an empty table. In that case 0 is returned.
		int count = st.getCount("im_msg_his", null);
		if (count > 0) {
			// The highest _id is taken as the last message.
			Integer id = st.queryForObject(
				new SQLiteTemplate.RowMapper<Integer>() {
				@Override
				public Integer mapRow(Cursor cursor, int index) {
					Integer id=cursor.getInt(cursor.getColumnIndex("_id"));
					
					return id;
				}
			},"select _id from im_msg_his order by _id desc limit 1", null);
			return id;
		}
		return 0;
	}
	
	
	/**
	 * 获取数据库最后一条消息的时间
	 * 
	 * @return
	 */
	public String getLastTime() {
		// "0" is returned when the table has no messages.
		String time="0";
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		int count = st.getCount("im_msg_his", null);
		if (count > 0) {
			// The latest row is picked by _id, not by msg_time, so this is the time of the most
			// recently inserted message.
			time = st.queryForObject(new SQLiteTemplate.RowMapper<String>() {

				@Override
				public String mapRow(Cursor cursor, int index) {
				String time=cursor.getString(cursor.getColumnIndex("msg_time"));
				return time;
			}},"select msg_time from im_msg_his order by _id desc limit 1", null);
		}
		return time;
	}

	/**
	 * 获取数据库中所有未读消息
	 * 
	 * @return
	 */
	public int getAllNotReadMessage() {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Counts unread messages across all senders.
		return st.getCount("im_msg_his where  isRead=0",null);
	}

	/**
	 * 删除聊天记录
	 * 
	 * @param fromId
	 * @return
	 */
	@Override
	public int delChatHisWithSb(String fromId) {
		int count = 0;
		if (fromId != null) {
			SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
			// Removes every message whose msg_from equals fromId exactly, and returns the deleted
			// count.
			count = st.deleteByCondition("im_msg_his", "msg_from=?",
					new String[] { fromId + "" });
		}
		return count;
	}

	/**
	 * 删除聊天记录
	 * 
	 * @return
	 */
	public int delAllChatHis() {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// No condition is passed, so the delete is not restricted to any sender.
		int count = st.deleteByCondition("im_msg_his", null, null);
		return count;
	}
	
	/**
	 * 删除单条消息
	 * 
	 * @return
	 */
	public int delOneMsg(int id) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		return st.deleteByCondition("im_msg_his", "_id=?", new String[] { id + "" });
	}
	
	/**
	 * Every message whose msg_time equals this string is removed, not only one.
	 */
	public int delOneMsg(String msgTime) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		return st.deleteByCondition("im_msg_his", "msg_time=?", new String[] { msgTime });
	}

	@Override
	public  int update(String table,ContentValues values,String whereClause,String[] whereArgs){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		return st.update(table, values, whereClause, whereArgs);
	}
	
	@Override
	public void updateIsRead(String fromUserId, int isRead) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("isRead", isRead);
		// Appends the same domain suffix as getMessageListByFrom, so callers pass the bare user
		// id.
		st.update("im_msg_his", contentValues, "msg_from=?",
				new String[] { fromUserId +"@im-host.example" });
	}
	
	/**
	 * 修改消息记录
	 * @param values
	 * @param msgTime
	 */
	@Override
	public int updateMsg(ContentValues values, String msgTime) {
		// msg_time serves as the message key here, so all rows with that exact time receive the
		// new values. Returns the number changed.
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		return st.update("im_msg_his", values, "msg_time=?", new String[]{msgTime});
	}

	@Override
	public void closeDb(){
		messageManager = null;
		manager = null;
	}
	
}
