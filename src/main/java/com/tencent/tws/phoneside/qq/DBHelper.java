/*
 * Opens one shared SQLite database through a lazily created singleton and offers thin insert,
 * update, delete and query calls that each ask SQLiteOpenHelper for the database. Table
 * definitions and upgrade statements come from the DAO metadata classes.
 */
package com.tencent.tws.phoneside.qq;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The QQ bridge's database: QQ_Contact, QQ_MSG and QQ_BLOCK_LIST. Version 4; older contact
 * tables are brought up with the ContactMetaData ALTER statements in version order.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "tws_qq.db";
    private static final int DB_VERSION = 4;

    private static DBHelper sInstance;

    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the singleton does not hold the caller's
            // Activity or Service.
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(QQContactDao.ContactMetaData.CREATE_TABLE_SQL);
        db.execSQL(QQMsgDao.MsgMetaData.CREATE_TABLE_SQL);
        db.execSQL(BlockListDao.BlockListMetaData.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps cascade, so every step from the stored version up runs in order: from version
        // 1 all four statements run, from version 3 only the v3-to-v4 one.
        if (oldVersion < 2) {
            db.execSQL(QQContactDao.ContactMetaData.ALTER_TABLE_V1_TO_V2_SQL);
            db.execSQL(QQContactDao.ContactMetaData.ALTER_TABLE_V1_TO_V2_SQL2);
        }
        if (oldVersion < 3) {
            db.execSQL(QQContactDao.ContactMetaData.ALTER_TABLE_V2_TO_V3_SQL);
        }
        if (oldVersion < 4) {
            db.execSQL(QQContactDao.ContactMetaData.ALTER_TABLE_V3_TO_V4_SQL);
        }
        // The three CREATE statements of onCreate then run as well, after the ALTERs.
        onCreate(db);
    }

    /**
     * Each call asks for the writable database; SQLiteOpenHelper opens it on the first call and
     * may create or upgrade it then.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
}
