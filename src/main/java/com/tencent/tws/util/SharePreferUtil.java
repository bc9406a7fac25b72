/*
 * Reads app settings from the private SharedPreferences file sp_setting; only the alarm type is
 * read here.
 */
package com.tencent.tws.util;

import android.content.Context;

/**
 * 应用设置 (SharedPreferences "sp_setting").
 */
public class SharePreferUtil {
    private static final String SP_SETTING = "sp_setting";
    private static final String KEY_ALARM_TYPE = "key_alarm_type";

    /** 手表收到消息时的提醒方式, 随每条消息发给手表; 用户未设置时为 0. */
    public static int getAlarmType(Context context) {
        // The file is opened through the given Context on each call, so nothing is cached.
        return context.getSharedPreferences(SP_SETTING, Context.MODE_PRIVATE).getInt(KEY_ALARM_TYPE, 0);
    }
}
