/*
 * Keeps the user's left- or right-hand choice for the watch and sends it there. The choice lives
 * in private preferences; sendSetHandTypeReq posts it to a worker thread that saves it and, if a
 * device is connected, sends a set-hand command and keeps the returned message id. doCommand
 * handles the response and accepts it only when its id equals the last kept one. A receiver
 * registered at construction resends the saved choice each time a device connects, only for a
 * supported vendor and only when a valid choice is stored.
 */
package com.tencent.tws.phoneside.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.ICommandHandler;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.common.WatchDeviceInfo;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.phoneside.framework.WatchDeviceInfoHelper;
import com.tencent.tws.proto.SetHandTypeReq;
import com.tencent.tws.proto.SetHandTypeRsp;

import qrom.component.log.QRomLog;

public class LRHandMgr implements ICommandHandler {

	private final String TAG = "LRHandMgr";
	private static Object lockObject = new Object();
	private static volatile LRHandMgr instance;

	private SharedPreferences mPreferences;
	private final String LRH_PREFER_NAME = "LRH";
	private final String KEY_LEFT_RIGHT = "left_right";
    /**
     * Stored by clearLRHOfLocal and returned by getLRH when nothing has been saved.
     */
    private final int HAND_TYPE_INVALID = -1;

    private static final int MSG_ASYNC_SET_HAND_TYPE = 1;

    /**
     * Id of the latest sent request, -1 before any; written on the worker thread and compared in
     * handleSetHandTypeResult.
     */
    private long mReqId = -1;
	
	private Handler mWorkHanlder;
	private HandlerThread mHandlerThread;
    private ConnectionReceiver connectionReceiver;

	public static LRHandMgr getInstance() {

		if (instance == null) {

			synchronized (lockObject) {
				if (instance == null) {
					instance = new LRHandMgr();
				}
			}
		}

		return instance;
	}

	private LRHandMgr() {
        // The worker is created before the receiver is registered, because a connect broadcast
        // leads to sendSetHandTypeReq, which posts to mWorkHanlder.
        initWorkHandler();

		mPreferences = GlobalObj.g_appContext.getSharedPreferences(
				LRH_PREFER_NAME, Context.MODE_PRIVATE);

        registerConnectionReceiver();
	}

    private void registerConnectionReceiver(){

        connectionReceiver = new ConnectionReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(DevMgr.ACTION_CONNECTED);

        GlobalObj.g_appContext.registerReceiver(connectionReceiver, filter);
    }

	/**
	 * Reads the last connected watch's info fresh on each call, so that info must be non-null;
	 * true only when the vendor name equals one fixed name ignoring case, false for a null or
	 * empty name.
	 */
	public boolean isSupportLeftRightHand(){
        boolean isSupport = false;
        WatchDeviceInfo watchDeviceInfo = WatchDeviceInfoHelper.getInstance().getLastConnectedWatchDeviceInfo();
        String vendorName = watchDeviceInfo.m_strVendorName;

        if (TextUtils.isEmpty(vendorName)){
            QRomLog.e(TAG, "isSupportLeftRightHand(), vendorName is empty");
            return isSupport;
        }

        if (vendorName.equalsIgnoreCase("ingenic")){
            isSupport = true;
        }

		return isSupport;
	}

    public void clearLRHOfLocal() {
        saveLRH(HAND_TYPE_INVALID);
    }

    private void saveLRH(int handType){

        SharedPreferences.Editor editor = mPreferences.edit();

        editor.putInt(KEY_LEFT_RIGHT, handType);

        // commit writes synchronously and returns only after the value is stored.
        editor.commit();
    }

    public int getLRH(){
        return mPreferences.getInt(KEY_LEFT_RIGHT, HAND_TYPE_INVALID);
    }

	public void sendSetHandTypeReq(int handType){

        // The int is boxed into msg.obj; handleSetHandType unboxes it with a cast.
        Message msg = Message.obtain(mWorkHanlder, MSG_ASYNC_SET_HAND_TYPE, handType);

        msg.sendToTarget();
    }

    private void initWorkHandler(){

        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();

        mWorkHanlder = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    case MSG_ASYNC_SET_HAND_TYPE:{
                        handleSetHandType(msg);
                        break;
                    }
                    default:
                        break;
                }

                return false;
            }
        });
    }

    private void handleSetHandType(Message msg){
        QRomLog.d(TAG, "handleSetHandType");

        int handType = (Integer)msg.obj;

        // Saved before the connection check, so the choice is kept with no watch connected and
        // sent later by ConnectionReceiver.
        saveLRH(handType);

        Device oConnectedDev = DevMgr.getInstance().connectedDev();
        if (oConnectedDev == null) {
            QRomLog.e(TAG, " handleSetHandType : no connected device");
            return;
        }

        SetHandTypeReq setHandTypeReq = new SetHandTypeReq(handType);

        // 7600: set watch hand type command
        long lMsgId = MsgSender.getInstance().sendCmd(oConnectedDev,
                7600, setHandTypeReq,
                new MsgSender.MsgSendCallBack() {

                    public void onSendResult(boolean bSuc, long lSendReqId) {
                        if (!bSuc) {
                            QRomLog.e(TAG, "MsgSendCallBack, send result is fail");
                        }
                    }

                    @Override
                    public void onLost(int nReason, long lReqId) {
                    }
                });

        QRomLog.d(TAG, "send setHandTypeReq, msgId = " + lMsgId);
        // A negative id means the command was not queued; mReqId then keeps the previous id, so a
        // late response to an earlier request can still match.
        if (lMsgId<0) {
            QRomLog.e(TAG, "handleSetHandType fail, mReqId < 0");
            return ;
        }

        mReqId = lMsgId;
    }

	@Override
	public boolean doCommand(TwsMsg oMsg, Device oDeviceFrom) {

		int cmd = oMsg.cmd();
		switch (cmd)
		{
            // 7601: set watch hand type response
            case 7601:{
                handleSetHandTypeResult(oMsg);
                break;
            }
            default:{}
		}

		// Returns false for every command, including the one it handles.
		return false;
	}

    private void handleSetHandTypeResult(TwsMsg oMsg){

        QRomLog.d(TAG, "handleSetHandTypeResult");

        SetHandTypeRsp setHandTypeRsp = new SetHandTypeRsp();
        setHandTypeRsp.readFrom(oMsg.getInputStreamUTF8());
        long rspId = setHandTypeRsp.getRspMsgId();

        QRomLog.d(TAG, "rspId = " + rspId + ", reqId = " + mReqId);
        // Responses to anything but the latest request are dropped.
        if (rspId != mReqId)
        {
            QRomLog.d(TAG, "rspId is not equal to reqId, ignore");
            return;
        }

        // A nonzero errCode is neither logged nor retried; the locally saved choice stays as it
        // is.
        if (0 == setHandTypeRsp.errCode){

            QRomLog.d(TAG, "handleSetHandTypeResult, set left right hand success!");
        }
    }

    private class ConnectionReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(DevMgr.ACTION_CONNECTED)){
                handleDeviceConnected();
            }
        }

        /**
         * Receivers registered without a handler run on the main thread; this only posts to the
         * worker, so no send happens on the main thread.
         */
        private void handleDeviceConnected(){

            if (!isSupportLeftRightHand()){
                QRomLog.d(TAG, "handleDeviceConnected, not support left right hand, ignore");
                return;
            }

            int handType = getLRH();
            // The invalid sentinel means there is no stored choice to restore, so nothing is sent.
            if (handType == HAND_TYPE_INVALID) {
                QRomLog.d(TAG, "handleDeviceConnected, have set left right hand, ignore");
                return;
            }

            sendSetHandTypeReq(handType);
        }
    }

}
