/*
 * Receives watch battery-level messages. It parses each payload into PowerValueData, broadcasts
 * the value under POWER_CHANGED_ACTION with EXTRA_POWER, and caches the latest value in a static
 * field. getPowerVal reads that field. g_oLock guards both the singleton creation and the cached
 * value.
 */
package com.tencent.tws.phoneside.business;

import android.content.Intent;

import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.ICommandHandler;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.proto.PowerValueData;

import qrom.component.log.QRomLog;

public class WatchPowerChangedListenerHandler implements ICommandHandler
{
    private final String TAG = "WatchPowerChangedListenerHandler";
    public static final String POWER_CHANGED_ACTION = "Action.Tws.WatchPowerChangedListenerHandler";
    private static Object g_oLock = new Object();
    /**
     * Stays 0 until the first power message has been handled.
     */
    private static Integer g_powerVal = 0;
    public static final String EXTRA_POWER = "POWER";

    private volatile static WatchPowerChangedListenerHandler instance = null;
    public static WatchPowerChangedListenerHandler getInstance()
    {
        if (instance == null)
        {
            synchronized (g_oLock)
            {
                if (instance == null)
                {
                    instance = new WatchPowerChangedListenerHandler();
                }
            }
        }
        return instance;
    }

    public static int getPowerVal()
    {
        synchronized (g_oLock)
        {
            return  g_powerVal;
        }
    }

    /**
     * Any parsing or broadcast error is caught and logged, leaving the cached value unchanged, and
     * the method still returns true.
     */
    @Override
    public boolean doCommand(TwsMsg oMsg, Device oDeviceFrom)
    {
        try
        {
            PowerValueData oResult = new PowerValueData();
            oResult.readFrom(oMsg.getInputStreamUTF8());
            doSendPowerChangedReceiver(oResult);
        }
        catch (Exception e)
        {
            QRomLog.e(TAG, "Error:" + e);
        }

        return true;
    }

    private void doSendPowerChangedReceiver(PowerValueData oResult)
    {
        // The broadcast is sent before the value is stored, and both happen under g_oLock. A
        // concurrent getPowerVal therefore waits until the new value is stored.
        synchronized (g_oLock)
        {
            int val = oResult.getIntPowerValue();
            QRomLog.i(TAG, "doSendPowerChangedReceiver watch power = " + val);
            // Unlike SyncResultHandler, this broadcast sets no target package.
            Intent intent = new Intent(POWER_CHANGED_ACTION);
            intent.putExtra(EXTRA_POWER, val);
            GlobalObj.g_appContext.sendBroadcast(intent);
            g_powerVal = val;
        }
    }
}
