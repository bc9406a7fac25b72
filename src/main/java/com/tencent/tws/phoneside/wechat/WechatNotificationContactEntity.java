/*
 * Holds one row of the notification contact table: a nickname with its type, an icon file path
 * with its refresh time, and whether that icon has been synced. The int setter and the boolean
 * setter for the sync status write the same field, and isIconSynced compares that field with the
 * synced constant.
 */
package com.tencent.tws.phoneside.wechat;

/**
 * wechat_notification_contact_table 中的一行: 通知栏联系人(昵称), 类型, 头像文件及其同步状态.
 */
public class WechatNotificationContactEntity {
    private String nickName;
    private int contactType;
    private String iconPath;
    private long iconRefreshTime;
    /**
     * A new entity counts as not synced until one of the setters changes it.
     */
    private int iconSyncStatus = WechatConst.WECHAT_CONTACT_ICON_SYNC_STATUS_UN_SYNC;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public long getIconRefreshTime() {
        return iconRefreshTime;
    }

    public void setIconRefreshTime(long iconRefreshTime) {
        this.iconRefreshTime = iconRefreshTime;
    }

    public int getIconSyncStatus() {
        return iconSyncStatus;
    }

    public void setIconSyncStatus(int iconSyncStatus) {
        this.iconSyncStatus = iconSyncStatus;
    }

    /**
     * Maps true to the synced constant and false to the un-synced one, so callers need not know
     * the int values.
     */
    public void setIconSyncStatus(boolean synced) {
        iconSyncStatus = synced ? WechatConst.WECHAT_CONTACT_ICON_SYNC_STATUS_SYNCED
                : WechatConst.WECHAT_CONTACT_ICON_SYNC_STATUS_UN_SYNC;
    }

    public boolean isIconSynced() {
        return iconSyncStatus == WechatConst.WECHAT_CONTACT_ICON_SYNC_STATUS_SYNCED;
    }

    /** 需要昵称; 头像路径可以为空串(尚无头像), 但不能为 null. */
    public boolean isValidContactEntity() {
        // trim() makes a blank nickname such as "  " invalid. Nickname "a" with iconPath ""
        // passes, while the same nickname with a null iconPath fails.
        return nickName != null && nickName.trim().length() > 0 && iconPath != null;
    }

    @Override
    public String toString() {
        return "WechatNotificationContactEntity{nickName=" + nickName + ", contactType=" + contactType + ", iconPath="
                + iconPath + ", iconRefreshTime=" + iconRefreshTime + ", iconSyncStatus=" + iconSyncStatus + "}";
    }
}
