/*
 * Defines the SQLite schema for thirteen chat, contact, group, greeting and notice tables,
 * including im_msg_company, im_friend and im_friend_relationship used by the managers in this
 * package. Each table has an AUTOINCREMENT _id primary key. onCreate builds them all, and
 * onUpgrade rebuilds them only when the target version is 8.
 */
package com.lanberio.maljob.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Creates every per-user table in one database; onUpgrade drops and recreates them on the open
 * handle.
 */
public class DataBaseHelper extends SDCardSQLiteOpenHelper {

	private String name;

	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.name = name;
	}

	/**
	 * NVARCHAR, NTEXT and DOUBLE are not native SQLite types, but SQLite's naming rules give them
	 * TEXT or REAL affinity, and square brackets just quote identifiers. voice_time is declared
	 * INTEGER, yet CompanyMessageManager reads it with getFloat. INTEGER affinity keeps a
	 * non-integral value such as 1.5 as REAL, so the fraction survives.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建single聊天记录表
		db.execSQL("CREATE TABLE [im_msg_his] ([_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, [xmppId] NVARCHAR, [content] NVARCHAR,"
				+ " [msg_from] NVARCHAR, [msg_to] NVARCHAR, [msg_time] TEXT,[type] INTEGER,[isRead] INTEGER, [msg_type] INTEGER,"
				+ "[msg_send_type] INTEGER,[msg_file] NVARCHAR,[image_width] DOUBLE,[image_height] DOUBLE,[kind] INTEGER,"
				+ "[voice_time] INTEGER);");

		// 创建好友列表
		db.execSQL("create table [im_user]  ([_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, [userId] nvarchar,"
				+ "[openFireId] nvarchar, [name] nvarchar,[remark] nvarchar, [duty] nvarchar, [avatar] nvarchar,[avatar_file] nvarchar,[sex] INTEGER,"
				+ "[isDelete] INTEGER,[msgtime] nvarchar,[signature] nvarchar);");
		// 创建好友关系表
		db.execSQL("create table [im_friend_relationship]  ([_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, [friendId] nvarchar,"
				+ "[isDelete] nvarchar);");

		// 人脉单位信息表
		db.execSQL("create table [im_company]  ([_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, [companyId] nvarchar,"
				+ "[openFireId] nvarchar, [name] nvarchar,[remark] nvarchar, [duty] nvarchar, [avatar] nvarchar,[avatar_file] nvarchar);");
		// 创建好友申请表
		db.execSQL("create table [apply_people]  ([_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, [userId] nvarchar,"
				+ " [userName] nvarchar,[isAgree] INTEGER, [isDelete] INTEGER,"
				+ "[avatar] nvarchar,[groupName] nvarchar,[groupId] nvarchar,[sex] INTEGER,[time] nvarchar, [isRead] INTEGER,"
				+ "[openFireId] nvarchar,[message] NTEXT);");
		
		// 群成员表
		db.execSQL("create table [group_member]  ([_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, [id] INTEGER,"
				+ "[userId] nvarchar, [roomId] nvarchar, [isDelete] INTEGER,"
				+ "[openFireId] nvarchar,[signature] nvarchar,[nickName] nvarchar,[icoPath] NTEXT,[sex] INTEGER);");

		// 创建聊天室聊天历史记录表
		db.execSQL("CREATE TABLE [im_msg_group] ([_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, [content] NVARCHAR,"
				+ " [msg_from] NVARCHAR, [msg_to] NVARCHAR, [msg_time] TEXT,[type] INTEGER,[isRead] INTEGER, [msg_type] INTEGER,"
				+ "[msg_send_type] INTEGER,[msg_file] NVARCHAR,[image_width] DOUBLE,[image_height] DOUBLE,"
				+ " [picUrl] NVARCHAR, [nickName] NVARCHAR,[sex] INTEGER,[isDelete] INTEGER, [xmppId] NVARCHAR,[userId] nvarchar, [voice_time] INTEGER);");

		// show_msg spells isdelete and isread in lower case, unlike the isDelete and isRead
		// columns of the other tables. SQLite matches column names case-insensitively, so either
		// spelling finds them in a query.
		db.execSQL("CREATE TABLE [show_msg] ([_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, [content] NVARCHAR, [userId] NVARCHAR,"
				+ " [roomId] NVARCHAR, [title] TEXT, [url] TEXT,[time] TEXT, [isdelete] INTEGER,[isread] INTEGER,"
				+ "[ishandle] INTEGER,[kind] INTEGER,[istop] INTEGER,[number] INTEGER);");

		// 好友信息表
		db.execSQL("create table [im_friend]  ([_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, [friendId] nvarchar,"
				+ "[openFireId] nvarchar, [name] nvarchar,[remark] nvarchar, [duty] nvarchar, [avatar] nvarchar,[avatar_file] nvarchar,[sex] INTEGER,"
				+ "[isDelete] INTEGER,[msgtime] nvarchar,[signature] nvarchar);");
		// 人脉单位会话列表
		db.execSQL("create table [im_msg_center]  ([_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, [companyId] nvarchar,"
				+ "[openFireId] nvarchar, [name] nvarchar, [avatar] nvarchar,[avatar_file] nvarchar, [content] NVARCHAR,"
				+ "[isDelete] INTEGER,[msgtime] nvarchar,[isRead] INTEGER,[msgType] INTEGER);");
		// 人脉单位聊天记录表
		db.execSQL("CREATE TABLE [im_msg_company] ([_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, [content] NVARCHAR,"
				+ " [msg_from] NVARCHAR, [msg_time] TEXT,[type] INTEGER,[isRead] INTEGER, [msg_type] INTEGER,"
				+ "[msg_send_type] INTEGER,[msg_file] NVARCHAR,[image_width] DOUBLE,[image_height] DOUBLE,[voice_time] INTEGER);");
		// 打招呼和新朋友消息
		db.execSQL("create table [greeting_msg]  ([_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, [kind] INTEGER,"
				+ "[fromUserId] nvarchar, [fromOrTo] INTEGER, [message] NTEXT);");
		// 打招呼和新朋友的人
		db.execSQL("create table [greeting_people]  ([_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, [userId] nvarchar,"
				+ "[userName] nvarchar, [isFriend] INTEGER, [isRead] INTEGER, [sex] INTEGER, [actionType] INTEGER,"
				+ "[message] NTEXT, [avatar] nvarchar, [type] INTEGER);");
	}

	/**
	 * Only newVersion decides what happens: upgrading to 8 from any older version rebuilds every
	 * table, while any other target version leaves schema and data untouched. oldVersion is never
	 * read.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 执行onCreate()
		if (newVersion > 1) {
			switch (newVersion) {
			case 8:
				// Drops every table on the open handle, losing all stored chats and contacts, then
				// recreates the tables on the same handle.
				for (String table : new String[] { "im_msg_his", "im_user", "im_friend_relationship",
						"im_company", "apply_people", "group_member", "im_msg_group", "show_msg",
						"im_friend", "im_msg_center", "im_msg_company", "greeting_msg", "greeting_people" }) {
					// IF EXISTS lets the loop continue when an older schema never had one of these
					// tables, instead of execSQL throwing and stopping the rebuild partway.
					db.execSQL("DROP TABLE IF EXISTS [" + table + "]");
				}
				// onCreate uses plain CREATE TABLE without IF NOT EXISTS, so every table it
				// creates must also be in the drop list above. A table added to onCreate but not
				// dropped here would make execSQL fail because the table already exists.
				onCreate(db);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
