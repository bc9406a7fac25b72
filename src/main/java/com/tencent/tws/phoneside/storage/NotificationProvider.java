/*
 * Exposes the notification database to content resolvers under the authority
 * com.tencent.tws.db.notify. Paths under notify_params map to the notification table, and paths
 * under notify_white_list map to the white list table. Insert, delete and update accept only
 * callers running in this process, while query has no such check. A successful write notifies
 * observers of the request URI, and each query cursor watches its URI, so registered observers see
 * the change. The helper is built in onCreate, and the database itself is opened on the first
 * getReadableDatabase or getWritableDatabase call.
 */
package com.tencent.tws.phoneside.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import qrom.component.log.QRomLog;

/**
 * 通知用到的数据库
 *
 */
public class NotificationProvider extends ContentProvider{
    public static final String TAG = "NotificationProvider";
    public static final String DB_NAME = "tws_notify";
    private static final String WL_PARAMS_STR = "notify_white_list";
    public static final Uri WHITE_LIST_URI = Uri.parse("content://com.tencent.tws.db.notify/" + WL_PARAMS_STR);
    public static final String NOTIFY_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.notify";
    public static final String NOTIFY_CONTNET_ITEM_TYPE = "vnd.android.cursor.item/vnd.notify";
    
    public static final String WL_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.whitelist";
    public static final String WL_CONTNET_ITEM_TYPE = "vnd.android.cursor.item/vnd.whitelist";
    
    /**
     * Codes 1 and 2 are the notification table's list and item URIs, and 3 and 4 are the white
     * list's. An unmatched URI yields NO_MATCH, which every method below handles as an error case.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int NOTIFY_PARAMS = 1;
    private static final int NOTIFY_ITEM_PARAMS = 2;
    private static final int WL_PARAMS = 3;
    private static final int WL_ITEM_PARAMS = 4;
    private NotificationDbHelper mDbHelper;
    /**
     * The projection maps list the columns a query may request. Each maps to itself, so names pass
     * through unchanged, but a column missing from its map cannot be selected.
     */
    private static Map<String, String> sPorjectMaps;
    private static Map<String, String> sWLPorjectMaps;
    
    static{
        // '#' matches only a numeric path segment, so the last segment of an item URI is always
        // digits.
        sUriMatcher.addURI("com.tencent.tws.db.notify", "notify_params", NOTIFY_PARAMS);
        sUriMatcher.addURI("com.tencent.tws.db.notify", "notify_params/#", NOTIFY_ITEM_PARAMS);
        
        sPorjectMaps = new HashMap<String, String>();
        sPorjectMaps.put("package_name", "package_name");
        sPorjectMaps.put("switch_status", "switch_status");
        sPorjectMaps.put("signature", "signature");
        sPorjectMaps.put("mappping_watch_app_packagename", "mappping_watch_app_packagename");
        sPorjectMaps.put("is_tws_watch_app", "is_tws_watch_app");
        sPorjectMaps.put("has_tws_notification_permission", "has_tws_notification_permission");
        sPorjectMaps.put("uin", "uin");
        sPorjectMaps.put("app_platform_type", "app_platform_type");
        sPorjectMaps.put("label", "label");
        sPorjectMaps.put("sync_command_type", "sync_command_type");
        
        sUriMatcher.addURI("com.tencent.tws.db.notify", WL_PARAMS_STR, WL_PARAMS);
        sUriMatcher.addURI("com.tencent.tws.db.notify", WL_PARAMS_STR + "/#", WL_ITEM_PARAMS);
        
        sWLPorjectMaps = new HashMap<String, String>();
        sWLPorjectMaps.put("_id", "_id");
        sWLPorjectMaps.put("pkg", "pkg");
    }
    
    @Override
    public boolean onCreate() {
        mDbHelper = new NotificationDbHelper(getContext(), DB_NAME, null);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch(sUriMatcher.match(uri)){
            case NOTIFY_PARAMS:
                return NOTIFY_CONTENT_TYPE;
            case NOTIFY_ITEM_PARAMS:
                return NOTIFY_CONTNET_ITEM_TYPE;
            case WL_PARAMS:
                return WL_CONTENT_TYPE;
            case WL_ITEM_PARAMS:
                return WL_CONTNET_ITEM_TYPE;
            default:
                // getType throws for an unknown URI, while the other methods return null or 0
                // instead.
                throw new IllegalArgumentException("unknow uri:" + uri);
        }
    }

    /**
     * Binder.getCallingPid returns the caller's pid during an incoming IPC call and this process's
     * own pid otherwise. Only in-process callers can therefore insert, and any other caller gets
     * null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentV) {
        //只运行自身应用插入数据
        if (Binder.getCallingPid() != Process.myPid()) {
            QRomLog.w(TAG, "insert调用者不是本应用,error");
            return null;
        }
        if(contentV == null){
            return null;
        }
        String tbName = null;
        switch(sUriMatcher.match(uri)){
            case NOTIFY_PARAMS:
                tbName = "notification";
                break;
            case NOTIFY_ITEM_PARAMS:
                tbName = "notification";
                break;
            case WL_PARAMS:
                tbName = "notify_white_list";
                break;
            case WL_ITEM_PARAMS:
                tbName = "notify_white_list";
                break;
            default:
                return null;
        }
        
        // The key column must be present: package_name for the notification table, pkg for the
        // white list. If it is absent, nothing is written and null is returned.
        QRomLog.d(TAG, "insert into " + tbName);
        
        //插入时 pkg必填 (package_name in notification, pkg in notify_white_list)
        if(contentV.containsKey("notify_white_list".equals(tbName) ? "pkg" : "package_name")){
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            // replace removes any row that clashes on the primary key or on the unique pkg, then
            // inserts. Inserting the same package for the same uin twice therefore leaves one row.
            // replace returns -1 on failure, hence the test for a value greater than 0.
            long rowID = db.replace(tbName, null, contentV);
            if(rowID > 0){
                // The returned URI appends SQLite's row id. For the notification table this is the
                // implicit rowid, since that table has no _id column.
                Uri notify_uri = ContentUris.withAppendedId(uri, rowID);
                // Observers are notified about the request URI, not the item URI returned to the
                // caller.
                getContext().getContentResolver().notifyChange(uri, null);
                return notify_uri;
            }
            Log.e(TAG, "insert error:" + uri);
            return null;
        }
        QRomLog.e(TAG, "insert leak of pkg or uin");
        return null;
    }

    /**
     * Uses the same in-process check as insert. Rows are chosen by where and whereArgs, and a null
     * where deletes every row of the table.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        //只允许应用自己删数据
        if (Binder.getCallingPid() != Process.myPid()) {
            QRomLog.w(TAG, "del调用者不是本应用,error");
            return 0;
        }
        String tbName = null;
        switch(sUriMatcher.match(uri)){
            case NOTIFY_PARAMS:
                tbName = "notification";
                break;
            case NOTIFY_ITEM_PARAMS:
                tbName = "notification";
                break;
            case WL_PARAMS:
                tbName = "notify_white_list";
                break;
            case WL_ITEM_PARAMS:
                tbName = "notify_white_list";
                break;
            default:
                return 0;
        }
        QRomLog.d(TAG, "delete from " + tbName);
        
        try {
            
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            int count = db.delete(tbName, where, whereArgs);
            // Zero matched rows is logged as an error and returns 0, the same result a thrown
            // exception produces.
            if(count > 0){
                getContext().getContentResolver().notifyChange(uri, null);
                return count;
            }
        } catch (Exception e) {
            Log.e(TAG, "delete error:" + uri, e);
            return 0;
        }
        
        Log.e(TAG, "delete error:" + uri);
        
        return 0;
    }

    /**
     * Unlike the three write methods, query does not check the caller's process.
     */
    @Override
    public Cursor query(Uri uri, String[] projections, String selection,
            String[] selectionArgs, String sortOrder) {
        String tbName = null;
        switch(sUriMatcher.match(uri)){
            case NOTIFY_PARAMS:
                tbName = "notification";
                break;
            case NOTIFY_ITEM_PARAMS:
                tbName = "notification";
                break;
            case WL_PARAMS:
                tbName = "notify_white_list";
                break;
            case WL_ITEM_PARAMS:
                tbName = "notify_white_list";
                break;
            default:
                return null;
        }
        
        QRomLog.d(TAG, "query from " + tbName);
        
        SQLiteQueryBuilder s_qb = new SQLiteQueryBuilder();
        s_qb.setTables(tbName);
        // Because a projection map is set, requesting a column that is not in the map fails.
        // Strict mode adds checks on the selection clause.
        s_qb.setStrict(true);
        
        switch(sUriMatcher.match(uri)){
            case NOTIFY_PARAMS:
                s_qb.setProjectionMap(sPorjectMaps);
                break;
            case NOTIFY_ITEM_PARAMS:
                s_qb.setProjectionMap(sPorjectMaps);
                break;
            case WL_PARAMS:
                s_qb.setProjectionMap(sWLPorjectMaps);
                break;
            case WL_ITEM_PARAMS:
                // For a white list item URI, segment 1 is the digits matched by '#'. For example,
                // notify_white_list/5 adds "_id = 5", which is ANDed with any selection.
                String rowID = uri.getPathSegments().get(1);
                s_qb.appendWhere("_id" + " = " + rowID);
                s_qb.setProjectionMap(sWLPorjectMaps);
                break;
        }
        
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor ret = s_qb.query(db, projections, selection, selectionArgs, null, null, sortOrder);
        // Registering the URI means this cursor's observers are told when a write to the same URI
        // calls notifyChange.
        ret.setNotificationUri(getContext().getContentResolver(), uri);
        return ret;
    }

    /**
     * Uses the same in-process check as insert, and null values return 0 without touching the
     * database.
     */
    @Override
    public int update(Uri uri, ContentValues contentV, String where, String[] args) {
        //数据更新只运行自身应用更新
        if (Binder.getCallingPid() != Process.myPid()) {
            QRomLog.w(TAG, "update调用者不是本应用,error");
            return 0;
        }
        if(contentV == null){
            return 0;
        }
        String tbName = null;
        switch(sUriMatcher.match(uri)){
            case NOTIFY_PARAMS:
                tbName = "notification";
                break;
            case NOTIFY_ITEM_PARAMS:
                tbName = "notification";
                break;
            case WL_PARAMS:
                tbName = "notify_white_list";
                break;
            case WL_ITEM_PARAMS:
                tbName = "notify_white_list";
                break;
            default:
                return 0;
        }
        QRomLog.d(TAG, "update  " + tbName);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Returns the number of rows changed. A null where updates every row of the table.
        int count = db.update(tbName, contentV, where, args);
        if(count > 0){
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }
        // Zero matched rows is logged as an error and reported as 0 to the caller.
        Log.e(TAG, "update error:" + uri);
        return 0;
    }

}
