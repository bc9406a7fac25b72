/*
 * Looks up the package names of the system dialer and SMS apps. The dialer is found by resolving
 * an ACTION_DIAL intent. The SMS app comes from the platform default on KitKat and later, with a
 * fallback to resolving an ACTION_SENDTO smsto: intent. Both return null for a null Context or
 * when no activity resolves.
 */
package com.tencent.tws.phoneside.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import qrom.component.log.QRomLog;

/**
 * Telephone相关工具类
 */
public final class TelephoneUtils {

    /**
     * Used only to fill in the smsto: URI, so the fallback SENDTO intent has data to resolve
     * against.
     */
    private static final int PHONE_NUM = 123;

    private static final String TAG = "TelephoneUtils";

    /**
     * 获取系统电话应用包名
     *
     * @return packageName--系统电话应用包名
     */
    public static String getSystemPhonePackageName(Context context) {
        if (context == null) {
            QRomLog.w(TAG, "getSystemPhonePackageName context is NULL");
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        return getPackageName(context, intent, "getSystemPhonePackageName");
    }

    /**
     * 获取系统短信应用包名
     *
     * @return packageName--系统短信应用包名
     */
    public static String getSystemSmsPackageName(Context context) {
        if (context == null) {
            QRomLog.e(TAG, "getSystemSmsPackageName context is NULL");
            return null;
        }
        String packageName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            packageName = Telephony.Sms.getDefaultSmsPackage(context);
            QRomLog.i(TAG, "getSystemSmsPackageName packageName = " + packageName + ", SDK_INT = " + Build.VERSION.SDK_INT);
        }
        // This is the package's own TextUtils, which also treats the string "null" and blank text
        // as empty. Those results fall back to intent resolution, as does every lookup below
        // KitKat.
        if (TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + PHONE_NUM));
            return getPackageName(context, intent, "getSystemSmsPackageName");
        }
        return packageName;

    }


    private static String getPackageName(Context context, Intent intent, String logTag) {
        PackageManager pm = context.getPackageManager();
        // resolveActivity yields null when no activity handles the intent. The caller's logTag
        // prefixes each log line so the two lookups can be told apart.
        ResolveInfo mInfo = pm.resolveActivity(intent, 0);
        if (mInfo == null) {
            QRomLog.w(TAG, logTag + " mInfo is NULL ");
            return null;
        } else {
            if (mInfo.activityInfo == null) {
                QRomLog.w(TAG, logTag + " mInfo.activityInfo is NULL ");
                return null;
            }
            String packageName = mInfo.activityInfo.packageName;
            QRomLog.i(TAG, logTag + " packageName = " + packageName);
            return packageName;
        }
    }


}
