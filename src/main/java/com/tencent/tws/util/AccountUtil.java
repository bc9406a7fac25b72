package com.tencent.tws.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tws.framework.global.GlobalObj;

/**
 * Whether the signed-in account has expired (its ticket can no longer be refreshed). While it is,
 * the watch is not reconnected on the account's behalf.
 */
public class AccountUtil {
	private static final String SP_NAME = "account_state";
	private static final String KEY_EXPIRE = "login_account_expire";

	public static void setLoginAccountExpire() {
		sp().edit().putBoolean(KEY_EXPIRE, true).commit();
	}

	public static void setLoginAccountNotExpire() {
		sp().edit().putBoolean(KEY_EXPIRE, false).commit();
	}

	public static boolean isLoginAccountExpire() {
		return sp().getBoolean(KEY_EXPIRE, false);
	}

	private static SharedPreferences sp() {
		return GlobalObj.g_appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
}
