/*
 * Classifies the active network into one of four type codes plus a lower-cased name. Both are held
 * in static fields that update() rewrites and the two getters read. Before the first update() they
 * are APN_TYPE_UNKNOWN and "unknown"; with no connected network they become APN_TYPE_UNKNOWN and
 * "none".
 */
package qrom.component.download.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of the active network, read again before each connection is opened
 * (QubeHttpUrlConnectionForDownload). A mobile APN whose name ends in "wap" is APN_TYPE_WAP.
 */
public class BaseApnInfo {

    public static final int APN_TYPE_UNKNOWN = 0;
    public static final int APN_TYPE_NET = 1;
    public static final int APN_TYPE_WAP = 2;
    public static final int APN_TYPE_WIFI = 3;

    /**
     * Volatile so a getter on another thread sees the values the last update() wrote.
     */
    private static volatile int sApnType = APN_TYPE_UNKNOWN;
    private static volatile String sApnName = "unknown";

    public static void update(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            sApnType = APN_TYPE_UNKNOWN;
            sApnName = "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            sApnType = APN_TYPE_WIFI;
            sApnName = "wifi";
        } else {
            String apn = info.getExtraInfo();
            // For example, extra info "Foo.WAP" gives "foo.wap" and APN_TYPE_WAP, while no extra
            // info gives "mobile" and APN_TYPE_NET.
            sApnName = apn == null ? "mobile" : apn.toLowerCase();
            sApnType = sApnName.endsWith("wap") ? APN_TYPE_WAP : APN_TYPE_NET;
        }
    }

    public static int getApnType() {
        return sApnType;
    }

    public static String getCurApnDetailName() {
        return sApnName;
    }
}
