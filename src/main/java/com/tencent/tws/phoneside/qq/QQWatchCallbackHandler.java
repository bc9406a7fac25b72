/*
 * Handles commands arriving from the watch by turning each one into a started-service intent for
 * QQMsgService. doCommand switches on the numeric command code; each handler decodes its request
 * object from the message's UTF-8 input stream and copies the needed fields into extras under the
 * service's KEY_ names. The service then does the actual work through its managers, using the
 * application context held in GlobalObj.
 */
package com.tencent.tws.phoneside.qq;

import android.content.Intent;

import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.ICommandHandler;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.proto.GetQQFaceReq;
import com.tencent.tws.proto.QQBlockNotificationReq;
import com.tencent.tws.proto.QQBlockReq;
import com.tencent.tws.proto.QQMessageItem;
import com.tencent.tws.proto.QQOpenAioReq;
import com.tencent.tws.proto.SetQQMsgReaded;
import com.tencent.tws.qq.QQList;

import java.util.ArrayList;

import qrom.component.log.QRomLog;

//手表发给手机的命令
public class QQWatchCallbackHandler implements ICommandHandler {

    private static final String TAG = "QQ.PHONE_DM.QQWatchCallbackHandler";


    @Override
    public boolean doCommand(TwsMsg oMsg, Device oDeviceFrom) {
        // Only codes 101, 102, 104, 106, 108 and 109 are handled; any other code falls to the
        // default branch and is ignored.
        int cmd = oMsg.cmd();
        QRomLog.d(TAG + ".doCommand()", "into doCommand() cmd :" + cmd);
        switch (cmd) {

            //手表获取QQ头像
            case 102:
                handleGetFace(oMsg);
                break;

            //手表发来QQ文本消息
            case 101:
                handleSendMsg(oMsg);
                break;

            //手表给手机QQ消息设置已读
            case 104:
                handleSetMsgReaded(oMsg);
                break;

            //手表给手机QQ通知打开AIO
            case 106:
                handleOpenQQAIO(oMsg);
                break;

            //屏蔽某个人的推送
            case 108:
                handleBlockUin(oMsg);
                break;

            //屏蔽通知栏推送QQ消息
            case 109:
                handleBlockQQNotification(oMsg);
                break;

            default:
                break;

        }
        // Returns false for every command, including the ones that were handled.
        return false;
    }

    //手表获取QQ好友头像，交给QQMsgService处理
    void handleGetFace(TwsMsg oMsg) {
        GetQQFaceReq msg = null;
        try {
            msg = new GetQQFaceReq();
            msg.readFrom(oMsg.getInputStreamUTF8());
        } catch (Exception e) {
            QRomLog.e(TAG + "doCommand()", e.getMessage());
        }

        if (msg != null) {
            // The item list is wrapped in a QQList so it can travel as a single extra under
            // "qq_msg_list", the key the service reads.
            ArrayList<QQMessageItem> items = msg.messages;
            QQList list = new QQList(items);
            Intent intent = new Intent(GlobalObj.g_appContext, QQMsgService.class);
            intent.setAction(QQMsgService.ACTION_GET_FACE);
            intent.putExtra("qq_msg_list", list);
            // The watch message id is a long, and the service reads it back with getLongExtra;
            // writing it with another type would make the service see its default of 0.
            intent.putExtra(QQMsgService.KEY_REQ_ID,oMsg.msgId());
            GlobalObj.g_appContext.startService(intent);
        } else {
            QRomLog.e(TAG + "doCommand()", "(msg is null");
        }
    }

    //手表给手机发送消息
    void handleSendMsg(TwsMsg oMsg) {

        QRomLog.d(TAG + ".handleSendMsg()", "into handleSendMsg");
        QQMessageItem msg = null;

        try {
            msg = new QQMessageItem();
            msg.readFrom(oMsg.getInputStreamUTF8());
        } catch (Exception e) {
            QRomLog.e(TAG + "doCommand()", e.getMessage());
            return;
        }

        if (msg == null) {
            QRomLog.e(TAG + "doCommand()", "msg is null");
        }

        // The intent is sent only after readFrom completed without an exception.
        Intent intent = new Intent(GlobalObj.g_appContext, QQMsgService.class);
        intent.setAction(QQMsgService.ACTION_SEND_NEW_MSG);
        // The key "qq_msg" must match the one QQMsgService reads for ACTION_SEND_NEW_MSG.
        intent.putExtra("qq_msg", msg);
        //消息id
        long msgId = oMsg.msgId();
        intent.putExtra(QQMsgService.KEY_REQ_ID,msgId);
        GlobalObj.g_appContext.startService(intent);
    }


    //手表给手机QQ消息设置已读
    void handleSetMsgReaded(TwsMsg oMsg) {
        QRomLog.d(TAG + ".handleSetMsgReaded()", "into handleSetMsgReaded");
        SetQQMsgReaded req = new SetQQMsgReaded();
        try {
            req.readFrom(oMsg.getInputStreamUTF8());
        } catch (Exception e) {
            QRomLog.e(TAG + "handleSetMsgReaded()", e.getMessage());
            return;
        }
        // A read failure is logged and the request is not forwarded.
        Intent intent = new Intent(GlobalObj.g_appContext, QQMsgService.class);
        intent.setAction(QQMsgService.ACTION_SET_MSG_READ);
        // The uin, uin type and message id are copied straight from the decoded request; the
        // service reads a missing uin type as 0.
        intent.putExtra(QQMsgService.KEY_UIN, req.uin);
        intent.putExtra(QQMsgService.KEY_UIN_TYPE, req.uinType);
        intent.putExtra(QQMsgService.KEY_MSG_ID, req.msgId);
        GlobalObj.g_appContext.startService(intent);
    }


    //手表给手机QQ通知打开AIO
    void handleOpenQQAIO(TwsMsg oMsg) {

        QQOpenAioReq req = new QQOpenAioReq();
        try {
            // If decoding fails, the method returns before building the intent, so no AIO request
            // reaches the service.
            req.readFrom(oMsg.getInputStreamUTF8());
        } catch (Exception e) {
            QRomLog.e(TAG + "handleSetMsgReaded()", e.getMessage());
            return;
        }
        Intent intent = new Intent(GlobalObj.g_appContext, QQMsgService.class);
        intent.setAction(QQMsgService.ACTION_OPEN_AIO);
        intent.putExtra(QQMsgService.KEY_UIN, req.uin);
        intent.putExtra(QQMsgService.KEY_UIN_TYPE, req.uinType);
        GlobalObj.g_appContext.startService(intent);

    }

    //屏蔽某个人
    void handleBlockUin(TwsMsg oMsg) {
        QQBlockReq req = new QQBlockReq();
        try {
            req.readFrom(oMsg.getInputStreamUTF8());
        } catch (Exception e) {
            QRomLog.e(TAG + "handleBlockUin()", e.getMessage());
            return;
        }
        Intent intent = new Intent(GlobalObj.g_appContext, QQMsgService.class);
        intent.setAction(QQMsgService.ACTION_BLOCK_UIN);
        intent.putExtra(QQMsgService.KEY_UIN, req.uin);
        // The flag is passed through unchanged; the service blocks on 1, unblocks on 0 and ignores
        // any other value.
        intent.putExtra(QQMsgService.KEY_IS_BLOCK, req.isBlock);
        GlobalObj.g_appContext.startService(intent);

    }

    //全部屏蔽手机QQ的推送通知
    void handleBlockQQNotification(TwsMsg oMsg) {

        QQBlockNotificationReq req = new QQBlockNotificationReq();
        // No field of the decoded request is forwarded, and a decoding exception is only logged;
        // the intent carries just the action, so the block still goes ahead.
        try {
            req.readFrom(oMsg.getInputStreamUTF8());
        } catch (Exception e) {
            QRomLog.e(TAG + "handleBlockQQNotification()", e.getMessage());
        }
        if(req != null){
            QRomLog.d(TAG + "handleBlockQQNotification()","req not null");
            Intent intent = new Intent(GlobalObj.g_appContext, QQMsgService.class);
            intent.setAction(QQMsgService.ACTION_BLOCK_QQ_NOTIFICATION);
            GlobalObj.g_appContext.startService(intent);
        }

    }

}
