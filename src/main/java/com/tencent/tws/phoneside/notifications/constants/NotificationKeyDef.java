/*
 * String constants shared by the notification settings: a SharedPreferences file name, keys for
 * the push and hide-preview switches of WeChat, QQ and messages, a switch for when the phone is in
 * use, and two agent package names. Because code looks values up by these strings, renaming one
 * leaves anything saved under the old value unreachable.
 */
package com.tencent.tws.phoneside.notifications.constants;

public class NotificationKeyDef {
    public final static String NOTIFICATION_SHAREDPREFERENCES_FILE = "notification_sharedpreferences_file";
    final public static String KEY_SWITCH_WHEN_USING_PHONE = "notification_switch_when_using_phone";
    final public static String KEY_WECHAT_PUSH_ENABLE = "wechat_push_enable";
    final public static String KEY_WECHAT_HIDE_PREVIEW_ENABLE = "wechat_hide_preview_enable";
    final public static String KEY_QQ_PUSH_ENABLE = "qq_push_enable";
    final public static String KEY_QQ_HIDE_PREVIEW_ENABLE = "qq_hide_preview_enable";
    final public static String KEY_MESSAGE_PUSH_ENABLE = "message_push_enable";
    final public static String KEY_MESSAGE_HIDE_PREVIEW_ENABLE = "message_hide_preview_enable";

    final public static String KEY_WECHAT_AGENT = "com.tencent.tws.wechatagent";
    final public static String KEY_QQ_AGENT = "com.tencent.tws.qqagent";
}
