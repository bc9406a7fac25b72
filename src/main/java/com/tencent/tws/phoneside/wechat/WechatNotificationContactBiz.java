/*
 * Keeps one database row per WeChat contact nickname and a PNG head icon for it on external
 * storage, and decides for each notification whether the icon bytes still need to be sent on.
 * equipContactDataFromMsg looks the nickname up through the shared WechatNotificationContactDao. A
 * new contact is added, with its icon saved when bytes are present. A known contact gets its icon
 * rewritten when the stored path is blank, the file is gone, or the last refresh is at least 24
 * hours old. Otherwise, if the row says the icon was already synced, the msg's icon bytes are
 * cleared. The public add, update and query methods pass straight through to the DAO.
 */
package com.tencent.tws.phoneside.wechat;

import android.content.Context;
import android.os.Environment;

import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.util.FileUtils;
import com.tencent.tws.util.StringUtils;

import java.io.File;
import java.io.IOException;

import qrom.component.log.QRomLog;

/**
 * 联系人分发日志信息  --- 提供对应的管理服务
 */
public class WechatNotificationContactBiz {
    private static final String TAG = "WechatNotificationContactBiz";

    // dmWechatIcon  的位置， .nomedia 用来屏蔽对应的文件夹，使其不被检测
    public static final String TWS_FOLDER = "tws";
    private static final String WECHAT_NOTIFICATION_CONTACT_ICON_FOLDER = "dmWechatIcon";
    // icon刷新间隔，如果当前时间距离上次刷新时间大于此刷新间隔，那么需要重新刷新icon
    private static final long ICON_NEED_REFRESH_TIME_DIFF = 24 * 60 * 60 * 1000; // 24小时
    /**
     * One DAO instance, created at class load and shared by every static method; the DAO class
     * declares no instance fields.
     */
    private static WechatNotificationContactDao dao;
    static {
        dao = new WechatNotificationContactDao();
    }

    public static void addContact(Context context, WechatNotificationContactEntity entity) {
        dao.insertContact(context, entity);
    }

    public static void updateContact(Context context, WechatNotificationContactEntity entity) {
        dao.updateContact(context, entity);
    }

    public static void updateContact(Context context, String nickName, String iconPath) {
        dao.updateContact(context, nickName, iconPath);
    }

    public static void updateContact(Context context, String nickName, boolean isIconSynced) {
        dao.updateContact(context, nickName, isIconSynced);
    }

    public static WechatNotificationContactEntity queryEntityByName(Context context, String nickName) {
       return dao.query(context, nickName);
    }

    // 获取好友头像图片的文件路径
    private static String getContactIconForder() {
        // Result has the form <external storage>/tws/dmWechatIcon/.nomedia/ with a trailing
        // separator, so callers append the file name directly; the icons sit inside a directory
        // named .nomedia.
        String mStoreageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        StringBuilder dirBuilder = new StringBuilder();
        dirBuilder.append(mStoreageDirectory);
        dirBuilder.append(File.separator);
        dirBuilder.append(TWS_FOLDER);
        dirBuilder.append(File.separator);
        dirBuilder.append(WECHAT_NOTIFICATION_CONTACT_ICON_FOLDER);
        dirBuilder.append(File.separator);
        dirBuilder.append(".nomedia");
        dirBuilder.append(File.separator);
        return dirBuilder.toString();
    }

    // 判断头像文件名是否直接位于头像文件夹内
    private static boolean isInContactIconFolder(String fileName) {
        try {
            // Both paths are made canonical so that ".." segments and links are resolved before
            // comparing; a name such as "../x.png" or "a/b.png" has a parent other than the icon
            // folder and yields false.
            File base = new File(getContactIconForder()).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            QRomLog.w(TAG, "resolve icon file path occur an exception : " + e);
            return false;
        }
    }

    /**
     * 从微信消息对象中更新或新建联系人数据，并将联系人数据存入数据库 ， 且根据情况优化WechatNotificationMsg
     *
     * @param msg
     */
    public static void equipContactDataFromMsg(WechatNotificationMsg msg) {
        if (msg == null) {
            return;
        }
        // 根据昵称获取表中的entity
        WechatNotificationContactEntity entity = queryEntityByName(GlobalObj.g_appContext, msg.getmNickName());
        // The lookup goes to WechatNotificationContactDao.query, which throws NullPointerException
        // for a blank nickname, so the msg must carry a non-blank nickname.
        if (entity == null) {
            QRomLog.i(TAG, "equip contact data from msg , entity not exist , " +
                    "save icon , insert db , send msg with icon.");
            // 1 表中查询不到结果时 ---- 保存头像，存储数据库， 且发出通知
            entity = new WechatNotificationContactEntity(); // 新建entity对象
            entity.setNickName(msg.getmNickName());
            entity.setContactType(msg.getmMsgSenderType());
            entity.setIconSyncStatus(false);
            byte[] iconBytes = msg.getmIconBytes();
            // Without icon bytes the contact is still recorded, with an empty path and refresh
            // time 0; on the next message that carries bytes, the blank path forces a refresh.
            if (iconBytes == null || iconBytes.length == 0) {
                QRomLog.w(TAG, "can not get notificaiton icon data from msg , byte[] is blank !");
                entity.setIconPath("");
                entity.setIconRefreshTime(0);
                addContact(GlobalObj.g_appContext, entity);
                return;
            }
            // The nickname becomes the file name, so it is checked against the icon folder before
            // anything is written.
            if (!isInContactIconFolder(msg.getmNickName() + ".png")) {
                QRomLog.w(TAG, "icon file name resolves outside icon folder , skip saving icon !");
                entity.setIconPath("");
                entity.setIconRefreshTime(0);
                addContact(GlobalObj.g_appContext, entity);
                return;
            }
            // 保存头像
            FileUtils.getFile(iconBytes, getContactIconForder(), msg.getmNickName() + ".png");
            // Same directory and name as the write above, so the stored path points at the file
            // just written.
            String iconPath = getContactIconForder() + msg.getmNickName() + ".png";
            entity.setIconPath(iconPath);
            entity.setIconRefreshTime(System.currentTimeMillis());
            addContact(GlobalObj.g_appContext, entity);
        } else {
            // 根据微信传递的iconBytes判定是否可以判定icon有效
            byte[] iconBytes = msg.getmIconBytes();
            // A known contact whose msg carries no icon bytes is left as it is in the database.
            if (iconBytes == null || iconBytes.length == 0) {
                return;
            }
            boolean needUpdateIcon = false;
            // Example: a stored refresh time of 0 gives a difference far above 86,400,000 ms, so a
            // contact saved without an icon is refreshed as soon as bytes arrive.
            long timeDiff = System.currentTimeMillis() - entity.getIconRefreshTime();
            needUpdateIcon = needUpdateIcon || StringUtils.isBlank(entity.getIconPath());
            // Once a blank path has set the flag, the || short-circuits and no File is built from
            // that path.
            needUpdateIcon = needUpdateIcon || (!new File(entity.getIconPath()).exists());
            needUpdateIcon = needUpdateIcon || (timeDiff >= ICON_NEED_REFRESH_TIME_DIFF);
            if (needUpdateIcon) {
                QRomLog.i(TAG, "equip contact data from msg , entity exist , " +
                        "but need refresh ,  save icon , update db , send msg with icon .");
                // 已存储好友列表ID 且超过或等于24小时，重新存储图片并更新列表
                if (!isInContactIconFolder(msg.getmNickName() + ".png")) {
                    QRomLog.w(TAG, "icon file name resolves outside icon folder , skip saving icon !");
                    // Here the refresh is abandoned: the row stays unchanged and the msg keeps its
                    // icon bytes.
                    return;
                }
                FileUtils.getFile(iconBytes, getContactIconForder(), msg.getmNickName() + ".png");
                String iconPath = getContactIconForder() + msg.getmNickName() + ".png";

                // A fresh entity replaces the queried one. addContact finds the existing nickname
                // and routes to the DAO's full update, so the row's type, path, refresh time and
                // sync status are overwritten from this entity.
                entity = new WechatNotificationContactEntity(); // 新建entity对象
                entity.setNickName(msg.getmNickName());
                entity.setContactType(msg.getmMsgSenderType());
                entity.setIconPath(iconPath);
                entity.setIconRefreshTime(System.currentTimeMillis());
                entity.setIconSyncStatus(false);
                addContact(GlobalObj.g_appContext, entity);
            } else {
                // 已存储好友列表ID  且 小于24小时 ，则不更新图片
                // 已存储好友列表ID  且 小于24小时 ，如果判定图片未同步，则继续发送图片信息，否则清空WechatNotificationMsg中的图片信息（避免重复发送图片）
                boolean iconSyned = entity.isIconSynced();
                if (!iconSyned) {
                    QRomLog.i(TAG, "equip contact data from msg , entity exist , " +
                            "but not sync success, send msg with icon.");
                } else {
                    QRomLog.i(TAG, "equip contact data from msg , entity exist , " +
                            "and sync success, send msg without icon.");
                    // With the bytes cleared, the outgoing message carries no icon; the synced
                    // flag itself is set through updateContact(context, nickName, boolean).
                    msg.setmIconBytes(null);
                }
            }
        }
    }

}
