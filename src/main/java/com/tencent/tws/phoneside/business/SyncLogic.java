/*
 * Sends the phone's time zone, clock and 24-hour setting to the connected watch, and has a private
 * path that sends its locale. It then checks the watch's replies against the id of the last
 * request sent. init starts a worker HandlerThread and registers a receiver. Requests are queued
 * as messages, handleMessage runs them on the worker, and each successful send stores its message
 * id in a field. Replies come back as broadcasts posted by SyncResultHandler and are checked on
 * the main thread, where a device-connected broadcast also queues a new time sync. Results and
 * connection events are only seen after init, because init is the only caller of the registration.
 */
package com.tencent.tws.phoneside.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.proto.SyncLanguageReq;
import com.tencent.tws.proto.SyncLanguageResult;
import com.tencent.tws.proto.SyncTimeReq;
import com.tencent.tws.proto.SyncTimeResult;

import java.util.TimeZone;

import qrom.component.log.QRomLog;

/**
 * 同步逻辑
 */
public class SyncLogic implements Handler.Callback {

    private final String TAG = getClass().getSimpleName();

    /**
     * These actions and KEY_RESULT are shared with SyncResultHandler, which puts the parsed result
     * object into KEY_RESULT as a Serializable extra and broadcasts it under the matching action.
     */
    public static final String ACTION_SYNC_TIME_RESULT = "com.tencent.tws.devicemanager.sync_time_result";
    public static final String ACTION_SYNC_LANGUAGE_RESULT = "com.tencent.tws.devicemanager.sync_language_result";
    public static final String KEY_RESULT = "com.tencent.tws.devicemanager.key_result";

    private static Object gInstanceLock = new Object();
    private volatile static SyncLogic instance = null;

    /**
     * Creates one shared instance on first call. The method is synchronized and also takes
     * gInstanceLock, so only one instance is ever created.
     */
    public static synchronized SyncLogic getInstance() {
        if(instance == null) {
            synchronized(gInstanceLock) {
                if(instance == null) {
                    instance = new SyncLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Call this once. Each call registers another SyncResultReceiver, so every result or
     * connection broadcast would be handled once per registration.
     */
    public void init() {
        ensureHandler();
        registSyncResultReceiver();
    }

    /* 工作线程 */
    private final String WORK_THREAD = "syncLogic_work_thread";

    private Handler mHandler = null;
    private HandlerThread mHandlerThread = null;

    /**
     * Starts the worker thread and its Handler on the first call, and reuses them afterwards. The
     * handler is bound to the HandlerThread's looper, so queued requests run off the caller's
     * thread.
     */
    private void ensureHandler() {
        if(mHandler == null) {
            Log.d(TAG, "ensureHandler() mHandler == null");
            mHandlerThread = new HandlerThread(WORK_THREAD);
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper(), this);
        }
    }

    private static final int MSG_SYNC_TIME = 1;
    private static final int MSG_SYNC_LANGUAGE = 2;

    /**
     * Returns at once. The device lookup and the send happen later in handleMessage on the worker
     * thread.
     */
    public void syncTimeToWatch() {
        ensureHandler();
        mHandler.sendEmptyMessage(MSG_SYNC_TIME);
    }

    @SuppressWarnings("unused")
	private void syncLanguageToWatch() {
        ensureHandler();
        mHandler.sendEmptyMessage(MSG_SYNC_LANGUAGE);
    }

    /**
     * Unknown codes are ignored. Returning false lets Handler fall through to its own
     * handleMessage, which does nothing here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case MSG_SYNC_TIME:
                handleSyncTimeReq();
                break;
            case MSG_SYNC_LANGUAGE:
                handleSyncLanguageReq();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * These hold the message id of the last request that sent successfully, and are 0 until one
     * does. They are written on the worker thread and read on the main thread by the recv methods.
     */
    private long reqIdOfSyncTime;
    private long reqIdOfSyncLanguage;

    /**
     * Gathers the zone id, the raw offset in milliseconds, the epoch time and the 24-hour flag,
     * then sends them to the connected watch with command id 28. Nothing is sent if the zone id is
     * empty or no device is connected.
     */
    private void handleSyncTimeReq() {
        String strSysTimeZone = getSysTimeZone();
        int offset = getTimeZoneOffset();
        long lSysMillis = getSysTimeMillisecond();
        boolean is24Hour = DateFormat.is24HourFormat(GlobalObj.g_appContext);

        QRomLog.d(TAG, "handleSyncTimeReq()");

        if (TextUtils.isEmpty(strSysTimeZone)) {
            QRomLog.d(TAG, "system timeZone is empty");
            return;
        }

        QRomLog.d(TAG, "timeZone = " + strSysTimeZone + ", offset = " + offset + ", sysMills = " + lSysMillis + ", is24Hour = " + is24Hour);

        Device oConnectedDev = DevMgr.getInstance().connectedDev();
        if (null == oConnectedDev) {
            QRomLog.e(TAG, " handleSyncTimeReq : no connected device");
            return;
        }

        SyncTimeReq syncTimeReq = new SyncTimeReq(strSysTimeZone, lSysMillis, offset, is24Hour);
        long lMsgId = MsgSender.getInstance().sendCmd(oConnectedDev, 28, syncTimeReq, null);
        QRomLog.d(TAG, "send SyncTimeReq");
        // A negative id means the send failed. In that case reqIdOfSyncTime keeps its previous
        // value, so only a reply to the earlier request would still match.
        if (lMsgId < 0) {
            QRomLog.e(TAG, "send SyncTimeReq fail, mReqIdOfWechat < 0");
            return;
        }

        this.reqIdOfSyncTime = lMsgId;
    }

    /**
     * Reads the language and country codes from the app's current configuration locale. Only an
     * empty language stops the request.
     */
    private void handleSyncLanguageReq() {
        Configuration config = GlobalObj.g_appContext.getResources().getConfiguration();
        String language = config.locale.getLanguage();
        String country = config.locale.getCountry();

        if (TextUtils.isEmpty(language)) {
            QRomLog.e(TAG, "language is empty");
            return;
        }

        // A null country is only logged and is passed on to SyncLanguageReq as it is.
        if(country == null) {
            QRomLog.e(TAG, "country is null");
        }

        Device oConnectedDev = DevMgr.getInstance().connectedDev();
        if (null == oConnectedDev) {
            QRomLog.e(TAG, " handleSyncLanguageReq : no connected device");
            return;
        }

        SyncLanguageReq syncLanguageReq = new SyncLanguageReq(language, country);
        long lMsgId = MsgSender.getInstance().sendCmd(oConnectedDev, 30, syncLanguageReq, null);
        QRomLog.d(TAG, "send SyncLanguageReq");
        if (lMsgId < 0) {
            QRomLog.e(TAG, "send SyncTimeReq fail, mReqIdOfWechat < 0");
            return;
        }

        this.reqIdOfSyncLanguage = lMsgId;
    }

    private String getSysTimeZone() {
        String strTimeZoneId = TimeZone.getDefault().getID();
        QRomLog.d(TAG, "strTimeZoneId = " + strTimeZoneId);
        return  strTimeZoneId;
    }

    /**
     * Standard offset without daylight saving. For example, a zone at UTC+8 gives 28,800,000 and
     * UTC-5 gives -18,000,000.
     */
    private int getTimeZoneOffset() {
        return TimeZone.getDefault().getRawOffset();
    }

    private long getSysTimeMillisecond() {
        return System.currentTimeMillis();
    }

    // 接收同步结果
    private SyncResultReceiver syncResultReceiver;

    /**
     * One filter combines both result actions with DevMgr.ACTION_CONNECTED, so the same receiver
     * handles replies and also starts a time sync on each connection.
     */
    private void registSyncResultReceiver() {
        syncResultReceiver = new SyncResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SYNC_LANGUAGE_RESULT);
        filter.addAction(ACTION_SYNC_TIME_RESULT);
        filter.addAction(DevMgr.ACTION_CONNECTED);
        GlobalObj.g_appContext.registerReceiver(syncResultReceiver, filter);
    }

    /**
     * Receives the broadcasts posted by SyncResultHandler, and the watch's connection, on which
     * the time is synced. Since no handler is passed at registration, they are delivered on the
     * main thread, not the worker thread.
     */
    private class SyncResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A delivered intent has matched one of the filter's actions, so getAction is not null
            // here.
            if(intent.getAction().equals(ACTION_SYNC_TIME_RESULT)) {
                recvSyncTimeResult(intent);
            } else if(intent.getAction().equals(ACTION_SYNC_LANGUAGE_RESULT)) {
                recvSyncLanguageResult(intent);
            } else if(intent.getAction().equals(DevMgr.ACTION_CONNECTED)) {
                // Each connection queues a fresh time sync, so the watch gets the phone's time
                // after every connect.
                syncTimeToWatch();
            }
        }
    }

    /**
     * Drops the result if the extra is missing or if its CmdIdRespondTo differs from the last
     * stored request id. For example, if requests 41 and 42 were sent, a late reply to 41 is
     * ignored. Error codes 0 and 1 are only logged, and any other code passes silently.
     */
    public void recvSyncTimeResult(Intent intent) {
        SyncTimeResult syncTimeResult = (SyncTimeResult) intent.getSerializableExtra(KEY_RESULT);
        if(syncTimeResult == null) {
            QRomLog.e(TAG, "syncTimeResult is null");
            return;
        }

        if(syncTimeResult.getOInternalRespondHead().CmdIdRespondTo != this.reqIdOfSyncTime) {
            QRomLog.e(TAG, "rspResId != reqId");
            return;
        }

        switch(syncTimeResult.enumErrCode)
        {
            case 0:
                QRomLog.d(TAG, "sycn time result suc!");
                break;
            case 1:
                QRomLog.d(TAG, "syncTime result fail");
                break;
        }
    }

    /**
     * Follows the same steps as recvSyncTimeResult, matching against reqIdOfSyncLanguage instead.
     */
    public void recvSyncLanguageResult(Intent intent) {
        SyncLanguageResult syncLanguageResult = (SyncLanguageResult) intent.getSerializableExtra(KEY_RESULT);
        if(syncLanguageResult == null) {
            QRomLog.e(TAG, "syncLanguageResult is null");
            return;
        }

        if(syncLanguageResult.getOInternalRespondHead().CmdIdRespondTo != this.reqIdOfSyncLanguage) {
            QRomLog.e(TAG, "rspResId != reqId");
            return;
        }

        switch(syncLanguageResult.enumErrCode)
        {
            case 0:
                QRomLog.d(TAG, "sync language result suc!");
                break;
            case 1:
                QRomLog.d(TAG, "sync language result fail!");
                break;
        }
    }

}
