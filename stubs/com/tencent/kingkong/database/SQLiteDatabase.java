// Stand-in for the kingkong database library's SQLiteDatabase (com.tencent.kingkong): hands each call
// on to Android's SQLiteDatabase.
package com.tencent.kingkong.database;

import android.content.ContentValues;
import android.database.Cursor;

public class SQLiteDatabase {
	public interface CursorFactory extends android.database.sqlite.SQLiteDatabase.CursorFactory {
	}

	private final android.database.sqlite.SQLiteDatabase mDb;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		mDb = db;
	}

	/** The library's native part: Android's SQLite is built in, so there is nothing to load. */
	public static boolean LoadLib(String name) {
		return true;
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return mDb.rawQuery(sql, selectionArgs);
	}

	public void execSQL(String sql) {
		mDb.execSQL(sql);
	}

	public long replace(String table, String nullColumnHack, ContentValues values) {
		return mDb.replace(table, nullColumnHack, values);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return mDb.delete(table, whereClause, whereArgs);
	}

	public void beginTransaction() {
		mDb.beginTransaction();
	}

	public void setTransactionSuccessful() {
		mDb.setTransactionSuccessful();
	}

	public void endTransaction() {
		mDb.endTransaction();
	}

	public void close() {
		mDb.close();
	}
}
