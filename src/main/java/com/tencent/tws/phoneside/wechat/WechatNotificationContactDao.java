/*
 * Stores WeChat contact rows in wechat_notification_contact_table, keyed in practice by nickname:
 * every lookup and update filters on nick_name = ?. insertContact and the entity-based
 * updateContact each begin with query and hand off to the other when the row's presence is the
 * opposite of what they expect, so either one can be called as an upsert. The two narrow
 * updateContact overloads change only a few columns and do nothing when no row exists. All
 * database access goes through WechatDBHelper.getInstance(GlobalObj.g_appContext).
 */
package com.tencent.tws.phoneside.wechat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.util.StringUtils;

import java.io.File;

import qrom.component.log.QRomLog;

/**
 * 通知栏联系人列表数据库表
 */

public class WechatNotificationContactDao {

    private static final String TAG = "WechatNotificationDao";

    public static final String TABLE_NAME = "wechat_notification_contact_table";
    public static final String ROW_ID = "row_id";
    public static final String NICK_NAME = "nick_name";
    public static final String CONTACT_TYPE = "contact_type";
    public static final String ICON_PATH = "icon_path";
    public static final String ICON_REFRESH_TIME = "icon_refresh_time";
    public static final String ICON_SYNC_STATUS = "icon_sync_status";

    /**
     * Builds the CREATE TABLE IF NOT EXISTS statement for this table; nick_name has no UNIQUE
     * constraint, so one row per name depends on callers going through insertContact's existence
     * check.
     */
    public static String getWechatNotificationTable() {
        StringBuilder tableBuilder = new StringBuilder();
        tableBuilder.append("CREATE TABLE IF NOT EXISTS ");
        tableBuilder.append(TABLE_NAME);
        tableBuilder.append(" (");
        tableBuilder.append(ROW_ID).append(" INTEGER PRIMARY KEY ");
        tableBuilder.append(", ").append(NICK_NAME).append(" TEXT");
        tableBuilder.append(", ").append(CONTACT_TYPE).append(" INTEGER");
        tableBuilder.append(", ").append(ICON_PATH).append(" TEXT");
        tableBuilder.append(", ").append(ICON_REFRESH_TIME).append(" INTEGER");
        tableBuilder.append(", ").append(ICON_SYNC_STATUS).append(" INTEGER");
        tableBuilder.append(");");
        return tableBuilder.toString();
    }

    /**
     * 添加数据
     *
     * @param context
     * @param entity
     */
    public void insertContact(Context context, WechatNotificationContactEntity entity) {
        // A null entity throws, while an entity that fails isValidContactEntity is only logged and
        // skipped.
        if (entity == null) {
            throw new NullPointerException("WechatNotificationDao try to insert an null entity into db !");
        } else if (!entity.isValidContactEntity()){
            QRomLog.w(TAG, "insert entity occur an error , coz entity is invalid !");
            return;
        }
        // 如果数据已存在，更新数据，否则插入数据
        WechatNotificationContactEntity tempEntity = query(context, entity.getNickName());
        // If the row exists, the update path runs; its own check then finds the row, so the
        // handoff does not bounce back.
        if (tempEntity != null) {
            QRomLog.d(TAG, "entity exist , ignore insert , excute update .");
            updateContact(context, entity);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(NICK_NAME, entity.getNickName());
        values.put(CONTACT_TYPE, entity.getContactType());
        values.put(ICON_PATH, entity.getIconPath());
        values.put(ICON_REFRESH_TIME, entity.getIconRefreshTime());
        // A newly inserted row always starts as un-synced, whatever the entity's own sync status.
        values.put(ICON_SYNC_STATUS, WechatConst.WECHAT_CONTACT_ICON_SYNC_STATUS_UN_SYNC);
        QRomLog.d(TAG, "insert into db , entity is : " + entity.toString());
        WechatDBHelper.getInstance(GlobalObj.g_appContext).insert(TABLE_NAME, null, values);
    }

    /**
     * 更新所有数据
     *
     * @param context
     * @param entity
     */
    public void updateContact(Context context, WechatNotificationContactEntity entity) {
        if (entity == null) {
            throw new NullPointerException("WechatNotificationDao try to update an null entity into db !");
        } else if (!entity.isValidContactEntity()){
            QRomLog.w(TAG, "insert entity occur an error , coz entity is invalid !");
            return;
        }
        // 如果数据已存在，更新数据，否则插入数据
        WechatNotificationContactEntity tempEntity = query(context, entity.getNickName());
        // When no row exists, this goes to insertContact, which stores UN_SYNC rather than this
        // entity's sync status.
        if (tempEntity == null) {
            QRomLog.d(TAG, "entity not exist , ignore update , excute insert .");
            insertContact(context, entity);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CONTACT_TYPE, entity.getContactType());
        values.put(ICON_PATH, entity.getIconPath());
        values.put(ICON_REFRESH_TIME, entity.getIconRefreshTime());
        // Unlike insert, the full update copies the entity's sync status, so a caller that
        // rebuilds an entity decides the stored status through it.
        values.put(ICON_SYNC_STATUS, entity.getIconSyncStatus());
        // 更新对应的数据
        StringBuilder whereClause = new StringBuilder();
        // Parameterized selection: the nickname is bound as an argument, so quotes or other SQL
        // characters in it are matched literally.
        whereClause.append(NICK_NAME).append("=?");
        String[] whereArgs = new String[]{
                entity.getNickName()
        };
        WechatDBHelper.getInstance(GlobalObj.g_appContext).update(TABLE_NAME, values, whereClause.toString(), whereArgs);
    }

    /**
     * 根据名称做查询，返回Entity类型
     *
     * @param nickName
     * @throws NullPointerException
     * @return
     */
    public WechatNotificationContactEntity query(Context context, String nickName) {
        // A blank name throws NullPointerException rather than returning null, so callers must
        // check names before querying.
        if (StringUtils.isBlank(nickName)) {
            throw new NullPointerException("WechatNotificationDao try to query entity with an empty name !");
        }
        WechatNotificationContactEntity entity = null;
        WechatDBHelper dbHelp = WechatDBHelper.getInstance(GlobalObj.g_appContext);
        String selection = NICK_NAME + "=?";
        String[] selectionArgs = new String[]{
                nickName
        };
        Cursor cursor = dbHelp.query(TABLE_NAME, null, selection, selectionArgs,
                null, null, null);
        // Only the first matching row is read, so if several rows share a nickname the others are
        // ignored; an empty result leaves entity null.
        if (cursor != null && cursor.moveToNext()) {
            entity = new WechatNotificationContactEntity();
            entity.setNickName(cursor.getString(cursor.getColumnIndex(NICK_NAME)));
            entity.setContactType(cursor.getInt(cursor.getColumnIndex(CONTACT_TYPE)));
            entity.setIconPath(cursor.getString(cursor.getColumnIndex(ICON_PATH)));
            entity.setIconPath(cursor.getString(cursor.getColumnIndex(ICON_PATH)));
            entity.setIconRefreshTime(cursor.getLong(cursor.getColumnIndex(ICON_REFRESH_TIME)));
            entity.setIconSyncStatus(cursor.getInt(cursor.getColumnIndex(ICON_SYNC_STATUS)));
        }
        // The cursor is closed on both the hit and the miss paths.
        if (cursor != null) {
            cursor.close();
        }
        return entity;
    }

    /**
     * 根据名称更新同步状态
     *
     * @param context
     * @param nickName
     * @param isIconSynced
     */
    public void updateContact(Context context, String nickName, boolean isIconSynced) {
        if (StringUtils.isBlank(nickName)) {
            throw new NullPointerException("WechatNotificationDao try to update with an empty name !");
        }
        // 先查询当前对应的项和值， 不存在则跳过
        WechatNotificationContactEntity tempEntity = query(context, nickName);
        if (tempEntity == null) {
            QRomLog.d(TAG, "entity not exist , update sync status fail.");
            return;
        }
        int syncStatus = isIconSynced ? WechatConst.WECHAT_CONTACT_ICON_SYNC_STATUS_SYNCED :
                WechatConst.WECHAT_CONTACT_ICON_SYNC_STATUS_UN_SYNC;
        QRomLog.i(TAG, "updateContact name : " + nickName + " , status : " + isIconSynced);
        // 更新状态
        ContentValues values = new ContentValues();
        // Setting a status also resets icon_refresh_time to now, so WechatNotificationContactBiz's
        // 24-hour refresh window restarts from this call.
        values.put(ICON_REFRESH_TIME, System.currentTimeMillis());
        values.put(ICON_SYNC_STATUS, syncStatus);
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(NICK_NAME).append("=?");
        String[] whereArgs = new String[]{
                nickName
        };
        WechatDBHelper.getInstance(GlobalObj.g_appContext).update(TABLE_NAME, values, whereClause.toString(), whereArgs);
    }

    /**
     * 根据名称更新 --- IconPath
     *
     * @param context
     * @param nickName
     * @param iconPath
     */
    public void updateContact(Context context, String nickName, String iconPath) {
        if (StringUtils.isBlank(nickName)) {
            throw new NullPointerException("WechatNotificationDao try to update with an empty name !");
        }
        // A blank path, or a path that is not an existing regular file, leaves the row untouched.
        if (StringUtils.isBlank(iconPath)) {
            QRomLog.d(TAG, " try to update with an empty icon path !");
            return;
        }
        File iconFile = new File(iconPath);
        if (!iconFile.exists() || !iconFile.isFile()) {
            QRomLog.d(TAG, " try to update with an invalid icon path !");
            return;
        }
        // 先查询当前对应的项和值， 不存在则跳过
        WechatNotificationContactEntity tempEntity = query(context, nickName);
        if (tempEntity == null) {
            QRomLog.d(TAG, "entity not exist , update icon path fail.");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(ICON_PATH, iconPath);
        // The refresh time is reset together with the path, restarting the 24-hour window used by
        // WechatNotificationContactBiz.
        values.put(ICON_REFRESH_TIME, System.currentTimeMillis());
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(NICK_NAME).append("=?");
        String[] whereArgs = new String[]{
                nickName
        };
        WechatDBHelper.getInstance(GlobalObj.g_appContext).update(TABLE_NAME, values, whereClause.toString(), whereArgs);
    }
}
