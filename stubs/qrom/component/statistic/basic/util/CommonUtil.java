// Stand-in for the analytics SDK's CommonUtil: the phone's IMEI and the clock.
package qrom.component.statistic.basic.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CommonUtil {
    /** The IMEI, or null when there is none or it may not be read. */
    public static String getImei(Context ctx) {
        try {
            return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
        } catch (Exception e) {
            return null;
        }
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
