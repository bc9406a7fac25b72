// Stand-in for the analytics SDK's AppInfo: facts about the app, read from the PackageManager.
package qrom.component.statistic.basic.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppInfo {
    private static Context context;

    /** The stat component's start hands over the app's context (for getPackageName). */
    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** A system app of the ROM. */
    public static boolean isRomApp(Context ctx) {
        return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** A ROM package the user has updated. */
    public static boolean isRomPackage(Context ctx) {
        return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /** No Beacon key is configured here, so the caller's default applies. */
    public static String getBeaconAppKey() {
        return null;
    }

    public static String getPackageName() {
        return context == null ? null : context.getPackageName();
    }

    public static String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
