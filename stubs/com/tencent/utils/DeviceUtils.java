// Stand-in for com.tencent.utils.DeviceUtils (Tencent common utils library): only
// checkAppInstalled, answered by Android's PackageManager.
package com.tencent.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
