/*
 * Static helpers for the download code: they test whether a URL names an APK, check whether a
 * package is installed, launch an app, build the download folder on external storage and report
 * the active network type. The two network checks read the application context from GlobalObj
 * instead of taking one from the caller.
 */
package com.tencent.tws.phoneside.store.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.phoneside.FilePathConstant;

import java.io.File;

import qrom.component.log.QRomLog;

public class OptUtil {

	private static final String TAG = "OptUtil";

	public static boolean isDownloadApk(String urlString) {
		// The suffix test is case-sensitive, so "x.apk" returns true and "x.APK" returns false;
		// null or empty input returns false.
		if (!TextUtils.isEmpty(urlString) && urlString.endsWith(".apk")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isAppExist(Context mContext, String packageName) {
		PackageInfo info = null;
		try {
			// Flags 0 request only basic package info; a NameNotFoundException is turned into a
			// false result.
			info = mContext.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			info = null;
		}
		if (info != null) {
			return true;
		}
		return false;
	}

	public static boolean OpenAppByPackageName(Context mContext,
			String packageName) {
		PackageManager packageManager = mContext.getPackageManager();
		Intent intent = new Intent();
		try {
			// Any exception thrown while looking up the launch intent or starting it is caught and
			// reported as false.
			intent = packageManager.getLaunchIntentForPackage(packageName);
			mContext.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static File getDownloadDir() {
		return getSDCardDir("Download");
	}

	/**
	 * 获得SDCard目录
	 */
	public static File getSDCardDir(final String subDir) {
		File dmSDCardDir = null;
		// The path is the external storage root plus the device-manager folder constant; subDir is
		// appended under it, so "Download" gives <root>/<folder>/Download.
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ FilePathConstant.TWS_DEVICE_MANAGER_FOLDER;

		dmSDCardDir = new File(path, subDir);
		if (!dmSDCardDir.exists()) {
			// The result of mkdirs is not checked, so the File is returned whether or not the
			// folders could be created.
			dmSDCardDir.mkdirs();
		}
		return dmSDCardDir;
	}

	public static boolean isWifiNetWork() {
		ConnectivityManager mng = (ConnectivityManager) GlobalObj.g_appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mng.getActiveNetworkInfo();

		// With no active network, or one that is not available, this returns false; otherwise only
		// the network type decides.
		if (info == null || !info.isAvailable()) {
			return false;
		} else {
			boolean connected = false;
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				connected = true;
				QRomLog.i(TAG, "QromDownload , net work change to wifi .");
			}
			return connected;
		}
	}

	public static boolean isMobieNetWork() {
		ConnectivityManager mng = (ConnectivityManager) GlobalObj.g_appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = mng.getActiveNetworkInfo();

		if (info == null || !info.isAvailable()) {
			return false;
		} else {
			boolean connected = false;
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				connected = true;
				QRomLog.i(TAG, "QromDownload , net work change to wifi .");
			}
			return connected;
		}
	}

}
