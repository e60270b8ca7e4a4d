/*
 * Gives message-history callers a fixed answer from every method without reading or writing any
 * table: saves, counts, updates and getLastId yield 0, both list lookups yield null, and the void
 * methods do nothing.
 */
package com.lanberio.maljob.db;

import android.content.ContentValues;

import com.lanberio.maljob.bean.im.IMMessage;

import java.util.List;

/**
 * 聊天记录存储的空实现，所有方法只返回默认值
 */
public class MsgManager {

	public long saveIMMessage(IMMessage msg) {
		return 0;
	}

	/**
	 * Callers must null-check this result, since no empty list is ever returned.
	 */
	public List<IMMessage> getMessageListByFrom(String user_send_id, int pageNum, final int pageSize, int kind) {
		return null;
	}

	public List<IMMessage> getMessageListByFrom(String user_send_id, int pageNum, final int pageSize) {
		return null;
	}

	public int getChatCountWithSb(String fromId) {

		return 0;
	}

	public int getCountNotReadMessage(String user) {
		return 0;
	}

	public int delChatHisWithSb(String friendId) {
		return 0;
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return 0;
	}

	public void updateIsRead(String userID, int i) {

	}

	public int updateMsg(ContentValues contentValues, String msgTime) {
		return 0;
	}

	public void closeDb() {

	}

	public int getLastId() {
		return 0;
	}

}
