package com.tencent.tws.framework.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.phoneside.utils.MD5Util;
import com.tencent.tws.proto.TwsCallerToken;

import qrom.component.log.QRomLog;

/**
 * Identifies the app behind a binder call: the package it names must belong to the calling uid,
 * and the token carries that package with the MD5 (lower-case hex) of its signing certificate.
 */
public class TokenHelper {
	private static final String TAG = "TokenHelper";

	/** Null when the package is empty, is not the caller's, or has no signature. */
	public static TwsCallerToken getToken(String strPkgName, int nUid) {
		if (strPkgName == null || strPkgName.isEmpty()) {
			return null;
		}
		PackageManager oPm = GlobalObj.g_appContext.getPackageManager();
		String[] arrPkgs = oPm.getPackagesForUid(nUid);
		boolean bOwned = false;
		if (arrPkgs != null) {
			for (String strPkg : arrPkgs) {
				bOwned |= strPkgName.equals(strPkg);
			}
		}
		if (!bOwned) {
			QRomLog.e(TAG, "getToken, " + strPkgName + " is not a package of uid " + nUid);
			return null;
		}
		try {
			PackageInfo oInfo = oPm.getPackageInfo(strPkgName, PackageManager.GET_SIGNATURES);
			if (oInfo.signatures == null || oInfo.signatures.length == 0) {
				return null;
			}
			return new TwsCallerToken(strPkgName, MD5Util.getMD5String(oInfo.signatures[0].toByteArray()));
		} catch (Exception e) {
			QRomLog.e(TAG, "getToken, " + e);
			return null;
		}
	}
}
