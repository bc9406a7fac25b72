/*
 * Creates and versions the SQLite schema behind NotificationProvider: a per-account table of app
 * notification settings and a table of white-listed packages. Any version change, whether up or
 * down, drops both tables and recreates them, so stored settings are not migrated.
 */
package com.tencent.tws.phoneside.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import qrom.component.log.QRomLog;

public class NotificationDbHelper extends SQLiteOpenHelper{
    public NotificationDbHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, DB_VERSION);
    }

    private static final String TAG = "NotificationDbHelper";
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Upgrading database when version is changed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // After the tables are rebuilt, every stored setting is gone. AppListDB.init can seed the
        // defaults again only while an account is logged in.
        QRomLog.i(TAG, "Upgrade database from version " + oldVersion + " to "
                + newVersion);
        //删除原表然后创建新表
        dropTable(db);
        createTable(db);
    }
    /**
     * Downgrading database when version is changed.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Like an upgrade, a downgrade wipes the data and recreates the tables instead of failing
        // the open.
        QRomLog.w(TAG, "Can't downgrade database from version " + oldVersion + " to "
                + newVersion);
        dropTable(db);
        createTable(db);
    }

    /**
     * Both tables are always dropped together, so changing either schema means raising DB_VERSION
     * and clearing both.
     */
    private void dropTable(SQLiteDatabase db) {
        QRomLog.v(TAG, "dropTable");
        db.execSQL("drop table notification");
        db.execSQL("drop table notify_white_list");
    }

    private void createTable(SQLiteDatabase db) {
        QRomLog.v(TAG, "createTable");
        db.execSQL(CREATE_NOTIFY_TABLE);
        db.execSQL(CREATE_NOTIFY_WHITELIST_TABLE);
    }

    /**
     * Changing this value makes the next open run onUpgrade or onDowngrade, which deletes every
     * stored row.
     */
    private static final int DB_VERSION = 3;

    /**
     * The primary key is (package_name, uin), so there is one row per app per account. This is
     * what lets the provider's replace overwrite the row for the same pair instead of adding a
     * second one.
     */
    private static final String CREATE_NOTIFY_TABLE =
            "CREATE TABLE IF NOT EXISTS "
            + "notification"
            + " ("
            + "package_name" + " TEXT NOT NULL "
            + ", " + "uin" + " TEXT NOT NULL"
            + ", " + "label" + " TEXT NOT NULL"
            + ", " + "switch_status" + " INTEGER NOT NULL"
            + ", " + "signature" + " TEXT NOT NULL"
            + ", " + "mappping_watch_app_packagename" + " TEXT"
            + ", " + "is_tws_watch_app" + " INTEGER "
            + ", " + "has_tws_notification_permission" + " INTEGER "
            + ", " + "app_platform_type" + " INTEGER NOT NULL"
            + ", " + "sync_command_type" + " INTEGER NOT NULL"
            + ", PRIMARY KEY ("
            + "package_name" + ", "
            + "uin" +")"
            + ");";

    /**
     * pkg is unique, so each package appears at most once. _id is the row id that the provider's
     * white list item URIs address.
     */
    private static final String CREATE_NOTIFY_WHITELIST_TABLE =
            "create table if not exists notify_white_list("
            + "_id INTEGER primary key autoincrement,"
            + "pkg TEXT not null unique"
            + ")";
}
