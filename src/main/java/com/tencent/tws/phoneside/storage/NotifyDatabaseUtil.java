/*
 * Reads and writes per-app notification settings rows through the ContentResolver at
 * Notification.URI, keeping each row tied to the current account uin from
 * NotificationAccountUtils. A row is identified by the pair package_name and uin. Most methods
 * first check for a non-empty package name and uin and return early, with null, an empty
 * collection or nothing, when either is missing. Reads go through NotifyApp.getDataFromCursor in
 * label order. insert and updateDb pass the app through addFlag, which stamps the uin into it
 * before NotifyApp.getContentValue builds the row. The resolver comes from GlobalObj.g_appContext,
 * which must be set before any call.
 */
package com.tencent.tws.phoneside.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.tws.api.Notification;
import com.tencent.tws.assistant.support.v4.util.ArrayMap;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.phoneside.notification.management.utils.NotificationAccountUtils;
import com.tencent.tws.phoneside.notification.management.utils.NotificationUtils;
import com.tencent.tws.phoneside.notifications.NotifyApp;
import com.tencent.tws.proto.NotifyItem;

import java.util.ArrayList;
import java.util.List;

import qrom.component.log.QRomLog;

/**
 * Notification数据库的工具类
 * 1、查询：switch状态，label状态
 * 2、插入AppNotificationData
 * 3、修改label
 */
public class NotifyDatabaseUtil {
    private static final String TAG = "NotifyDatabaseUtil";
    /**
     * Sort clause passed to every query, so lists come back in ascending label order. When several
     * rows match, query and getMapApp take the first row in this order.
     */
    private static final String ORDER = "label ASC";   // 以label从前到后排序


    /**
     * 插入AppNotificationData
     */
    public static void insert(NotifyApp app) {
        // addFlag must run before getContentValue so the row is built after mUin holds the current
        // account. If addFlag fails, nothing is inserted.
        boolean isAdded = addFlag(app);
        if (!isAdded) {
            QRomLog.w(TAG, "insert addFlag failed. app = " + app);
            return;
        }
        QRomLog.w(TAG, "insert app = " + app.toString());

        ContentValues values = NotifyApp.getContentValue(app);
        Uri uri = getContentResolver().insert(Notification.URI, values);

        if (uri == null) {
            QRomLog.v(TAG, "insert uri is NULl");
            return;
        }

        // The id segment is only logged. For a returned path such as "notify/5" it reads "5". A
        // Uri with fewer than two segments makes get(1) throw.
        String pathSegments = uri.getPathSegments().get(1);
        QRomLog.v(TAG, "insert pathSegments" + pathSegments + ", uri = " + uri.toString() + ", app = " + app.toString());
    }

    /**
     * 添加一些必须字段
     */
    private static boolean addFlag(NotifyApp app) {
        // Returns false and leaves the app untouched for a null app, an empty uin or an empty
        // package name. Only on success does it change app.mUin, a side effect that insert and
        // updateDb rely on.
        if (app == null) {
            QRomLog.w(TAG, "addFlag app is NULL");
            return false;
        }

        String uin = NotificationAccountUtils.getAccountUin();
        if (TextUtils.isEmpty(uin)) {
            QRomLog.w(TAG, "addFlag uin is NULL");
            return false;
        }

        String packageName = app.mPackageName;
        if (TextUtils.isEmpty(packageName)) {
            QRomLog.w(TAG, "addFlag packageName is NULL");
            return false;
        }

        // Mutates the caller's object, so the caller's NotifyApp carries the current uin after
        // this call.
        app.mUin = uin;

        QRomLog.v(TAG, "addFlag uin = " + uin + ", packageName = " + packageName);
        return true;
    }

    /**
     * 删除packageName的对象，此处需要加uin条件过滤，防止误删
     */
    public static void delete(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            QRomLog.w(TAG, "delete packageName is EMPTY");
            return;
        }

        String uin = NotificationAccountUtils.getAccountUin();
        if (TextUtils.isEmpty(uin)) {
            QRomLog.w(TAG, "delete uin is EMPTY. packageName = " + packageName);
            return;
        }

        // Filtering on uin as well keeps rows for the same package under other accounts.
        String where = "package_name=? AND uin=?";
        String selectionArgs[] = {packageName, uin};
        // A result of 0 means no row matched. It is only logged, not reported to the caller.
        int numberOfRowsDeleted = getContentResolver().delete(Notification.URI, where, selectionArgs);

        QRomLog.v(TAG, "delete packageName = " + packageName + ", numberOfRowsDeleted = " + numberOfRowsDeleted);
    }


    /**
     * 查询packageName对应的对象，此处需要加uin条件过滤
     */
    public static NotifyApp query(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            QRomLog.w(TAG, "query packageName is EMPTY");
            return null;
        }

        String uin = NotificationAccountUtils.getAccountUin();
        if (TextUtils.isEmpty(uin)) {
            QRomLog.w(TAG, "query uin is EMPTY. packageName = " + packageName);
            return null;
        }

        String where = "package_name=? AND uin=?";
        String selectionArgs[] = {packageName, uin};

        // Several rows may match; only the first under ORDER is read.
        Cursor cursor = getContentResolver().query(Notification.URI, null, where, selectionArgs, ORDER);
        NotifyApp app = null;

        try {
            // A null cursor or an empty result returns null. The finally block still closes the
            // cursor because the return happens inside try.
            if (cursor == null || !cursor.moveToFirst()) {
                QRomLog.v(TAG, "query cursor is NULl or can not move to first. cursor = " + cursor + ", packageName = " + packageName);
                return null;
            }

            app = NotifyApp.getDataFromCursor(cursor);
        }catch (Exception e) {
            // A read failure is swallowed and app stays null, so callers cannot tell it apart from
            // "not found".
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        QRomLog.v(TAG, "query NotifyApp = " + app);
        return app;
    }


    /**
     * 更新label
     */
    public static void updateLabel(String packageName, String label) {
        if (TextUtils.isEmpty(packageName)) {
            QRomLog.w(TAG, "query packageName is EMPTY");
            return;
        }

        String uin = NotificationAccountUtils.getAccountUin();
        if (TextUtils.isEmpty(uin)) {
            QRomLog.w(TAG, "query uin is EMPTY. packageName = " + packageName);
            return;
        }

        try {
            ContentValues values = new ContentValues();
            // A null label is stored as SQL NULL. This only updates an existing row and never
            // inserts one.
            values.put("label", label);

            String where = "package_name=? AND uin=?";
            String selectionArgs[] = {packageName, uin};

            // Returns 0 when the app has no row for this uin; the label is then silently not
            // saved.
            int theNumberOfRowsUpdated = getContentResolver().update(Notification.URI, values, where, selectionArgs);
            QRomLog.i(TAG, "updateSyncCommandType packageName = " + packageName + ", label = " + label + ", theNumberOfRowsUpdated = " + theNumberOfRowsUpdated);

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static ContentResolver getContentResolver() {
        // Every method except updateDb, which takes its resolver as an argument, reaches the
        // provider through this global context.
        return GlobalObj.g_appContext.getContentResolver();
    }


    // 查询packageName对应的switch的状态
    public static boolean querySwitch(String packageName) {
        // A missing row, an empty package or uin, or a read error all come back as false, so an
        // unknown app reads as not allowed.
        NotifyApp app = query(packageName);
        if (app == null) {
            QRomLog.w(TAG, "querySwitch app is NULL.");
            return false;
        }
        boolean allow = NotificationUtils.statusToBoolean(app.mSwitchStatus);
        QRomLog.i(TAG, "querySwitch packageName = " + packageName + ", allow = " + allow);
        return allow;
    }


    /**
     * 更新switch为status
     */
    public static void updateSwitch(String packageName, boolean allow) {
        // Converts the flag to the stored int and delegates, so both overloads share the same
        // empty-name and uin checks.
        int status = NotificationUtils.booleanToStatus(allow);
        updateSwitch(packageName, status);
    }

    /**
     * 更新switch为status
     */
    public static void updateSwitch(String packageName, int status) {
        if (TextUtils.isEmpty(packageName)) {
            QRomLog.w(TAG, "updateSwitch packageName is EMPTY");
            return;
        }

        String uin = NotificationAccountUtils.getAccountUin();
        if (TextUtils.isEmpty(uin)) {
            QRomLog.w(TAG, "updateSwitch uin is EMPTY. packageName = " + packageName);
            return;
        }

        try {
            ContentValues values = new ContentValues();
            // The status is written as given, with no range check.
            values.put("switch_status", status);

            String where = "package_name=? AND uin=?";
            String selectionArgs[] = {packageName, uin};

            int theNumberOfRowsUpdated = getContentResolver().update(Notification.URI, values, where, selectionArgs);
            QRomLog.i(TAG, "updateSwitch packageName = " + packageName + ", status = " + status + ", theNumberOfRowsUpdated = " + theNumberOfRowsUpdated);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新syncCommandType和appPlatformType
     */
    public static void updateSyncCommandType(String packageName, int syncCommandType, int appPlatformType) {
        if (TextUtils.isEmpty(packageName)) {
            QRomLog.w(TAG, "query packageName is EMPTY");
            return;
        }

        String uin = NotificationAccountUtils.getAccountUin();
        if (TextUtils.isEmpty(uin)) {
            QRomLog.w(TAG, "query uin is EMPTY. packageName = " + packageName);
            return;
        }

        try {
            ContentValues values = new ContentValues();
            // Both columns go in one update call, so they change together or not at all.
            values.put("sync_command_type", syncCommandType);
            values.put("app_platform_type", appPlatformType);

            String where = "package_name=? AND uin=?";
            String selectionArgs[] = {packageName, uin};

            int theNumberOfRowsUpdated = getContentResolver().update(Notification.URI, values, where, selectionArgs);
            QRomLog.i(TAG, "updateSyncCommandType packageName = " + packageName + ", syncCommandType = " + syncCommandType + ", appPlatformType = " + appPlatformType + ", theNumberOfRowsUpdated = " + theNumberOfRowsUpdated);

        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 查询当前uin的AppNotificationData的数据集合，以packageName为key
     */
    public static ArrayMap<String, NotifyApp> queryArrays() {
        // The map is created before the uin check, so callers get an empty map, never null. Rows
        // sharing a package name overwrite each other, and the last one in label order wins.
        ArrayMap<String, NotifyApp> array = new ArrayMap<String, NotifyApp>();

        String uin = NotificationAccountUtils.getAccountUin();
        if (TextUtils.isEmpty(uin)) {
            QRomLog.w(TAG, "queryArrays uin is EMPTY.");
            return array;
        }

        String where = "uin=?";
        String selectionArgs[] = {uin};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(Notification.URI, null, where, selectionArgs, ORDER);
            // A null cursor yields the empty map. An exception mid-loop returns whatever entries
            // were added before it.
            if (cursor == null) {
                return array;
            }

            NotifyApp value;
            while (cursor.moveToNext()) {
                value = NotifyApp.getDataFromCursor(cursor);
                array.put(value.mPackageName, value);
                QRomLog.d(TAG, "queryArrays K = " + value.mPackageName + ", V = " + value.toString());

            }

        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return array;
    }


    /**
     * 查询当前uin的所有AppNotificationData的数据集合, 需要排除当前应用
     */
    public static List<NotifyApp> queryAll() {
        // Start time, used only for the duration log at the end.
        long time = System.currentTimeMillis();
        List<NotifyApp> array = new ArrayList<NotifyApp>();

        String uin = NotificationAccountUtils.getAccountUin();
        if (TextUtils.isEmpty(uin)) {
            QRomLog.w(TAG, "queryAll uin is EMPTY.");
            return array;
        }

        String where = "uin=?";
        String selectionArgs[] = {uin};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(Notification.URI, null, where, selectionArgs, ORDER);
            if (cursor == null) {
                return array;
            }

            NotifyApp value;
            while (cursor.moveToNext()) {
                value = NotifyApp.getDataFromCursor(cursor);

                // Skips the row whose package is this application's own package; queryArrays and
                // queryAllForWatch keep it.
                if (!GlobalObj.g_appContext.getPackageName().equals(value.mPackageName)) {
                    array.add(value);
                    QRomLog.d(TAG, "queryAll value = " + value.toString());
                }

            }

        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        QRomLog.v(TAG, "queryAll time = " + (System.currentTimeMillis() - time) + "ms");
        return array;
    }

    /**
     * Converts every row of the current uin into a NotifyItem via NotifyApp.toNotifyItem. An empty
     * uin gives an empty list, but a null cursor gives null, so callers must handle both.
     */
    public static ArrayList<NotifyItem> queryAllForWatch() {
        ArrayList<NotifyItem> array = new ArrayList<NotifyItem>();

        String uin = NotificationAccountUtils.getAccountUin();
        if (TextUtils.isEmpty(uin)) {
            QRomLog.w(TAG, "queryAllForWatch uin is EMPTY.");
            return array;
        }

        StringBuilder selectionB = new StringBuilder();
        selectionB.append("uin=?");

        String where = selectionB.toString();
        QRomLog.i(TAG, "queryAllForWatch selection = " + where);

        String selectionArgs[] = {uin};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(Notification.URI, null, where, selectionArgs, ORDER);
            if (cursor == null) {
                // Returns null here, unlike the empty list returned for an empty uin.
                return null;
            }


            NotifyApp value;
            while (cursor.moveToNext()) {
                value = NotifyApp.getDataFromCursor(cursor);

                NotifyItem item = NotifyApp.toNotifyItem(value);

                QRomLog.v(TAG, "queryAllForWatch item = " + item.toString());

                array.add(item);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return array;
    }



    /**
     * Uses the caller's resolver and rewrites every column produced by getContentValue. If no row
     * matches package and uin, nothing is written and no row is inserted.
     */
    public static void updateDb(ContentResolver contentResolver, NotifyApp app) {
        boolean isAdded = addFlag(app);
        if (!isAdded) {
            QRomLog.w(TAG, "updateDb addFlag failed. app = " + app);
            return;
        }

        // 根据packageName和uin来标识一个app
        String where = "package_name=? AND uin=?";
        // app.mUin is the current account uin, set by addFlag just above.
        String selectionArgs[] = {app.mPackageName, app.mUin};
        ContentValues values = NotifyApp.getContentValue(app);
        int numberOfRowsUpdated = contentResolver.update(Notification.URI, values, where, selectionArgs);
        QRomLog.v(TAG,"update " + app.toString() + ", numberOfRowsUpdated = " + numberOfRowsUpdated);
    }


    /**
     * 所有存在数据库中的包名
     * @return 所有已在数据库中存在的包名
     */
    public static ArrayList<String> getAllData() {
        // Package names of all rows for the current uin, in label order. A package stored in
        // several rows appears several times.
        ArrayList<String> existPKG = new ArrayList<String>();

        String uin = NotificationAccountUtils.getAccountUin();
        if (TextUtils.isEmpty(uin)) {
            QRomLog.w(TAG, "getAllData uin is EMPTY");
            return existPKG;
        }

        ContentResolver contentResolver = GlobalObj.g_appContext.getContentResolver();
        String where = "uin=?";
        String selectionArgs[] = {uin};
        Cursor cursor = contentResolver.query(Notification.URI, null, where, selectionArgs, ORDER);
        if (cursor == null) {
            return existPKG;
        }

        while (cursor.moveToNext()) {
            // Reads only the package_name column and looks up its index again on each row.
            String pkg = cursor.getString(cursor.getColumnIndex("package_name"));
            existPKG.add(pkg);
        }

        if (cursor != null) {
            cursor.close();
        }

        return existPKG;
    }


    /**
     * 返回数据库存在的app列表
     * @return 所有已在数据库中存在的数据
     */
    public static ArrayList<NotifyApp> getAllNotifyData() {
        // Returns null when the uin is empty or the cursor is null, and an empty list when the
        // account has no rows.
        ArrayList<NotifyApp> watchApps;

        String uin = NotificationAccountUtils.getAccountUin();
        if (TextUtils.isEmpty(uin)) {
            QRomLog.w(TAG, "getAllNotifyData uin is EMPTY");
            return null;
        }
        watchApps = new ArrayList<NotifyApp>();

        ContentResolver contentResolver = GlobalObj.g_appContext.getContentResolver();
        String where = "uin=?";
        String selectionArgs[] = {uin};
        Cursor cursor = contentResolver.query(Notification.URI, null, where, selectionArgs, ORDER);
        if (cursor == null) {
            return null;
        }

        while (cursor.moveToNext()) {
            watchApps.add(NotifyApp.getDataFromCursor(cursor));
        }

        if (cursor != null) {
            cursor.close();
        }

        return watchApps;
    }

    public static NotifyApp getMapApp(String watch_app,String uin) {
        // Matches on the uin passed in rather than the current account, with no empty check. It
        // returns the first row, in label order, whose mappping_watch_app_packagename column
        // equals watch_app.
        ContentResolver contentResolver = GlobalObj.g_appContext.getContentResolver();
        String where = "uin=? AND mappping_watch_app_packagename =? ";
        String selectionArgs[] = {uin, watch_app};
        Cursor cursor = contentResolver.query(Notification.URI, null, where, selectionArgs, ORDER);
        NotifyApp value = null;
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            value = NotifyApp.getDataFromCursor(cursor);

        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return value;
    }

}
