package com.tencent.tws.phoneside.utils;

import android.content.pm.PackageManager;

import com.tencent.tws.framework.global.GlobalObj;

/**
 * Whether the phone runs Tencent's own ROM (TOS): told by its own SMS app, com.tencent.mms (the
 * name the notification settings use for the system SMS app), being installed.
 */
public class TosUtils {

    public static boolean isTosPhone() {
        try {
            GlobalObj.g_appContext.getPackageManager().getPackageInfo("com.tencent.mms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
