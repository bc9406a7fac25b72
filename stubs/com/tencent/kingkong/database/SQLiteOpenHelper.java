// Stand-in for the kingkong database library's SQLiteOpenHelper (com.tencent.kingkong): hands on to
// Android's SQLiteOpenHelper. The password is not applied: Android's SQLite has no cipher, so the
// database file is plain.
package com.tencent.kingkong.database;

import android.content.Context;

import com.tencent.kingkong.DatabaseErrorHandler;

public abstract class SQLiteOpenHelper {
	private final android.database.sqlite.SQLiteOpenHelper mHelper;

	public SQLiteOpenHelper(Context context, String name, String password, SQLiteDatabase.CursorFactory factory,
			int version, final DatabaseErrorHandler errorHandler) {
		mHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version,
				errorHandler == null ? null : db -> errorHandler.onCorruption(new SQLiteDatabase(db))) {
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db) {
				SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
				SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
			}
		};
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public SQLiteDatabase getReadableDatabase() {
		return new SQLiteDatabase(mHelper.getReadableDatabase());
	}

	public SQLiteDatabase getWritableDatabase() {
		return new SQLiteDatabase(mHelper.getWritableDatabase());
	}
}
