/*
 * Static helpers for the phone-side notification manager: they classify installed apps, pick icons
 * for settings entries, and decide whether a notification may be sent right now. App checks query
 * PackageManager for signatures, meta-data, launcher and home intents, permissions and flags. Icon
 * lookup tries a PNG cached per last-connected watch device, then the installed package's icon,
 * then a bundled default. checkSystemSwitch chains the listener permission, the master switch, the
 * using-phone switch and the phone-in-use state, and stops at the first one that decides. Switch
 * states are passed around as the ints 1 and 0.
 */
package com.tencent.tws.phoneside.notification.management.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tws.assistant.preference.Preference;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.phoneside.FilePathConstant;
import com.tencent.tws.phoneside.framework.WatchDeviceInfoHelper;
import com.tencent.tws.phoneside.notification.management.data.whitelist.NotificationWhiteList;
import com.tencent.tws.phoneside.notifications.NotifyApp;
import com.tencent.tws.phoneside.qq.QQMsgManager;
import com.tencent.tws.phoneside.storage.NotifyDatabaseUtil;
import com.tencent.tws.phoneside.utils.MD5Util;
import com.tencent.tws.phoneside.utils.PermissionUtil;
import com.tencent.tws.phoneside.utils.PhoneUsingUtils;
import com.tencent.tws.phoneside.utils.TelephoneUtils;
import com.tencent.tws.sharelib.R;
import com.tencent.tws.util.FileUtils;
import com.tencent.utils.DeviceUtils;

import java.io.File;
import java.util.List;

import qrom.component.log.QRomLog;

public final class NotificationUtils {
	/**
	 * Log.
	 */
	private static final String TAG = "NotificationUtils";

	/*
	 * 拿到包名对应应用签名的MD5值，获取失败时返回空字符串。
	 */
	public static String getPackageMd5(String packageName) {
		// A null from MD5Util becomes an empty string, so callers always get a non-null value.
		String md5 = MD5Util.getMD5String(getSpecificSignature(packageName,
				GlobalObj.g_appContext));
		if (md5 == null) {
			md5 = "";
		}

		QRomLog.v(TAG, "getMd5String packageName = " + packageName + ", md5 = "
				+ md5);
		return md5;
	}

	/**
	 * Returns the raw bytes of the first entry in the package's signature array, or null when the
	 * package is not installed; only the not-found exception is caught.
	 */
	private static byte[] getSpecificSignature(String pkg, Context mContext) {
		PackageInfo packageInfo;

		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(pkg,
					PackageManager.GET_SIGNATURES);
			Signature[] sigs = packageInfo.signatures;
			Signature sig = sigs[0];
			return sig.toByteArray();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 判断应用是否在meta-data中声明了对应的手表应用(tos.watch_app)
	 * 
	 * return true代表已声明
	 */
	public static boolean isTwsWatchApp(ApplicationInfo appInfo) {
		// True only when meta-data holds a non-empty string under tos.watch_app; a missing bundle,
		// or a key that is absent or empty, gives false.
		Bundle metaData = appInfo.metaData;
		if (metaData == null) {
			QRomLog.w(TAG, "isTwsWatchApp metaData is NULl");
			return false;
		}

		String value = metaData.getString("tos.watch_app");
		QRomLog.v(TAG, "isTwsWatchApp value = " + value);

		if (TextUtils.isEmpty(value)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取手机应用所对应的手表应用包名
	 */
	public static String getMappingWatchAppPackageName(ApplicationInfo appInfo) {
		// Unlike isTwsWatchApp, missing meta-data gives null while a bundle without the key gives
		// an empty string, so callers can tell the two cases apart.
		Bundle metaData = appInfo.metaData;
		if (metaData == null) {
			QRomLog.w(TAG,
					"getMappingWatchAppPackageName packageName = "
							+ appInfo.packageName);
			return null;
		}

		String mappingWatchAppPackageName = metaData.getString("tos.watch_app");
		if (mappingWatchAppPackageName == null) {
			mappingWatchAppPackageName = "";
		}

		QRomLog.v(TAG, "getMappingWatchAppPackageName "
				+ "mappingWatchAppPackageName = "
				+ mappingWatchAppPackageName);
		return mappingWatchAppPackageName;
	}

	/**
	 * 获取应用名称
	 */
	public static String getApplicationLabel(PackageManager packageManager,
			ApplicationInfo appInfo) {
		CharSequence label = appInfo.loadLabel(packageManager);
		// The null check keeps the result non-null, so callers can use it as a display string
		// directly.
		String result = label == null ? "" : label.toString();
		QRomLog.v(TAG, "getApplicationLabel packageName = " + appInfo.packageName
				+ ", result = " + result);

		return result;
	}

	/**
	 * 检查应用是否有权限发送消息到手表，
	 * 
	 * 即是否被授予 tencent.tws.permission.POST_NOTIFICATION 权限
	 */
	public static boolean checkTwsNotificationPermission(
			PackageManager packageManager, String packageName) {
		int retCode = packageManager.checkPermission(
				"tencent.tws.permission.POST_NOTIFICATION", packageName);

		// Only PERMISSION_GRANTED counts as allowed; any other code counts as not granted.
		boolean result = (retCode == PackageManager.PERMISSION_GRANTED);
		QRomLog.v(TAG, "checkTwsNotificationPermission packageName = "
				+ packageName + ", result = " + result);
		return result;
	}

	/**
	 * 获取apk文件的在白名单中的默认switch状态。
	 */
	public static int getDefaultSwitchStatusValue(String packageName) {
		// A white-list default of true maps to 1 and false maps to 0 through booleanToStatus.
		boolean defaultValue = NotificationWhiteList.getDefaultValue(packageName);
		return booleanToStatus(defaultValue);
	}
	
	/**
	 * Encodes a switch as 1 for on and 0 for off; statusToBoolean reverses this and treats any
	 * other value, such as 2 or -1, as off.
	 */
	public static int booleanToStatus(boolean value) {
		return !value ? 0 : 1;
	}
	
	public static boolean statusToBoolean(int status) {
		return (status == 1) ? true : false;
	}

	/**
	 * 指定应用是否不含有<action MAIN>与 <category LAUNCHER>
	 */
	public static boolean haveNotActionMainAndCategoryLauncherForPackage(
			PackageManager packageManager, String packageName) {
		// Resolves MAIN/LAUNCHER activities limited to this package; true means the package has no
		// launcher entry, and a null list counts the same as an empty one.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setPackage(packageName);
		List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent,
				0);
		if ((apps != null) && (apps.size() != 0)) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isLauncherApp(PackageManager packageManager,
			String packageName) {
		// This one package name counts as a launcher before any query is made.
		if (packageName.equals("com.google.android.launcher")) {
			QRomLog.d(TAG, "isLauncherApp packageName = " + packageName
					+ " ignore.");
			return true;
		}

		// Any activity in the package that answers MAIN with CATEGORY_HOME marks it as a
		// home-screen app.
		Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
		launcherIntent.addCategory(Intent.CATEGORY_HOME);
		launcherIntent.setPackage(packageName);
		List<ResolveInfo> apps = packageManager.queryIntentActivities(
				launcherIntent, 0);
		if ((apps != null) && (!apps.isEmpty())) {
			return true;
		}

		return false;
	}

	/**
	 * 指定应用是否为系统应用
	 */
	public static boolean isSystemApp(ApplicationInfo appInfo,
			String packageName) {
		// Both preinstalled apps and updated preinstalled apps count as system apps; packageName
		// is used only in the log.
		if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			QRomLog.d(TAG, "isSystemApp packageName = " + packageName
					+ ", FLAG_SYSTEM. flags = " + appInfo.flags);
			return true;
		} else if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			QRomLog.d(TAG, "isSystemApp packageName = " + packageName
					+ ", FLAG_UPDATED_SYSTEM_APP. flags = " + appInfo.flags);
			return true;
		}

		return false;
	}

	/**
	 * 指定android应用是否为短信，或者是拨号
	 */
	public static boolean isSmsOrDialerApp(Context context, String packageName) {
		// Exact matches against the device's default phone and SMS packages are checked first,
		// ignoring case. Otherwise only the last dot-separated segment is tested, and
		// case-sensitively: com.example.mms and com.foo.mydialer match, but com.mms.reader and
		// com.foo.Dialer do not.
		if (packageName.equalsIgnoreCase(TelephoneUtils
				.getSystemPhonePackageName(context))) {
			QRomLog.i(TAG, "isSmsOrDialerApp phone. packageName = " + packageName);
			return true;
		} else if (packageName.equalsIgnoreCase(TelephoneUtils
				.getSystemSmsPackageName(context))) {
			QRomLog.i(TAG, "isSmsOrDialerApp sms. packageName = " + packageName);
			return true;
		} else {
			String[] packageNameStrings = packageName.split("\\.");
			int length = packageNameStrings.length;
			// Splitting a name made only of dots, such as "...", yields an empty array, and this
			// guard catches that case; an empty name yields one empty segment, which matches
			// nothing.
			if (length == 0) {
				QRomLog.e(TAG, "isSmsOrDialerApp, length is 0");
				return false;
			}

			// 按包名最后一段判断
			String lastPackageNameStr = packageNameStrings[length - 1];
			if (lastPackageNameStr.contains("mms")) {
				QRomLog.d(TAG, "isSmsOrDialerApp, packageName = "
						+ packageName + ", contain mms");
				return true;
			}

			if (lastPackageNameStr.contains("dialer")) {
				QRomLog.d(TAG, "isSmsOrDialerApp, packageName = " + packageName
						+ ", contain dialer");
				return true;
			}
		}

		return false;
	}

	/**
	 * 手表应用图标在本地的存储目录、文件名、完整路径，以及该文件是否存在的判断。
	 */
	public static String getWatchAppIconFolder(String deviceId) {
		// Icons are grouped per watch device: the folder is the icon base path plus the device id
		// and a separator, and the file name is the package name plus .png, giving
		// <base>device1/com.example.app.png.
		return FilePathConstant.NOTIFICATION_MANAGER_ICON_PATH + deviceId
				+ File.separator;
	}

	public static String getWatchAppIconFileName(String packageName) {
		return packageName + ".png";
	}

	public static String getWatchAppIconFilePath(String packageName) {
		// The device id comes from WatchDeviceInfoHelper's last-connected watch record; an empty
		// id yields an empty path rather than a path with no device folder.
		String deviceId = WatchDeviceInfoHelper.getInstance()
				.getLastConnectedWatchDeviceInfo().m_strDevId;
		if (TextUtils.isEmpty(deviceId)) {
			QRomLog.w(TAG, "getWatchAppIconIsExist deviceId is empty");
			return "";
		}

		return getWatchAppIconFolder(deviceId)
				+ getWatchAppIconFileName(packageName);
	}

	public static boolean isWatchAppIconFileExist(String packageName) {
		String deviceId = WatchDeviceInfoHelper.getInstance()
				.getLastConnectedWatchDeviceInfo().m_strDevId;
		if (TextUtils.isEmpty(deviceId)) {
			QRomLog.w(TAG, "isWatchAppIconFileExist deviceId is empty."
					+ " packageName = " + packageName);
			return false;
		}

		// Builds the same path as getWatchAppIconFilePath, inline, so an empty device id returns
		// false without checking the file system.
		String filePath = getWatchAppIconFolder(deviceId)
				+ getWatchAppIconFileName(packageName);
		boolean exist = FileUtils.isFileExist(filePath);
		QRomLog.i(TAG, "isWatchAppIconFileExist filePath = " + filePath
				+ ", exist = " + exist);

		return exist;
	}

	/**
	 * 是否需要从手表端请求应用图标
	 */
	public static boolean shouldRequestIconFromWatchSide(NotifyApp app) {
		// Entries whose package name is one of the three switch keys, the com.tencent.dialer or
		// com.tencent.mms entries, or entries with platform type 12 get no watch-side icon
		// request; every other entry does.
		if (("notification_switch"
				.equals(app.mPackageName))
				|| ("system_notification_permission"
						.equals(app.mPackageName))
				|| ("notification_switch_when_using_phone"
						.equals(app.mPackageName))) {
			return false;
		} else if ("com.tencent.dialer".equals(app.mPackageName)
				|| "com.tencent.mms".equals(app.mPackageName)) {
			return false;
		} else if (app.mAppPlatformType == 12) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Matches the same five names as shouldRequestIconFromWatchSide but has no platform-type
	 * check, so a type-12 app returns false here.
	 */
	public static boolean isNotDeletekey(String packageName) {
		if (("notification_switch"
				.equals(packageName))
				|| ("system_notification_permission"
						.equals(packageName))
				|| ("notification_switch_when_using_phone"
						.equals(packageName))) {
			return true;
		} else if ("com.tencent.dialer".equals(packageName)
				|| "com.tencent.mms".equals(packageName)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 本地二级定制页面设置icon
	 */
	public static void setPreferenceIcon(Context context,
			Preference preference, NotifyApp app) {
		// The three switch-key entries get no icon at all, so the preference keeps whatever icon
		// it already has.
		if (("notification_switch"
				.equals(app.mPackageName))
				|| ("system_notification_permission"
						.equals(app.mPackageName))
				|| ("notification_switch_when_using_phone"
						.equals(app.mPackageName))) {
			QRomLog.w(TAG, "setPreferenceIcon packageName = " + app.mPackageName
					+ " do not need icon.");
		} else {
			String packageName = app.mPackageName;
			boolean isWatchIcon = false;
			// Platform types 11 and 13 try the cached watch icon, keyed by the mapped watch
			// package when one is set and by the entry's own package otherwise.
			if ((app.mAppPlatformType == 11)
					|| (app.mAppPlatformType == 13)) {
				if (!TextUtils.isEmpty(app.mMappingWatchAppPackageName)) {
					packageName = app.mMappingWatchAppPackageName;
				}

				isWatchIcon = true;
			}

			// Runs after the platform-type step so that the dialer and mms entries always show the
			// device's default phone or SMS app icon, overriding any watch-icon choice.
			if ("com.tencent.dialer".equals(app.mPackageName)) {
				packageName = TelephoneUtils
						.getSystemPhonePackageName(context);
				isWatchIcon = false;
			} else if ("com.tencent.mms".equals(app.mPackageName)) {
				packageName = TelephoneUtils.getSystemSmsPackageName(context);
				isWatchIcon = false;
			}

			QRomLog.v(TAG, "setPreferenceIcon packageName = " + packageName
					+ ", isWatchIcon = " + isWatchIcon);

			NotificationUtils.setPreferenceIcon(context, preference,
					packageName, isWatchIcon);
		}
	}

	public static void setPreferenceIcon(Context context,
			Preference preference, String packageName, boolean isWatchIcon) {
		// Icon source order is the cached watch PNG (only when isWatchIcon is set and the file
		// exists), then the installed package's icon, then the bundled default drawable.
		Bitmap bitmap = null;
		if (isWatchIcon
				&& NotificationUtils.isWatchAppIconFileExist(packageName)) {
			String iconFilePath = getWatchAppIconFilePath(packageName);
			try {
				// decodeFile returns null for a file it cannot decode, and any Throwable such as
				// an OutOfMemoryError is caught here, so both cases fall through to the package
				// icon.
				bitmap = BitmapFactory.decodeFile(iconFilePath);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} else {
			QRomLog.v(TAG, "setPreferenceIcon packageName = " + packageName
					+ ", app icon file NOT exist. do request");
		}

		Drawable icon = null;
		if (bitmap == null) {
			// get from local
			icon = getSystemAppIcon(context, packageName);
		} else {
			icon = new BitmapDrawable(context.getResources(), bitmap);
		}

		if (icon == null) {
			preference.setIcon(R.drawable.twatch_dm_png_default_app_icon);
		} else {
			preference.setIcon(icon);
		}
	}

	/**
	 * Returns null when the package is not installed, which makes setPreferenceIcon fall back to
	 * the default drawable.
	 */
	private static Drawable getSystemAppIcon(Context context, String packageName) {

		Drawable icon = null;
		try {
			icon = context.getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return icon;
	}

	/**
	 * 获取QQ登录状态码，0代表已登录
	 */
	public static int getQQLoginCode() {
		// The code from notifyQQApi(true) is returned unchanged; isQQLogin treats only 0 as logged
		// in.
		int ret = QQMsgManager.getInstance(GlobalObj.g_appContext)
				.notifyQQApi(true);
		QRomLog.v(TAG, "getQQLoginCode result = " + ret);
		return ret;
	}

	public static boolean isQQLogin() {
		boolean result = (getQQLoginCode() == 0) ? true : false;
		QRomLog.v(TAG, "isQQLogin result = " + result);
		return result;
	}

	public static boolean isQQInstalled() {
		return DeviceUtils.checkAppInstalled(GlobalObj.g_appContext,
				"com.tencent.mobileqq");
	}

	public static boolean isWechatInstalled() {
		return DeviceUtils.checkAppInstalled(GlobalObj.g_appContext,
				"com.tencent.mm");
	}

	public static boolean isQQAuthorized() {
		boolean isQQInstalled = isQQInstalled();
		// Both values are computed before the && and logged, so the login query runs even when QQ
		// is not installed.
		boolean isQQLogin = isQQLogin();

		boolean authorized = isQQInstalled && isQQLogin;
		QRomLog.v(TAG, "isQQAuthorized authorized = " + authorized
				+ ", isQQInstalled = " + isQQInstalled + ", isQQLogin = "
				+ isQQLogin);
		return authorized;
	}

	public static boolean getDefaultMasterNotificationSwitch() {
		// Both defaults come from boolean resources, so they follow the active resource
		// configuration rather than being fixed in code.
		boolean value = GlobalObj.g_appContext.getResources().getBoolean(
				R.bool.notification_switch_default);
		QRomLog.i(TAG, "getDefaultMasterNotificationSwitch value = " + value);
		return value;
	}

	public static boolean getDefaultNotificationSwitchWhenUsingPhone() {
		boolean value = GlobalObj.g_appContext.getResources().getBoolean(
				R.bool.notification_switch_when_using_phone_default);
		QRomLog.i(TAG, "getDefaultNotificationSwitchWhenUsingPhone value = "
				+ value);
		return value;
	}

	/**
	 * notification management SharedPreferences file name
	 */
	public static String getNotificationSharedPreferencesFileName() {
		// The login uin is appended so each account keeps its own file; when getAccountUin returns
		// null, string concatenation appends the text "null", so every no-account state shares one
		// file.
		return "notification_sharedpreferences_file"
				+ NotificationAccountUtils.getAccountUin();
	}

	/**
	 * 当前时刻是否可以接收通知
	 */
	public static boolean isCanNotification(Context context) {
		return checkSystemSwitch(context, false);
	}

	public static boolean isCanNotificationIgnoreUsingPhoneSwitch(
			Context context) {
		// Stops after the listener and master-switch checks, so phone use never blocks the result.
		return checkSystemSwitch(context, true);
	}

	/**
	 * @param context
	 * @param ignoreNotificationWhenUsingPhoneSwitch
	 *            为true，代表忽略使用手机时通知开关。
	 *            为false，代表不忽略使用手机时通知开关。
	 */
	private static boolean checkSystemSwitch(Context context,
			boolean ignoreNotificationWhenUsingPhoneSwitch) {
		// The first decisive check wins: no listener access or master switch off gives false;
		// ignoring the using-phone rule gives true; the using-phone switch on gives true;
		// otherwise a phone in use gives false and an idle phone gives true. For example, with
		// listener and master on, using-phone switch off and the phone in use, the result is
		// false.
		boolean nlsEnabled = PermissionUtil.isEnabledListenerPackage(context);
		if (!nlsEnabled) {
			QRomLog.i(TAG,
					"checkSystemSwitch false, System Notification NOT open.");
			return false;
		}

		boolean msIsOn = NotifyDatabaseUtil
				.querySwitch("notification_switch");
		if (!msIsOn) {
			QRomLog.i(TAG,
					"checkSystemSwitch false, DM notification switch NOT open.");
			return false;
		}

		if (ignoreNotificationWhenUsingPhoneSwitch) {
			QRomLog.i(TAG, "checkSystemSwitch ignoreUsingPhone");
			return true;
		}

		boolean allowNotificationWhenUsingPhone = NotifyDatabaseUtil
				.querySwitch("notification_switch_when_using_phone");
		if (allowNotificationWhenUsingPhone) {
			QRomLog.i(TAG,
					"checkSystemSwitch true, allow notification when using phone.");
			return true;
		}

		boolean isUsing = PhoneUsingUtils.isUsingPhone(context);
		if (isUsing) {
			QRomLog.i(TAG, "checkSystemSwitch false, the phone is using.");
			return false;
		}

		QRomLog.i(TAG, "checkSystemSwitch true");
		return true;
	}

}
