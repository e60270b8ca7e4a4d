/*
 * Stores company chat conversations in the im_msg_center table of a database named after the
 * logged-in user's id. getInstance creates one shared instance, which gets its DBManager once in
 * the constructor. Each method then opens an SQLiteTemplate over that static manager.
 * saveOrUpdateCompanyChat updates by companyId and inserts when nothing matched, and
 * saveAllCompanyChat repeats that for each item. Other methods page rows newest first, change the
 * time or read flag, or delete by id. destroy clears both statics, so the next getInstance binds
 * to the database again.
 */
package com.lanberio.maljob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanberio.core.tools.DownImgAndVoice;
import com.lanberio.maljob.bean.humanmsg.CompanyChat;
import com.lanberio.maljob.ui.AppContext;

import java.util.List;

/**
 * 操作数据库的组件类
 */
public class CompanyChatManager {
	
	/**
	 * Shared instance. Once set, it is returned as is until destroy clears it.
	 */
	private static CompanyChatManager	friendManager	= null;

	// 数据库的管理类
	private static DBManager manager	= null;

	/**
	 * 数据库名称（登录用户id）
	 */
	private String databaseName;

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	private CompanyChatManager(Context context) {
		// With no logged-in user, databaseName stays null and that null is passed straight to
		// DBManager.getInstance.
		if(AppContext.getInstance().getLoginUserInfo()!=null){
			databaseName = AppContext.getInstance().getLoginUserInfo()
			.getUserId().toString();
		}
		manager = DBManager.getInstance(context, databaseName);
	}


	/**
	 * 初始化方法
	 * 
	 * @param context
	 * @return
	 */
	public static CompanyChatManager getInstance(Context context) {
		
		// The instance is reused even if it was built while databaseName was null. Only destroy
		// forces a new one.
		if (friendManager == null) {
			friendManager = new CompanyChatManager(context);
		}
		return friendManager;
	}

	/**
	 * 销毁类
	 */
	public void destroy() {
		// Both statics are cleared because manager is static too. Any template call made before
		// the next getInstance would pass a null manager.
		friendManager = null;
		manager = null;
	}
	
	/**
	 * 存储聊天公司
	 * @param companyChat
	 */
	public void saveOrUpdateCompanyChat(CompanyChat companyChat){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("companyId", companyChat.getCompanyId());
		contentValues.put("openFireId", companyChat.getOpenFireId());
		contentValues.put("name", String.valueOf(companyChat.getCompanyName()));
		contentValues.put("avatar", companyChat.getAvatar());
		// The avatar is downloaded on every save, before the database write. The returned local
		// path goes into avatar_file.
		String avatar = DownImgAndVoice.downImage(companyChat.getAvatar(), companyChat.getCompanyName());
		contentValues.put("avatar_file", avatar);
		contentValues.put("content", companyChat.getContent());
		contentValues.put("isDelete", companyChat.getIsDelete());
		contentValues.put("msgtime", companyChat.getMsgtime());
		contentValues.put("isRead", companyChat.getIsRead());
		contentValues.put("msgType", companyChat.getMsgType());

		// Update first, keyed by the company id as text. For example, saving company 42 updates
		// the row where companyId='42', and a count of 0 falls through to the insert below.
		int count = st.update("im_msg_center",contentValues,"companyId=?",new String[] { String.valueOf(companyChat.getCompanyId())});
		if(count == 0){
			// Overwrites the companyId put earlier with its string form, so the inserted row
			// carries the same text value the update matched on.
			contentValues.put("companyId", String.valueOf(companyChat.getCompanyId()));
			st.insert("im_msg_center",contentValues);
		}
		
	}
	
	/**
	 * 从数据库中按偏移量分页查询聊天记录
	 * @param pageSize
	 * @param indexPage
	 * @return
	 */
	public List<CompanyChat> getCompanyChat(int pageSize,int indexPage){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// The limit string is "offset,count" in SQLite syntax, so indexPage is a row offset, not a
		// page number. For example, indexPage 20 with pageSize 10 returns rows 21–30 in msgtime
		// DESC order. msgtime is compared as stored, which for strings is text order.
		List<CompanyChat> companyChats = st.queryForList(new SQLiteTemplate.RowMapper<CompanyChat>() {
			@Override
			public CompanyChat mapRow(Cursor cursor, int index) {
				CompanyChat companyChat = new CompanyChat();
				companyChat.setCompanyId((cursor.getLong(cursor.getColumnIndex("companyId"))));
				companyChat.setOpenFireId(cursor.getLong(cursor.getColumnIndex("openFireId")));
				companyChat.setCompanyName(cursor.getString(cursor.getColumnIndex("name")));
				companyChat.setMsgtime(cursor.getString(cursor.getColumnIndex("msgtime")));
				companyChat.setContent(cursor.getString(cursor.getColumnIndex("content")));
				companyChat.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				companyChat.setAvatar_file(cursor.getString(cursor.getColumnIndex("avatar_file")));
				companyChat.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
				companyChat.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
				companyChat.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
				return companyChat;
			}
		}, "im_msg_center", null, 
		null, null, null, null, "msgtime DESC", String.valueOf(indexPage)+","+pageSize);
		return companyChats;
	}
	
	/**
	 * 保存所有的聊天记录
	 * @param companyChats
	 */
	public void saveAllCompanyChat(List<CompanyChat> companyChats){
		// A null list throws here. Each item is saved through its own update-or-insert, so an
		// avatar download happens once per item.
		int length = companyChats.size();
		for(int i=0;i<length;i++){
			saveOrUpdateCompanyChat(companyChats.get(i));
		}
	}
	
	/**
	 * 根据公司id找到会话并更新时间
	 * @param companyid
	 * @param time
	 */
	public void updateMsgTime(String companyid,String time){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues cv = new ContentValues();
		cv.put("msgtime", time);
		
		// Only updates. If no row has this companyId, nothing is written and no row is created.
		st.update("im_msg_center", cv, "companyId=?", new String[]{String.valueOf(companyid)});
	}
	
	/**
	 * 根据companyid删除指定聊天记录
	 * @param conmpanyid
	 */
	public int deleteCompanyId(long conmpanyid){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Returns how many rows were removed for this company id, which is 0 when none existed.
		int count = st.deleteByField("im_msg_center", "companyId", conmpanyid+"");
		return count;
	}
	
	/**
	 * 将是否已读修改
	 */
	
	public void updateIsRead(String companyid,int isRead){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues cv = new ContentValues();
		cv.put("isRead", isRead);
		// Like updateMsgTime, this changes an existing row only and never inserts one.
		st.update("im_msg_center", cv, "companyId=?", new String[]{companyid+""});
	}

	
}
