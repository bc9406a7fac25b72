/*
 * Decodes one of three reply structs from the message body, chosen by command id, copies the
 * fields listeners need into an Intent and broadcasts it inside this app. One instance serves all
 * three ids.
 */
package com.tencent.tws.phoneside.business;

import android.content.Intent;

import com.tencent.tws.commonbusiness.WeChatNotifyMsgResultInfo;
import com.tencent.tws.devicemanager.WeChatMsgRecvLogic;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.ICommandHandler;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.proto.RespondHead;
import com.tencent.tws.proto.WeChatNotifyMsgResult;
import com.tencent.tws.proto.WechatIconSyncResult;

/**
 * Turns the watch's replies to the WeChat forwarding into the in-app broadcasts WeChatMsgRecvLogic
 * and WechatSDKSwitcherSyncer listen for. The code names no ids for these replies; these are chosen.
 */
public class WeChatResultHandler implements ICommandHandler {
    /** Delivery result of a WeChatMsgRecvNotify (cmd 8): WeChatNotifyMsgResult. */
    public static final int CMD_WECHAT_NOTIFY_MSG_RESULT = 9120;
    /** Icon-sync result of a notification-bar contact: WechatIconSyncResult. */
    public static final int CMD_WECHAT_ICON_SYNC_RESULT = 9121;
    /** Reply to a WechatSwitcherData (cmd 9020): RespondHead naming the request. */
    public static final int CMD_WECHAT_SWITCHER_SYNC_RESULT = 9122;

    @Override
    public boolean doCommand(TwsMsg oMsg, Device oDeviceFrom) {
        Intent intent = new Intent();
        switch (oMsg.cmd()) {
            case CMD_WECHAT_NOTIFY_MSG_RESULT: {
                WeChatNotifyMsgResult oResult = new WeChatNotifyMsgResult();
                oResult.readFrom(oMsg.getInputStreamUTF8());
                // A reply without a head is reported as request id -1; otherwise the id it answers
                // goes out, e.g. a head whose CmdIdRespondTo is 42 broadcasts 42.
                long lReqId = oResult.oRespHead == null ? -1 : oResult.oRespHead.CmdIdRespondTo;
                intent.setAction("Action.Tws.WeChatNotifyMsgResult");
                // The error code goes along unchanged, packed with the id in a
                // WeChatNotifyMsgResultInfo under the key Result.
                intent.putExtra("Result", new WeChatNotifyMsgResultInfo(lReqId, oResult.nErrCode));
                break;
            }
            case CMD_WECHAT_ICON_SYNC_RESULT: {
                WechatIconSyncResult oResult = new WechatIconSyncResult();
                oResult.readFrom(oMsg.getInputStreamUTF8());
                // The contact is named by nickname, with its status beside it, each under a
                // WeChatMsgRecvLogic key.
                intent.setAction(WeChatApiModule.WECHAT_NOTIFICATION_ICON_SYNC);
                intent.putExtra(WeChatMsgRecvLogic.NOTIFICATION_ICON_SYNC_STATUS_NICKNAME, oResult.strNickName);
                intent.putExtra(WeChatMsgRecvLogic.NOTIFICATION_ICON_SYNC_STATUS_RESULT, oResult.nStatus);
                break;
            }
            case CMD_WECHAT_SWITCHER_SYNC_RESULT: {
                RespondHead oHead = new RespondHead();
                oHead.readFrom(oMsg.getInputStreamUTF8());
                intent.setAction("Action.tws.wechatSwticherSyncRsp");
                // Only the answered request id is passed on; the rest of the head is dropped.
                intent.putExtra("Result", oHead.CmdIdRespondTo);
                break;
            }
            // Any other id returns before the broadcast, so nothing is sent.
            default:
                return true;
        }
        // Setting the package limits delivery to this app's receivers, so these results are not
        // broadcast to other apps.
        intent.setPackage(GlobalObj.g_appContext.getPackageName());
        GlobalObj.g_appContext.sendBroadcast(intent);
        return true;
    }
}
