/*
 * Classifies the build by matching the compiled-in branch name against master, dev and GA
 * patterns, and combines the master check with the app's debuggable flag to identify a master
 * release build.
 */
package com.tencent.tws.phoneside.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class BranchUtil {

    // 构建时的分支名
    private static final String BRANCH_NAME = "";

    public static boolean isMasterRelease(Context context) {
        // A debuggable master build does not count as a release, so both conditions must hold.
        if (isMaster() && !isDebuggable(context)) {
            return true;
        }
        return false;
    }

    public static boolean isDebuggable(Context context) {
        if (context != null) {
            if (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMaster() {
        //分支名为master或者含有_master，都认为是master分支
        if (BRANCH_NAME.equalsIgnoreCase("master") || BRANCH_NAME
                .contains("_master")) {
            return true;
        }
        return false;
    }

    public static boolean isDev() {
        //分支名为dev或者含有_dev，都认为是dev分支
        if (BRANCH_NAME.equalsIgnoreCase("dev") || BRANCH_NAME
                .contains("_dev")) {
            return true;
        }
        return false;
    }

    public static boolean isGA() {
        //分支名含有_GA，认为是GA分支
        if (BRANCH_NAME.contains("_GA")) {
            return true;
        }
        return false;
    }


}
