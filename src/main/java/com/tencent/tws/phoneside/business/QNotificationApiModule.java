/*
 * Sends removals of Q notifications, reported by the watch, out again on the phone as broadcasts.
 * Command 1010 is decoded into a QNotificationRemovedNotify and sent as a
 * QNOTIFICATION_REMOVED_ACTION broadcast. Other commands are ignored, and doCommand returns true
 * for all of them.
 */
package com.tencent.tws.phoneside.business;

import android.content.Intent;

import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.ICommandHandler;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.notification.NotificationBroadcastDef;
import com.tencent.tws.proto.QNotificationRemovedNotify;

import qrom.component.log.QRomLog;

public class QNotificationApiModule implements ICommandHandler {


    public static final String TAG = "QNotificationApiModule";

    public boolean doCommand(TwsMsg oMsg, Device oDeviceFrom) {
        switch (oMsg.cmd()) {
            case 1010: {
                handleQNotificationRemoved(oMsg);
            } break;
            default:{
                
            } break;
            
        }

        return true;

    }

    private void handleQNotificationRemoved(TwsMsg oMsg) {

        QRomLog.d(TAG, "---------- handleQNotificationRemoved -----------");

        QNotificationRemovedNotify oRemovedNotification = new QNotificationRemovedNotify();
        // The body is decoded first, because the intent carries the decoded object, not the raw
        // message.
        oRemovedNotification.readFrom(oMsg.getInputStreamUTF8());
        
        Intent oIntent = new Intent();
        oIntent.setAction(NotificationBroadcastDef.QNOTIFICATION_REMOVED_ACTION);
        // Receivers read the notice by the "Result" key, so it must match theirs.
        oIntent.putExtra("Result", oRemovedNotification);
        GlobalObj.g_appContext.sendBroadcast(oIntent);

    }

}
