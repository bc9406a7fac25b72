/*
 * Handles two commands from a connected device: one sends an SMS, the other marks a contact's
 * unread inbox messages as read. doCommand dispatches on the command number, and each handler
 * deserializes its request from the message's UTF-8 stream. Sending splits the text into parts and
 * sends each with shared sent and delivered PendingIntents, whose broadcasts drive receivers that
 * show toasts. The delivery receiver is kept in mDeliverReceiver under this object's lock, so only
 * one is registered at a time.
 */
package com.tencent.tws.phoneside.business;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.ICommandHandler;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.phoneside.utils.TosUtils;
import com.tencent.tws.proto.PhoneCallBackReq;
import com.tencent.tws.proto.SmsSendReq;

import java.util.List;

import qrom.component.log.QRomLog;

public class SmsApiModule implements ICommandHandler {

    private final static String TAG = "SmsApiModule";

    private final String RESULT_ACTION = "Action.Tws.SmsSendReq";

    /**
     * Current delivery receiver; it is replaced on each send and cleared by the receiver itself,
     * always under the SmsApiModule lock.
     */
    private BroadcastReceiver mDeliverReceiver;

    /**
     * Returns true for every command, including unknown ones, which are ignored.
     */
    public boolean doCommand(TwsMsg oMsg, Device oDeviceFrom) {
        switch (oMsg.cmd()) {
            case 15:
                sendSmsMessage(oMsg);
                break;
            case 201:
                setSmsHasRead(oMsg);
                break;
            default:
                break;
        }
        return true;
    }

    // 将同一个联系人所有未读的短信都设置为已读
    private void setSmsHasRead(TwsMsg oMsg) {
        // The request's callback number becomes the exact address matched in the inbox.
        PhoneCallBackReq oReq = new PhoneCallBackReq();
        oReq.readFrom(oMsg.getInputStreamUTF8());

        QRomLog.v(TAG, "-----------setSmsHasRead----------" + oReq.getStrPhoneCallBackNumber());
        
        Cursor cursor = null;
        try {
            // Selects unread rows (read = 0) whose address equals the number exactly, newest
            // first.
            cursor = GlobalObj.g_appContext.getContentResolver().query(
                    Uri.parse("content://sms/inbox"), new String[] {
                            "_id", "address", "read"
                    }, "address= ? and read = ? ", new String[] {
                            oReq.getStrPhoneCallBackNumber(), 
                            "0"
                    }, "date desc");
            if (cursor != null) {
                ContentValues values = new ContentValues();
                values.put("read", "1");
                //小TOS上特殊处理
                if(TosUtils.isTosPhone()) {
                    values.put("seen", "1");
                }
                
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop does nothing.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    QRomLog.v(TAG, cursor.getInt(cursor.getColumnIndex("_id")) + "  ,  " + 
                            cursor.getString(cursor.getColumnIndex("address")));
                    // Each row is updated by its own _id, so only the messages found by the query
                    // change.
                    GlobalObj.g_appContext.getContentResolver().update(
                            Uri.parse("content://sms/inbox"),
                            values,
                            "_id=?",
                            new String[] {
                                    cursor.getInt(cursor.getColumnIndex("_id")) + ""
                            });
                    cursor.moveToNext();
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    private void sendSmsMessage(TwsMsg oMsg) {
        QRomLog.v(TAG, "-----------SmsSendReqHandler----------");
        SmsSendReq oResult = null;

        try {
            oResult = new SmsSendReq();
            // A malformed request or a send failure is caught and logged; nothing is reported back
            // to the device.
            oResult.readFrom(oMsg.getInputStreamUTF8());

            doSendMessage(oResult);
        } catch (Exception e) {
            Log.e("SmsSendReqHandler", "Error:" + e);
        }
    }

    private void doSendMessage(SmsSendReq oResult) {
        String strNumber = oResult.getStrSmsNumber();
        String strContent = oResult.getStrSmsContent();

        String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // FLAG_UPDATE_CURRENT with the same action and request code yields the same PendingIntent
        // on every call, so all parts and all sends share it.
        PendingIntent sentPI = PendingIntent.getBroadcast(GlobalObj.g_appContext, 0, sentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // A new receiver is registered per send and unregisters itself on the first sent broadcast
        // it gets; only RESULT_OK shows the success toast.
        GlobalObj.g_appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context _context, Intent _intent) {
                GlobalObj.g_appContext.unregisterReceiver(this);
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Toast.makeText(_context, "短信发送成功", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }, new IntentFilter(SENT_SMS_ACTION));

        // create the deilverIntent parameter
        String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(GlobalObj.g_appContext, 0, deliverIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Pairs with the lock in onReceive: the old receiver is unregistered before it is
        // replaced, and a receiver unregisters and clears the field only while it is still
        // current, so it never removes its successor.
        synchronized (this) {
            if (mDeliverReceiver != null) {
                GlobalObj.g_appContext.unregisterReceiver(mDeliverReceiver);
            }
            mDeliverReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context _context, Intent _intent) {
                    synchronized (SmsApiModule.this) {
                        if (mDeliverReceiver == this) {
                            GlobalObj.g_appContext.unregisterReceiver(this);
                            mDeliverReceiver = null;
                        }
                    }
                    // The toast is shown even when this receiver was no longer the current one.
                    Toast.makeText(_context, "收信人已经成功接收", Toast.LENGTH_SHORT).show();
                }
            };
            GlobalObj.g_appContext.registerReceiver(mDeliverReceiver, new IntentFilter(DELIVERED_SMS_ACTION));
        }

        SmsManager smsManager = SmsManager.getDefault();
        
        // divideMessage splits text longer than one SMS into parts; each part is sent as its own
        // message to the same number with the same PendingIntents.
        List<String> divideContents = smsManager.divideMessage(strContent);
        
        for (String text : divideContents) {
            smsManager.sendTextMessage(strNumber, null, text, sentPI, deliverPI);
        }

    }

}
