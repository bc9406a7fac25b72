// Stand-in for the analytics SDK's RomUtil: the local device id and whether the ROM's stat service is there.
package qrom.component.statistic.basic.util;

import android.content.Context;
import android.provider.Settings;

public class RomUtil {
    /** Settings.Secure.ANDROID_ID, or null. */
    public static String getLocalDeviceId(Context ctx) {
        try {
            return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isRomEnvironment(Context ctx) {
        return ctx.getSystemService("qrom_framework_stat") != null;
    }
}
