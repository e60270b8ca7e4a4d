package com.lanberio.maljob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.message.Message;
import com.lanberio.maljob.ui.AppContext;

import java.util.List;

/**
 * Singleton over the show_msg table, bound to a per-user database named after the logged-in user's
 * id. The instance is cached statically, so after a user switch destroy() must be called before
 * getInstance() will open the new user's database.
 */
public class MessageManager {

	private static MessageManager messageManager = null;
	private static DBManager manager = null;
	private String databaseName;

	private MessageManager(Context context) {
		// With no logged-in user databaseName stays null and that null is passed straight to
		// DBManager.getInstance.
		if (AppContext.getInstance().getLoginUserInfo() != null) {
			this.databaseName = AppContext.getInstance().getLoginUserInfo()
					.getUserId().toString();
		}
		manager = DBManager.getInstance(context, databaseName);
	}

	public static MessageManager getInstance(Context context) {
		if (messageManager == null) {
			messageManager = new MessageManager(context);
		}
		return messageManager;
	}

	/**
	 * Clears both the instance and the shared DBManager so the next getInstance() rebuilds them
	 * for whoever is logged in then.
	 */
	public void destroy() {
		messageManager = null;
		manager = null;
	}

	/** 消息表操作 start__ **/

	/**
	 * 
	 * @Description: 保存消息到show_msg，已存在则更新，否则插入
	 */
	public int saveMessage(Message msg, boolean isSend) {
		// -1 means msg was null and nothing was written; otherwise this is the row count from the
		// update, so 0 also means a fresh row was inserted.
		int s = -1;
		if (msg == null)
			return s;
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("userId", msg.getUserId());
		contentValues.put("roomId", msg.getRoomId());
		contentValues.put("content", StringUtils.doEmpty(msg.getContent()));
		contentValues.put("title", msg.getTitle());
		contentValues.put("url", msg.getUrl());
		contentValues.put("time", msg.getTime());
		contentValues.put("isdelete", msg.getIsDelete());
		contentValues.put("isread", msg.getIsRead());
		contentValues.put("ishandle", msg.getIshandle());
		contentValues.put("kind", msg.getKind());
		contentValues.put("istop", msg.getIstop());
		// Only received messages bump the unread counter. The new value is read first and then
		// written, so with a stored 3 the row gets number=4. Two concurrent saves for the same key
		// can both read 3 and store 4.
		if (!isSend) {
			int count = getNotReadNumber(st, msg.getKind(), msg.getUserId(),
					msg.getRoomId()) + 1;
			contentValues.put("number", count);// 直接执行number+1操作
		}
		// Kind 2 rows are keyed by kind, userId and roomId. Kinds 1, 3 and 5 share one row per
		// userId, so a message of any of those kinds overwrites that row, including its kind.
		if (msg.getKind() == 2) {
			s = st.update("show_msg", contentValues,
					"kind=? and userId=? and roomId=?", new String[] {
							msg.getKind() + "", msg.getUserId() + "",
							msg.getRoomId() + "" });
		} else {

			s = st.update("show_msg", contentValues,
					"(kind=1 or kind=3 or kind=5) and userId=?",
					new String[] { msg.getUserId() + "" });
		}
		// Insert only when the update matched nothing, making this an upsert; the insert's result
		// is not reflected in the returned value.
		if (s == 0) {
			st.insert("show_msg ", contentValues);
		}

		return s;
	}

	/**
	 * Reads the stored unread count for one kind, userId and roomId row, giving 0 when the table
	 * is empty, no row matches or the stored value is negative.
	 */
	private int getNotReadNumber(SQLiteTemplate st, final int kind,
			final String userId, final String roomId) {
		Integer number = 0;
		// Skips the query when show_msg is empty.
		if (st.getCount("show_msg", null) > 0) {
			number = st.queryForObject(new SQLiteTemplate.RowMapper<Integer>() {
				@Override
				public Integer mapRow(Cursor cursor, int index) {
					Integer integer = cursor.getInt(cursor
							.getColumnIndex("number"));
					return integer;
				}
			}, "select number from show_msg where kind=? and userId=? and roomId=?",
					new String[] { kind + "", userId + "", roomId + "" });
		}
		if (number == null || number < 0) {
			number = 0;
		}
		return number;
	}

	/**
	 * 
	 * @Description:得到所有的消息列表
	 */
	public List<Message> getMessageListByFrom() {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);

		List<Message> list = st.queryForList(new SQLiteTemplate.RowMapper<Message>() {
			@Override
			public Message mapRow(Cursor cursor, int index) {
				Message msg = new Message();
				msg.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				msg.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				msg.setIsDelete(cursor.getInt(cursor.getColumnIndex("isdelete")));
				msg.setIsRead(cursor.getInt(cursor.getColumnIndex("isread")));
				msg.setIshandle(cursor.getInt(cursor.getColumnIndex("ishandle")));
				msg.setIstop(cursor.getInt(cursor.getColumnIndex("istop")));
				msg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				msg.setTime(cursor.getString(cursor.getColumnIndex("time")));
				msg.setKind(cursor.getInt(cursor.getColumnIndex("kind")));
				msg.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
				msg.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				msg.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				msg.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
				return msg;
			}
		}, "select * from show_msg  where isdelete=? order by time desc , istop desc",
				new String[] { 0 + "" });

		return list;
	}

	// 查询某用户的所有消息
	public List<Message> ChangeMessageKind(String userId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);

		List<Message> list = st.queryForList(new SQLiteTemplate.RowMapper<Message>() {
			@Override
			public Message mapRow(Cursor cursor, int index) {
				Message msg = new Message();
				msg.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				msg.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				msg.setIsDelete(cursor.getInt(cursor.getColumnIndex("isdelete")));
				msg.setIsRead(cursor.getInt(cursor.getColumnIndex("isread")));
				msg.setIshandle(cursor.getInt(cursor.getColumnIndex("ishandle")));
				msg.setIstop(cursor.getInt(cursor.getColumnIndex("istop")));
				msg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				msg.setTime(cursor.getString(cursor.getColumnIndex("time")));
				msg.setKind(cursor.getInt(cursor.getColumnIndex("kind")));
				msg.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
				msg.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				msg.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				msg.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
				return msg;
			}
		}, "select * from show_msg where userId=?",
				new String[] { userId });

		return list;
	}

	/**
	 * Forces every show_msg row of this user to kind 1.
	 */
	public int UpdateKind(String userId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("kind", 1);
		int i = st.update("show_msg", contentValues, "userId=?",
				new String[] { userId });
		return i;
	}

	/**
	 * Same as UpdateKind(String), limited to the row with this _id; writing _id back leaves it
	 * unchanged.
	 */
	public int UpdateKind(String userId, int _id) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("kind", 1);
		contentValues.put("_id", _id);

		int i = st.update("show_msg", contentValues, "userId=? and _id=?", new String[] {
				userId, _id + "" });
		return i;
	}

	public int delAllMsg() {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		int i = st.deleteByCondition("show_msg ", null, null);
		return i;
	}

	/**
	 * Total unread count across rows not soft-deleted (isdelete -1); rows with number 0 or less
	 * are left out of the sum.
	 */
	public int getAllNotReadMessage() {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		return st.getNumber("select sum(number) from show_msg where number>0 and isdelete!=-1",
				null);
	}

	/**
	 * Soft delete: marks the row with isdelete -1 instead of removing it.
	 */
	public int delOneMsg(int id) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("isdelete", -1);
		int s = st.update("show_msg ", contentValues, "_id=?",
				new String[] { id + "" });
		return s;
	}

	public int delOneMsg(String msgTime) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		int s = st.deleteByCondition("show_msg ", "msg_time=?",
				new String[] { msgTime });
		return s;
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		return st.update(table, values, whereClause, whereArgs);

	}

	/**
	 * Resets the unread counter to 0 for every row of this user and kind; the read flag column is
	 * left as it is.
	 */
	public int updateIsRead(String userId, int kind) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("number", 0);

		int s = st.update("show_msg ", contentValues, "userId=? and kind=?",
				new String[] { userId + "", kind + "" });
		return s;
	}

	/**
	 * 删除某用户某类型的消息
	 */
	public int delOneMsg(String userId, int kind) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		int s = st.deleteByCondition("show_msg ", "userId=? and kind=?",
				new String[] { userId + "", kind + "" });
		return s;
	}

	/** 消息表操作 END__ **/

	public void closeDb() {
		manager = null;
	}

}
