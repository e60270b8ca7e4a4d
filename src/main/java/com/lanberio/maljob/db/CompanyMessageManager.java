/*
 * Stores and queries company chat messages in the im_msg_company table of the database named after
 * the logged-in user's id. One cached instance holds that database in the static DBManager, and
 * each data method wraps it in a SQLiteTemplate for a single insert, query, count, update or
 * delete. getMessageListByFrom and updateIsRead append "@im-host.example" to the sender id they
 * receive. The per-sender count and delete methods match msg_from exactly as passed.
 */
package com.lanberio.maljob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.im.IMMessage;
import com.lanberio.maljob.ui.AppContext;

import java.util.List;

public class CompanyMessageManager extends MsgManager{
	private static CompanyMessageManager	messageManager	= null;
	private static DBManager				manager			= null;
	private String databaseName;

	/**
	 * The user id is read only here, so the database stays fixed until destroy or closeDb clears
	 * the statics. With nobody logged in, DBManager.getInstance receives a null name.
	 */
	private CompanyMessageManager(Context context) {
		if (AppContext.getInstance().getLoginUserInfo() != null) {
			databaseName = AppContext.getInstance().getLoginUserInfo().getUserId().toString();
		}
		manager = DBManager.getInstance(context, databaseName);
	}

	public  static CompanyMessageManager getInstance(Context context) {
		if (messageManager == null) {
			messageManager = new CompanyMessageManager(context);
		}
		return messageManager;
	}
	
	public void destroy() {
		messageManager = null;
		manager = null;
	}
	/**
	 * content and msg_from are put only when StringUtils.notEmpty accepts them, so otherwise those
	 * columns stay NULL in the new row. Every other field is written as the message holds it.
	 */
	@Override
	public long saveIMMessage(IMMessage msg) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		if (StringUtils.notEmpty(msg.getContent())) {
			contentValues.put("content", StringUtils.doEmpty(msg.getContent()));
		}
		if (StringUtils.notEmpty(msg.getFromSubJid())) {
			contentValues.put("msg_from", StringUtils.doEmpty(msg.getFromSubJid()));
		}
		contentValues.put("type", msg.getType());
		contentValues.put("isRead", msg.getIsRead());
		contentValues.put("msg_type", msg.getMsgType());
		contentValues.put("msg_send_type", msg.getMsgSendType());
		contentValues.put("msg_time", msg.getTime());
		contentValues.put("msg_file", msg.getFile());
		contentValues.put("image_width", msg.getWidth());
		contentValues.put("image_height", msg.getHeight());
		contentValues.put("voice_time", msg.getVoiceTime());
		return st.insert("im_msg_company", contentValues);
	}

	/**
	 * Returns null for a null fromUser; otherwise it returns one page of that sender's messages,
	 * newest msg_time first. Pages start at 1: pageNum 3 with pageSize 20 gives fromIndex 40, so
	 * rows 41 to 60 come back.
	 */
	@Override
	public List<IMMessage> getMessageListByFrom(String fromUser, int pageNum, int pageSize) {
		if (fromUser == null) {
			return null;
		}
		int fromIndex = (pageNum - 1) * pageSize;
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// msg_time is a TEXT column, so the descending order compares the stored strings. Times
		// must be written in a form that sorts correctly as text.
		List<IMMessage> list = st.queryForList(new SQLiteTemplate.RowMapper<IMMessage>() {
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
				"select _id,content,msg_from,msg_file, msg_type,isRead,type,msg_time,msg_send_type,image_width,image_height,voice_time from im_msg_company where msg_from=? order by msg_time desc limit ? , ? ",
				new String[] { fromUser + "@im-host.example", "" + fromIndex, "" + pageSize });
		return list;
	}

	/**
	 * A null fromUser gives 0 without any query; getCountNotReadMessage and delChatHisWithSb
	 * follow the same rule.
	 */
	@Override
	public int getChatCountWithSb(String fromUser) {
		int i = 0;
		if (fromUser != null) {
			SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
			i = st.getCount("select _id,content,msg_from msg_send_type  from im_msg_company where msg_from=?",
					new String[] { "" + fromUser });
		}
		return i;
	}

	@Override
	public int getCountNotReadMessage(String user) {
		int i = 0;
		if (user != null) {
			SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
			i = st.getCount("im_msg_company where msg_from=? and isRead=0",new String[]{"" + user});
		}
		return i;
	}

	/**
	 * Counts unread rows (isRead 0) across every sender.
	 */
	public int getAllNotReadMessage() {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		int notReadCount = st.getCount("im_msg_company where isRead=0", null);
		return notReadCount;
	}

	@Override
	public int delChatHisWithSb(String fromUser) {
		int i = 0;
		if (fromUser != null) {
			SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
			i = st.deleteByCondition("im_msg_company", "msg_from=?", new String[] { "" + fromUser });
		}
		return i;
	}

	@Override
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		return st.update(table, values, whereClause, whereArgs);
	}

	@Override
	public void updateIsRead(String userID, int isRead) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("isRead", isRead);
		st.update("im_msg_company", contentValues, "msg_from=?", new String[] { userID + "@im-host.example" });
	}

	/**
	 * Matches on the exact msg_time string, so every message sharing that timestamp receives the
	 * same values.
	 */
	@Override
	public int updateMsg(ContentValues values, String time) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		String[] args = { time };
		return st.update("im_msg_company", values, "msg_time=?", args);
	}

	public int delOneMsg(int id) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		return st.deleteByCondition("im_msg_company", "_id=?", new String[] { id + "" });
	}

	/**
	 * Returns 0 for an empty table because the count check skips the query. Otherwise it returns
	 * the highest _id, taken from the first row in descending _id order.
	 */
	@Override
	public int getLastId() {
		int lastId = 0;
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		if (st.getCount("im_msg_company", null) > 0) {
			lastId = st.queryForObject(new SQLiteTemplate.RowMapper<Integer>() {
				@Override
				public Integer mapRow(Cursor cursor, int index) {
					Integer integer = cursor.getInt(cursor.getColumnIndex("_id"));
					return integer;
				}
			}, "select _id from im_msg_company order by _id desc limit 1", null);
		}
		return lastId;
	}
	@Override
	public void closeDb() {
		// Both statics are cleared so the next getInstance opens the database again.
		manager = null;
		messageManager = null;
	}
}
