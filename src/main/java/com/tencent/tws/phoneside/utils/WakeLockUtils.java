package com.tencent.tws.phoneside.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen on for a moment, e.g. after opening an app at the watch's request.
 */
public class WakeLockUtils {

    private static final long WAKE_MS = 5000;

    @SuppressWarnings("deprecation")
    public static void wakeSreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tws:WakeLockUtils");
        // Released by itself after WAKE_MS.
        lock.acquire(WAKE_MS);
    }
}
