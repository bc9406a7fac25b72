/*
 * Handles notification and app commands sent from the watch, with doCommand picking one handler by
 * command number. Removal and action-trigger messages are decoded and sent again on the phone as
 * broadcasts, with the payload in the "Result" extra. Open-app requests launch the named package.
 * When that package has no launch intent, command 1015 is sent back to the connected device. Block
 * requests turn off that package's notification switch in storage.
 */
package com.tencent.tws.phoneside.business;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.ICommandHandler;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.notification.NotificationBroadcastDef;
import com.tencent.tws.phoneside.storage.NotifyDatabaseUtil;
import com.tencent.tws.phoneside.utils.WakeLockUtils;
import com.tencent.tws.proto.NotificationRemovedNotify;
import com.tencent.tws.proto.PhoneCallBackReq;

import qrom.component.log.QRomLog;

public class NotificationApiModule implements ICommandHandler {

    public static final String TAG = "NotificationApiModule";

    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile NotificationApiModule instance;
    private static Object lockObject = new Object();

    private NotifySwitchBtnChangedListener mNotifySwitchBtnChangedListener;

    public interface NotifySwitchBtnChangedListener{
        public void onNotifySwtichBtnChanged(String packageName , boolean status);
    }
    
    public void setNotifySwitchBtnChangedListener(NotifySwitchBtnChangedListener listener) {
        mNotifySwitchBtnChangedListener  = listener;
    }

    public static NotificationApiModule getInstance() {
        if (instance == null) {
            synchronized (lockObject) {
                if (instance == null){
                    instance = new NotificationApiModule();
                }
            }
    
        }
        return instance;
    }

    /**
     * Command numbers that match no case fall to the empty default and are ignored. The method
     * returns true for every command, handled or not.
     */
    public boolean doCommand(TwsMsg oMsg, Device oDeviceFrom) {
        switch (oMsg.cmd()) {
            case 1004: {
                handleNotificationPosted(oMsg);
            } break;

            case 1005: {
                handleNotificationRemoved(oMsg);

            } break;

            case 1007:{
                OpenApp(oMsg);
            }
            break;

            case 1016:{
                triggerNotificationAction(oMsg);
            }
            break;

            case 1008:{
                blockApp(oMsg);
            }
            break;

            default:{
                
            } break;
            
        }

        return true;
    }


    private void handleNotificationPosted(TwsMsg oMsg) {

        QRomLog.d(TAG, "---------- handleNotificationPosted -----------");
    }


    private void handleNotificationRemoved(TwsMsg oMsg) {

        QRomLog.d(TAG, "---------- handleNotificationRemoved -----------");

        NotificationRemovedNotify oRemovedNotification = new NotificationRemovedNotify();
        // Decodes the message body into the notice before it is attached to the broadcast.
        oRemovedNotification.readFrom(oMsg.getInputStreamUTF8());
        
        Intent oIntent = new Intent();
        oIntent.setAction(NotificationBroadcastDef.NOTIFICATION_REMOVED_ACTION);
        // Receivers of this action read the notice from the "Result" extra, so this key must match
        // theirs.
        oIntent.putExtra("Result", oRemovedNotification);
        GlobalObj.g_appContext.sendBroadcast(oIntent);

    }

    /**
     * 根据手表的请求打开手机上的应用
     *  
     * @param oMsg
     */
    private void OpenApp(TwsMsg oMsg) {
        PhoneCallBackReq pcall = new PhoneCallBackReq();
        pcall.readFrom(oMsg.getInputStreamUTF8());
        // The package name arrives in the request's phone-callback-number field.
        String packageName = pcall.getStrPhoneCallBackNumber();

        QRomLog.v(TAG, "Open App Request pkgName : " + packageName);
        startAPPFromPackageName(GlobalObj.g_appContext, packageName);
    }

    /**
     * 通过包名打开手机上安装的应用
     *
     * @param mContext
     * @param packagename
     *            应用包名
     */
    public void startAPPFromPackageName(Context mContext, String packagename) {
        QRomLog.v(TAG, "---- startAPPFromPackageName ----");

        Intent intent = getLaunchIntent(mContext, packagename);
        // A null intent means the package is not installed or has no launcher activity. In that
        // case the watch is told through handleOpenAppFailed, and nothing is launched.
        if (intent == null) {
            Log.i(TAG, "APP not found!");
            handleOpenAppFailed();
        } else {
            mContext.startActivity(intent);
            // Wakes the screen after the launch, so the opened app is visible.
            WakeLockUtils.wakeSreenOn(mContext);
        }
    }

    public static Intent getLaunchIntent(Context context, String pk_name) {
        PackageManager packageManager = context.getPackageManager();
        // PackageManager.getLaunchIntentForPackage returns null when the package has no launchable
        // main activity.
        return packageManager.getLaunchIntentForPackage(pk_name);
    }
    
    private void triggerNotificationAction(TwsMsg oMsg) {
        QRomLog.d(TAG, "---------- triggerNotificationAction -----------");
        // Action triggers are decoded with the same NotificationRemovedNotify structure. Only the
        // broadcast action differs from handleNotificationRemoved.
        NotificationRemovedNotify oNotificationTrigger = new NotificationRemovedNotify();
        oNotificationTrigger.readFrom(oMsg.getInputStreamUTF8());

        Intent oIntent = new Intent();
        oIntent.setAction(NotificationBroadcastDef.NOTIFICATION_TRIGGER_ACTION);
        oIntent.putExtra("Result", oNotificationTrigger);
        GlobalObj.g_appContext.sendBroadcast(oIntent);

    }

    private void blockApp(TwsMsg oMsg) {
        QRomLog.d(TAG, "---------- blockApp -----------");

        PhoneCallBackReq pcall = new PhoneCallBackReq();
        pcall.readFrom(oMsg.getInputStreamUTF8());
        // Every 1008 message counts as a block, so isBlocked is always true here.
        updateNotifyStatusFromWatchBlock(pcall.getStrPhoneCallBackNumber(), true);
    }
    
    private void updateNotifyStatusFromWatchBlock(String pkgName,boolean isBlocked){
        // Stores the inverse of the flag: a blocked app gets its switch set off. For example,
        // isBlocked true writes false.
        NotifyDatabaseUtil.updateSwitch(pkgName, !isBlocked);
    }

    /**
     * Returns the send id from MsgSender, or -1 when no device is connected.
     * startAPPFromPackageName discards this value.
     */
    private long handleOpenAppFailed() {

        QRomLog.v(TAG, "---- handleOpenAppFailed ----");
        
        Device oConnectedDev = DevMgr.getInstance().connectedDev();
        if (oConnectedDev == null) {
            return -1L;
        }
        
        // 通知手表：应用打开失败
        PhoneCallBackReq oReq = new PhoneCallBackReq("");

        // The payload is an empty request, so command 1015 alone signals that the app could not be
        // opened.
        return MsgSender.getInstance().sendCmd(oConnectedDev, 1015, oReq, null);
    }

}
