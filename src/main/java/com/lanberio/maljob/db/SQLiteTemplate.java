package com.lanberio.maljob.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The managers' access to the current user's database. A failing statement is logged and gives
 * 0, an empty list or null, so a chat or list screen keeps going.
 */
public class SQLiteTemplate {
	private static SQLiteTemplate template;
	private DBManager manager;

	public interface RowMapper<T> {
		T mapRow(Cursor cursor, int index);
	}

	/**
	 * The database stays open between calls, so isTransaction (keep it open for a run of calls)
	 * needs nothing more. A null manager (cleared by a manager's closeDb) keeps the last one.
	 */
	public static synchronized SQLiteTemplate getInstance(DBManager manager, boolean isTransaction) {
		// One shared template: a later getInstance with another manager redirects every holder of
		// it.
		if (template == null) {
			template = new SQLiteTemplate();
		}
		if (manager != null) {
			template.manager = manager;
		}
		return template;
	}

	private SQLiteDatabase getDb() {
		// The database is fetched on each call, so the template follows whichever user name
		// DBManager was last given.
		return manager.getDatabase();
	}

	/** the row id, -1 on failure */
	public long insert(String table, ContentValues values) {
		try {
			return getDb().insert(table, null, values);
		} catch (SQLException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			return getDb().update(table, values, whereClause, whereArgs);
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** rows whose field equals value; a null field deletes all rows */
	public int deleteByField(String table, String field, String value) {
		if (field == null) {
			return deleteByCondition(table, null, null);
		}
		// Only value is bound as an argument. table and field are pasted into the statement, so
		// they must come from code.
		return deleteByCondition(table, field + "=?", new String[] { value });
	}

	/** a null condition deletes all rows */
	public int deleteByCondition(String table, String whereClause, String[] whereArgs) {
		try {
			// "1" rather than null, so SQLite counts the deleted rows
			return getDb().delete(table, whereClause == null ? "1" : whereClause, whereArgs);
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public int deleteAll(String table) {
		return deleteByCondition(table, null, null);
	}

	/**
	 * Number of rows of a table ("im_msg_his"), of a table with a condition ("im_msg_his where
	 * isRead=0") or of a whole select statement.
	 */
	public int getCount(String sql, String[] args) {
		// Example: "im_msg_his where isRead=0" becomes "select count(*) from im_msg_his where
		// isRead=0", and "SELECT a FROM t" becomes "select count(*) from (SELECT a FROM t)". sql
		// is pasted in; only args are bound.
		if (sql.trim().toLowerCase().startsWith("select")) {
			sql = "select count(*) from (" + sql + ")";
		} else {
			sql = "select count(*) from " + sql;
		}
		return getNumber(sql, args);
	}

	/** the first column of the first row as int; 0 for no row or NULL */
	public int getNumber(String sql, String[] args) {
		Cursor cursor = null;
		try {
			cursor = getDb().rawQuery(sql, args);
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** the first row mapped, null when there is none */
	public <T> T queryForObject(RowMapper<T> rowMapper, String sql, String[] args) {
		Cursor cursor = null;
		try {
			cursor = getDb().rawQuery(sql, args);
			// Only the first row is mapped; further rows are ignored.
			return cursor.moveToFirst() ? rowMapper.mapRow(cursor, 0) : null;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public <T> List<T> queryForList(RowMapper<T> rowMapper, String sql, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = getDb().rawQuery(sql, selectionArgs);
			// Rows are mapped before finally closes the cursor. A RowMapper must copy values out
			// and never keep the cursor.
			return mapRows(rowMapper, cursor);
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public <T> List<T> queryForList(RowMapper<T> rowMapper, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		Cursor cursor = null;
		try {
			cursor = getDb().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			return mapRows(rowMapper, cursor);
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private <T> List<T> mapRows(RowMapper<T> rowMapper, Cursor cursor) {
		List<T> list = new ArrayList<T>();
		while (cursor.moveToNext()) {
			// index is the cursor position, 0 for the first row.
			list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
		}
		return list;
	}
}
