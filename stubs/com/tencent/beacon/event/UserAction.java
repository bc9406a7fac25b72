// Stand-in for the Beacon analytics SDK's UserAction: keeps the settings it is given; once started it
// hands out a device id (QIMEI) made once per process, as the SDK would get one from its server.
package com.tencent.beacon.event;

import android.content.Context;

import java.util.UUID;

import com.tencent.beacon.upload.InitHandleListener;

public class UserAction {
    public static String appKey, channelId, appVersion;
    public static boolean logAble, usable = true;
    private static String qimei;

    public static synchronized void setAppKey(Context ctx, String key) { appKey = key; }
    public static synchronized void setChannelID(String id) { channelId = id; }
    public static synchronized void setAPPVersion(String version) { appVersion = version; }
    public static synchronized void setLogAble(boolean able, boolean detail) { logAble = able; }
    public static synchronized void setUserActionUsable(boolean able) { usable = able; }

    /** Starts the SDK: the id is made on the first start, then the listener hears the start is done. */
    public static boolean initUserAction(Context ctx, boolean isUpload, long delay, InitHandleListener listener) {
        synchronized (UserAction.class) {
            if (qimei == null) qimei = UUID.randomUUID().toString().replace("-", "").substring(0, 15);
        }
        if (listener != null) listener.onInitEnd();
        return true;
    }

    /** The id, or null before the SDK has been started. */
    public static synchronized String getQIMEI() {
        return qimei;
    }
}
