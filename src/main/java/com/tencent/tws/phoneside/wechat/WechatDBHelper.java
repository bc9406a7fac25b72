/*
 * Keeps one SQLite helper per process for wechat_notification.db and sends inserts, updates and
 * queries on the contact table through it. getInstance builds the helper lazily, and the table,
 * whose CREATE statement comes from WechatNotificationContactDao, is made only when the database
 * file is first created. Each data method is synchronized on that single instance, so calls from
 * several threads reach the database one at a time.
 */
package com.tencent.tws.phoneside.wechat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 微信通知栏联系人数据库 (wechat_notification_contact_table).
 */
public class WechatDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "wechat_notification.db";
    private static final int DB_VERSION = 1;
    private static WechatDBHelper sInstance;

    public static synchronized WechatDBHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept because this instance lives as long as the process
            // and must not hold on to a shorter-lived context passed in by a caller.
            sInstance = new WechatDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private WechatDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this only when the file does not exist yet; later opens skip it.
        db.execSQL(WechatNotificationContactDao.getWechatNotificationTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        // The writable database is opened on demand. The result is the new row id, or -1 when the
        // insert fails.
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
}
