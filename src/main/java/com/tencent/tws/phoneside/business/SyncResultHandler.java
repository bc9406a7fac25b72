/*
 * Turns the watch's sync replies into in-app broadcasts for SyncLogic. doCommand picks a parser by
 * command id, and each handler reads the payload as UTF-8 into the matching result object. It then
 * broadcasts that object under SyncLogic's action in KEY_RESULT. Command ids other than 29 and 31
 * are ignored.
 */
package com.tencent.tws.phoneside.business;

import android.content.Intent;

import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.ICommandHandler;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.proto.SyncLanguageResult;
import com.tencent.tws.proto.SyncTimeResult;

public class SyncResultHandler implements ICommandHandler {

    private final String TAG = getClass().getSimpleName();

    @Override
    public boolean doCommand(TwsMsg oMsg, Device oDeviceFrom) {
        switch(oMsg.cmd()) {
            case 29:
                handleSyncTimeResult(oMsg);
                break;
            case 31:
                handleSyncLanguageResult(oMsg);
                break;
            default:
                break;
        }
        // Returns true for every message, including commands it did not handle.
        return true;
    }

    private void handleSyncTimeResult(TwsMsg oMsg) {
        SyncTimeResult syncTimeResult = new SyncTimeResult();
        syncTimeResult.readFrom(oMsg.getInputStreamUTF8());

        Intent intent = new Intent();
        intent.setAction(SyncLogic.ACTION_SYNC_TIME_RESULT);
        // Restricting the broadcast to this app's package keeps the result from reaching other
        // apps.
        intent.setPackage(GlobalObj.g_appContext.getPackageName());
        intent.putExtra(SyncLogic.KEY_RESULT, syncTimeResult);
        GlobalObj.g_appContext.sendBroadcast(intent);
    }

    private void handleSyncLanguageResult(TwsMsg oMsg) {
        SyncLanguageResult syncLanguageResult = new SyncLanguageResult();
        syncLanguageResult.readFrom(oMsg.getInputStreamUTF8());

        Intent intent = new Intent();
        intent.setAction(SyncLogic.ACTION_SYNC_LANGUAGE_RESULT);
        intent.setPackage(GlobalObj.g_appContext.getPackageName());
        intent.putExtra(SyncLogic.KEY_RESULT, syncLanguageResult);
        GlobalObj.g_appContext.sendBroadcast(intent);
    }

}
