package com.tencent.tws.phoneside.notification.management.utils;

import TRom.RomAccountInfo;

import com.tencent.tws.phoneside.business.AccountManager;

import qrom.component.log.QRomLog;

public final class NotificationAccountUtils {
	/**
	 * Log.
	 */
	private static final String TAG = "NotificationAccountUtils";

	/**
	 * Get the uin of the account who user login now.
	 * 
	 * @return the uin
	 */
	public static String getAccountUin() {
		RomAccountInfo accountInfo = AccountManager.getInstance()
				.getLoginAccountIdInfo();

		// With no logged-in account this returns null. Callers that concatenate it get the literal
		// text "null".
		if (accountInfo == null) {
			QRomLog.e(TAG, "getAccountUin accountInfo is null");

			return null;
		}

		String uin = accountInfo.getSAccount();
		QRomLog.v(TAG, "getAccountUin uin = " + uin);
		return uin;
	}
}
