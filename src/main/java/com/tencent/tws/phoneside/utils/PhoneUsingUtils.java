/*
 * Decides whether the user is actively using the phone: the screen must be on and the keyguard
 * must not be restricting input.
 */
package com.tencent.tws.phoneside.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import qrom.component.log.QRomLog;

public final class PhoneUsingUtils {

    private static final String TAG = "PhoneUsingUtils";

    /**
     * 亮屏且未锁屏时认为用户正在使用手机
     */
    public static boolean isUsingPhone(Context context) {
        if (context == null) {
            QRomLog.w(TAG, "isUsingPhone() context is NULL");
            return false;
        }

        boolean isScreenOn = false;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service counts as not in use.
        if (powerManager == null) {
            QRomLog.w(TAG, "isUsingPhone() PowerManager is NULL");
            return false;
        }
        isScreenOn = powerManager.isScreenOn();
    

        boolean isKeyGuardLocked = false;
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Without a keyguard service, the screen state alone decides.
        if (keyguardManager == null) {
            QRomLog.w(TAG, "isUsingPhone() KeyguardManager is NULL, return isScreenOn = " + isScreenOn);
            return isScreenOn;
        }
        // This is true while the lock screen is shown.
        isKeyGuardLocked = keyguardManager.inKeyguardRestrictedInputMode();

        
        // Example: a screen that is on with the lock screen showing gives false, and a screen that
        // is off gives false whatever the lock state.
        boolean isUsingPhone = (isScreenOn && !isKeyGuardLocked);
        
        QRomLog.i(TAG, "isUsingPhone() isScreenOn = "+isScreenOn+", isKeyGuardLocked = "
                +isKeyGuardLocked+"---isUsingPhone = "+isUsingPhone);
        return isUsingPhone;
    }

}
