package com.lanberio.maljob.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/**
 * One database per login user, named by the user id. All managers share this instance: the last
 * name given (null, before login, is ignored) is the database they work on. Each database is
 * opened once and stays open.
 */
public class DBManager {
	private static final int VERSION = 8;
	private static DBManager dbManager;

	private Context mContext;
	private String databaseName;
	private HashMap<String, DataBaseHelper> helpers = new HashMap<String, DataBaseHelper>();

	private DBManager(Context context) {
		// Application context, so the process-wide singleton holds no Activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized DBManager getInstance(Context context, String databaseName) {
		if (dbManager == null) {
			dbManager = new DBManager(context);
		}
		// A null name keeps the previous one. Before any name is given it stays null, which means
		// the in-memory database.
		if (databaseName != null) {
			dbManager.databaseName = databaseName;
		}
		return dbManager;
	}

	/** the open database of the current name; in memory while no user has logged in */
	synchronized SQLiteDatabase getDatabase() {
		// HashMap accepts a null key, so the in-memory database is cached and reused like a named
		// one.
		DataBaseHelper helper = helpers.get(databaseName);
		if (helper == null) {
			helper = new DataBaseHelper(mContext, databaseName, null, VERSION);
			helpers.put(databaseName, helper);
		}
		return helper.getWritableDatabase();
	}
}
