/*
 * Removes the bond with a paired Bluetooth device by calling its removeBond method through
 * reflection; a null device is ignored and any reflection failure is only logged.
 */
package com.tencent.tws.phoneside.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

import qrom.component.log.QRomLog;

public class BTTools {
    private static final String TAG = "BTTools";

    public static void unpairDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            QRomLog.e(TAG, e.getMessage());
        }
    }
}
