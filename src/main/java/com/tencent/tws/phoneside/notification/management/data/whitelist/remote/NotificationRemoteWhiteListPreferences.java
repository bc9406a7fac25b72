package com.tencent.tws.phoneside.notification.management.data.whitelist.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tws.framework.global.GlobalObj;

import qrom.component.log.QRomLog;

/**
 * 远程白名单配置文件。
 *
 */
public class NotificationRemoteWhiteListPreferences {

    private static final String TAG = "NotificationRemoteWhiteListPreferences";

    private static final String NAME = "notification_remote_whitelist";

    // 远程的白名单列表默认开关值为false。
    private static final boolean DEF_VALUE = false;

    /**
     * Every call fetches the store by NAME from GlobalObj.g_appContext, which must already be set.
     * setValue and getValue reach the same file only because both go through here.
     */
    private static SharedPreferences prefs() {
        // 得到配置文件对象
        return GlobalObj.g_appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 把远程白名单列表写到本地配置文件。<br>
     * 使用{@link SharedPreferences.Editor#apply()}方法
     * @param packageName 写入的包名的key值
     * @param value packageName对应的state
     */
    public static void setValue(String packageName, boolean value){
        QRomLog.i(TAG, "setValue packageName = " + packageName + ", value = " + value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // later getValue in this process already sees the new value.
        prefs().edit().putBoolean(packageName, value).apply();
    }

    /**
     * 从本地配置文件里读取远程白名单列表的值。<br>
     * 不在结果集里的返回默认值false。
     * @param packageName 要获取packageName对应的state值。
     * @return
     */
    public static boolean getValue(String packageName){
        // The package name is the key. A package never written returns DEF_VALUE, which is false.
        boolean value = prefs().getBoolean(packageName, DEF_VALUE);
        QRomLog.i(TAG, "getValue packageName = " + packageName + ", value = " + value);
        return value;
    }
}
