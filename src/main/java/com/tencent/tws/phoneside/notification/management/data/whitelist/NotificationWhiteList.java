package com.tencent.tws.phoneside.notification.management.data.whitelist;

import com.tencent.tws.phoneside.notification.management.data.whitelist.local.NotificationLocalWhiteList;
import com.tencent.tws.phoneside.notification.management.data.whitelist.remote.NotificationRemoteWhiteListPreferences;

import qrom.component.log.QRomLog;

/**
 * 限制类App白名单表。<br>
 * 白名单来源于本地固定代码 和 来自WUP返回的数据。
 *
 */
public class NotificationWhiteList {
    private static final String TAG = "NotificationWhiteList";

    /**
     * 获取通知的默认开关值。
     * @param packageName
     */
    public static boolean getDefaultValue(String packageName) {
        // Local entries win. The remote store is read only when the local list misses, so a false
        // stored remotely can never switch a locally listed app off.
        boolean defaultValue = false;

        // step 0. 本地白名单Hard Code
        // 如果在本地hard code的本地白名单里，默认开关需要开启。
        defaultValue = NotificationLocalWhiteList.isContains(packageName);
        if (!defaultValue) {
            // step 1. 远程白名单
            defaultValue = NotificationRemoteWhiteListPreferences.getValue(packageName);
        }

        QRomLog.v(TAG, "getDefaultValue packageName = " + packageName + ", defaultValue = " + defaultValue);
        return defaultValue;
    }
}
