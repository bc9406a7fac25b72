/*
 * Holds one app's push-notification setting and converts it between three forms: a database row
 * (getDataFromCursor and getContentValue, which use the same column keys), the protocol NotifyItem
 * (copy and toNotifyItem), and a fresh default entry (createDefaulApp). When a package-name
 * mapping exists, the two forms place the names differently. NotifyApp keeps the phone-side name
 * in mPackageName and the watch-side name in mMappingWatchAppPackageName. NotifyItem carries the
 * watch-side name in mPackageName and the phone-side name in mMappingPhoneAppPackageName. The
 * database columns include mUin, but neither NotifyItem conversion carries it, and category and
 * isWhiteList appear in none of the conversions.
 */
package com.tencent.tws.phoneside.notifications;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.tws.proto.NotifyItem;

/**
 * <pre>
 * 消息推送的App
 * 注意：
 * 1、mMappingWatchAppPackageName = "" 为默认值，主要用于TWS和外部微信QQ.
 * 2、TWS APP请忽略mMappingWatchAppPackageName。
 *    TWS APP和微信同样是微信的包名，为了区别通过mIsTwsWatchApp来判断。
 * 3、mMappingWatchAppPackageName不能为null值，默认是""
 *  
 */
public class NotifyApp {
    /** 通常是Phone上的App的包名, 新版本协议已设计了映射, 所以手表端看到的就是映射后的包名 */
    public String mPackageName = "";
    
    /** App label */
    public CharSequence mLabel = "";
    
    /** 0-不允许， 1-允许 */
    public int mSwitchStatus = 0;
    
    /** App signature */
    public String mSignature = "";
    
    /** 
     * 通常是Watch上的App的包名, 目前协议中已设计了映射, 手表端无需理会这个字段 
     * 注意: 这里""为默认值, 不能写成null值
     */
    public String mMappingWatchAppPackageName = "";
    
    /** 
     * Phone的用户ID, App可能存在多个用户，
     * 如:微信QQ支持多用户，通过mUin来进行区分 
     */
    public String mUin = "";
    
    /** 
     * TWS的Watch APP，以前只有微信和QQ才映射到TWS的APP,
     * 现在Watch的APP也可能是其它，如：短信,手机...
     */
    public boolean mIsTwsWatchApp = false;
    
    /** 通知权限 */
    public boolean mHasTwsNotificationPermission = false;
    
    /**
     * App platform type
     */
    public int mAppPlatformType = 12;
    
    /**
     * 协议同步的命令类型 
     * 数据库字段sync_command_type，协议字段(NotifyItem:mSyncCommandType)
     * 
     * {@link NotifyItem syncCommandType}
     */
    public int mSyncCommandType = 0;
    
    @Deprecated
    public static final int CATEGORY_WATCH = 1;
    
    @Deprecated
    public static final int CATEGORY_PHONE = 2;
    
    /**
     * Not stored in any database column and not carried by NotifyItem, so an app built by
     * getDataFromCursor or copy always keeps CATEGORY_PHONE.
     */
    public int category = CATEGORY_PHONE;
    
    /**
     * Only createDefaulApp sets this to true; no column or NotifyItem field holds it, so apps
     * loaded from a cursor or a NotifyItem keep false.
     */
    public boolean isWhiteList = false;
    
    public NotifyApp() {
    }
    
    /**
     * Only the package name is set; mSwitchStatus stays 0, so isAllowPush returns false until a
     * status is assigned.
     */
    public NotifyApp(String _pkg) {
        mPackageName = _pkg;
    }
    
    /**
     * Entry for a package and user ID with no stored record: push allowed (mSwitchStatus 1) and white-listed,
     * with every other field at its empty default.
     */
    public static NotifyApp createDefaulApp(String pkg, String uin) {
        NotifyApp app = new NotifyApp();
        app.mLabel = "";
        app.mPackageName = pkg;
        app.mUin = uin;
        // Differs from the field default of 0: a freshly created default entry allows push, so
        // isAllowPush returns true for it.
        app.mSwitchStatus = 1;
        app.mHasTwsNotificationPermission = false;
        app.mIsTwsWatchApp = false;
        app.mMappingWatchAppPackageName = "";
        app.mSignature = "";
        app.category = CATEGORY_PHONE;
        app.isWhiteList = true;
        app.mAppPlatformType = 12;
        return app;
    }
    
    /**
     * The switch value is tagged for reading: 1 prints as "1(GRANTED)", and any other value, such
     * as 0 or 2, prints as DENIED. category and isWhiteList are left out of the text.
     */
    @Override
    public String toString() {
        StringBuilder appInfo = new StringBuilder();
        appInfo.append("[ ");
        appInfo.append("mPackageName = ").append(mPackageName);
        appInfo.append(", mLabel = ").append(mLabel);
        appInfo.append(", mSwitchStatus = ").append(mSwitchStatus);
        appInfo.append("(");
        appInfo.append(mSwitchStatus == 1 ? "GRANTED" : "DENIED");
        appInfo.append(")");
        appInfo.append(", mSignature = ").append(mSignature);
        appInfo.append(", mMappingWatchAppPackageName = ").append(mMappingWatchAppPackageName);
        appInfo.append(", mUin = ").append(mUin);
        appInfo.append(", mIsTwsWatchApp = ").append(mIsTwsWatchApp);
        appInfo.append(", hasTwsNotificationPermission = ").append(mHasTwsNotificationPermission);
        appInfo.append(", mAppPlatformType = ").append(mAppPlatformType);
        appInfo.append(", mSyncCommandType = ").append(mSyncCommandType);
        appInfo.append(" ]");
        
        return appInfo.toString();
    }
    
    /**
     * Only exactly 1 counts as allowed; any other stored value reads as denied, not just 0.
     */
    public boolean isAllowPush() {
        return mSwitchStatus == 1;
    }
    
    /**
     * Reads the cursor's current row, so the caller must position it first, for example with
     * moveToFirst. The boolean columns are stored as integers, so 1 gives true and any other value
     * gives false.
     */
    public static NotifyApp getDataFromCursor(Cursor cursor) {
        NotifyApp app = new NotifyApp();
        app.mPackageName = cursor.getString(cursor.getColumnIndex("package_name"));
        app.mLabel = cursor.getString(cursor.getColumnIndex("label"));
        app.mSwitchStatus = cursor.getInt(cursor.getColumnIndex("switch_status"));
        app.mSignature = cursor.getString(cursor.getColumnIndex("signature"));
        // This key must match the one getContentValue writes; if one changes, the other must
        // change with it.
        app.mMappingWatchAppPackageName = cursor.getString(cursor
                .getColumnIndex("mappping_watch_app_packagename"));
        app.mUin = cursor.getString(cursor.getColumnIndex("uin"));
        app.mIsTwsWatchApp = cursor.getInt(cursor.getColumnIndex("is_tws_watch_app")) == 1;
        app.mHasTwsNotificationPermission = cursor.getInt(cursor.getColumnIndex("has_tws_notification_permission")) == 1;
        app.mAppPlatformType = cursor.getInt(cursor.getColumnIndex("app_platform_type"));
        app.mSyncCommandType = cursor.getInt(cursor.getColumnIndex("sync_command_type"));
        return app;
    }
    
    /**
     * Builds the insert or update values under the same keys that getDataFromCursor reads back.
     * mLabel must be non-null because toString is called on it. The two booleans are stored as
     * integers, which the cursor reader compares to 1.
     */
    public static ContentValues getContentValue(NotifyApp app) {
        ContentValues values = new ContentValues();
        values.put("package_name", app.mPackageName);
        values.put("label", app.mLabel.toString());
        values.put("switch_status", app.mSwitchStatus);
        values.put("signature", app.mSignature);
        values.put("mappping_watch_app_packagename",
                app.mMappingWatchAppPackageName);
        values.put("uin", app.mUin);
        values.put("is_tws_watch_app", app.mIsTwsWatchApp);
        values.put("has_tws_notification_permission",
                app.mHasTwsNotificationPermission);
        values.put("app_platform_type", app.mAppPlatformType);
        values.put("sync_command_type", app.mSyncCommandType);
        return values;
    }
    
    /**
     * 从{@link NotifyItem} 拷贝对象
     * @param Source {@link NotifyItem}
     * @return {@link NotifyApp}
     */
    public static NotifyApp copy(NotifyItem Source) {
        NotifyApp app = new NotifyApp();
        // TextUtils.isEmpty treats null and "" alike. Example: an item with mPackageName "w" and
        // mMappingPhoneAppPackageName "p" gives mPackageName "p" and mMappingWatchAppPackageName
        // "w". With no mapping, the item's name is used as is and the mapping field stays "".
        if (TextUtils.isEmpty(Source.mMappingPhoneAppPackageName)) {
            app.mPackageName = Source.mPackageName;
        } else { // 有映射，取映射，原包名放在watchAppPackageName
            app.mPackageName = Source.mMappingPhoneAppPackageName;
            app.mMappingWatchAppPackageName = Source.mPackageName;
        }
        
        // mUin is not set from the item, so the result keeps "" and the caller must fill in the
        // user ID.
        app.mLabel = Source.mLabel;
        app.mSignature = Source.mSignature;
        app.mIsTwsWatchApp = Source.mIsTwsWatchApp;
        app.mHasTwsNotificationPermission = Source.hasTwsNotificationPermission;
        app.mSwitchStatus = Source.mSwitchStatus;
        app.mAppPlatformType = Source.mAppPlatformType;
        app.mSyncCommandType = Source.mSyncCommandType;

        return app;
    }

    /**
     * 转换成{@link NotifyItem}
     * @param Source {@link NotifyApp}
     * @return {@link NotifyItem}
     */
    public static NotifyItem toNotifyItem(NotifyApp Source) {
        NotifyItem item = new NotifyItem();
        // Reverses copy: the "p"/"w" pair above becomes mPackageName "w" and
        // mMappingPhoneAppPackageName "p" again. Without a mapping, mMappingPhoneAppPackageName
        // keeps NotifyItem's own default.
        if (TextUtils.isEmpty(Source.mMappingWatchAppPackageName)) {
            item.mPackageName = Source.mPackageName;
        } else { // 有映射，取watch包名
            item.mPackageName = Source.mMappingWatchAppPackageName;
            item.mMappingPhoneAppPackageName = Source.mPackageName;
        }
        
        // mLabel must be non-null here too. mUin, category and isWhiteList are not passed on to
        // the item.
        item.mLabel = Source.mLabel.toString();
        item.mSwitchStatus = Source.mSwitchStatus;
        item.mSignature = Source.mSignature;
        item.mIsTwsWatchApp = Source.mIsTwsWatchApp;
        item.hasTwsNotificationPermission = Source.mHasTwsNotificationPermission;
        item.mSyncCommandType = Source.mSyncCommandType;
        item.mAppPlatformType = Source.mAppPlatformType;
        
        return item;
    }
}
