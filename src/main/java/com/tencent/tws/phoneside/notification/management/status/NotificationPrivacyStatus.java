/*
 * Reads per-account flags that hide preview text for SMS, QQ and WeChat and turns each into an int
 * mode, 1 when hidden and 0 when not. Each getter passes its key to getValue, which opens the
 * preferences file named by NotificationUtils on the app context. That name ends with the login
 * account uin, so the result follows whichever account is logged in when the getter is called.
 */
package com.tencent.tws.phoneside.notification.management.status;

import android.content.SharedPreferences;

import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.phoneside.notification.management.utils.NotificationUtils;

import qrom.component.log.QRomLog;

public final class NotificationPrivacyStatus {
	/**
	 * Log tag
	 */
	private static final String TAG = "NotificationPrivacyStatus";

	/**
	 * 普通模式
	 */
	public static final int PRIVACY_NORMAL = 0;

	/**
	 * 私密模式
	 */
	public static final int PRIVACY_PRIVATE = 1;

	/**
	 * 布尔值转换为隐私模式值
	 */
	private static int toInt(boolean hide) {
		return hide ? PRIVACY_PRIVATE : PRIVACY_NORMAL;
	}

	private static SharedPreferences getPrefs() {
		final String name = NotificationUtils
				.getNotificationSharedPreferencesFileName();
		QRomLog.v(TAG, "getPrefs name = " + name);

		return GlobalObj.g_appContext.getSharedPreferences(name, 0);
	}

	private static boolean getValue(String key) {
		// A key that was never written reads as false, so the mode defaults to normal.
		boolean hide = getPrefs().getBoolean(key, false);
		QRomLog.i(TAG, "getValue key = " + key + ", value = " + hide);
		return hide;
	}

	/**
	 * 获取短信隐私模式
	 * 
	 */
	public static int getMessagePrivacy() {
		boolean hmessage = getValue("message_hide_preview_enable");
		return toInt(hmessage);
	}

	/**
	 * 获取QQ隐私模式
	 * 
	 */
	public static int getQQPrivacy() {
		boolean hqq = getValue("qq_hide_preview_enable");
		return toInt(hqq);
	}

	/**
	 * 获取微信隐私模式
	 * 
	 */
	public static int getWechatPrivacy() {
		boolean hwechat = getValue("wechat_hide_preview_enable");
		return toInt(hwechat);
	}
}
