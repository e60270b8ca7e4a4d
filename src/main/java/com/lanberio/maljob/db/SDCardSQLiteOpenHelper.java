package com.lanberio.maljob.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Like SQLiteOpenHelper, but keeps the database file in the app's folder on the SD card (external
 * storage), or in the internal database folder while no SD card is mounted. A null name gives an
 * in-memory database. On first open onCreate runs (version 0), on a version change onUpgrade;
 * then the version is stored and onOpen runs.
 */
public abstract class SDCardSQLiteOpenHelper {
	private final Context mContext;
	private final String mName;
	private final SQLiteDatabase.CursorFactory mFactory;
	private final int mNewVersion;
	private SQLiteDatabase mDatabase;

	public SDCardSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		mContext = context;
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		// The open database is reused, so onCreate, onUpgrade and onOpen run once per opening, not
		// per call.
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		SQLiteDatabase db = mName == null ? SQLiteDatabase.create(mFactory)
				: SQLiteDatabase.openOrCreateDatabase(getDatabasePath(mName), mFactory);
		// A new file reports version 0, which is why 0 means onCreate rather than an upgrade.
		int version = db.getVersion();
		if (version != mNewVersion) {
			// Create or upgrade commits together with setVersion. If onCreate or onUpgrade throws,
			// the old version stays and the next open tries again.
			db.beginTransaction();
			try {
				if (version == 0) {
					onCreate(db);
				} else {
					// A stored version higher than mNewVersion also lands here, so onUpgrade
					// receives downgrades as well.
					onUpgrade(db, version, mNewVersion);
				}
				db.setVersion(mNewVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		onOpen(db);
		mDatabase = db;
		return db;
	}

	public File getDatabasePath(String name) {
		File dir = mContext.getExternalFilesDir("database");
		// getExternalFilesDir returns null when external storage is unavailable. The internal
		// database folder is used then.
		if (dir == null) {
			dir = mContext.getDatabasePath(name).getParentFile();
		}
		dir.mkdirs();
		return new File(dir, name);
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public void onOpen(SQLiteDatabase db) {
	}
}
