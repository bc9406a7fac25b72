/*
 * Pushes the logged-in account name, account type and head image to the watch, and records whether
 * the watch received them. The constructor starts a dedicated handler thread and registers an
 * AccountManager observer. Head-image, device-connected and repush events each queue a push onto
 * that thread, which resets the retry count and remembers the image path. Each push is sent as
 * command 4002 with mCallBack, which queues the push again after a failed send, up to
 * MAX_PUSH_ACCOUNT_INFO_NUM times. The watch's answer, command 4003, is stored through
 * AccountManager only if its id matches the latest push id.
 */
package com.tencent.tws.phoneside.business;

import TRom.RomAccountInfo;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.qq.taf.jce.JceInputStream;
import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.ICommandHandler;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.proto.TwsPushHeadImg;
import com.tencent.tws.proto.TwsPushHeadImgResult;
import com.tencent.tws.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;

import qrom.component.log.QRomLog;

public class PushAccountModule implements ICommandHandler {
    private final String TAG = getClass().getSimpleName();

    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private static volatile PushAccountModule instance = null;
    private static Object lockObject = new Object();

    private AccountManager mAccountManager;
    
    private static final String WORK_THREAD = "PushAccountModule_workThread";
    private Handler mWorkHandler;
    private HandlerThread mHandlerThread;
    
    /**
     * Retry limit. With a limit of 3, one event gives one push plus at most three retries, so up
     * to four sends.
     */
    private static final int MAX_PUSH_ACCOUNT_INFO_NUM = 3;
    /**
     * Reset to 0 for each new event in asyncPushAccountAndHeadimg, and counted up by mCallBack on
     * each failed send.
     */
    private int mPushedAccountInfoNum = 0;
    /**
     * Image path of the current push. An empty path stops retries in mCallBack.
     */
    private String mCurHeadUrl = "";

    public static synchronized PushAccountModule getInstance() {
        if (instance == null) {
            synchronized (lockObject) {
                if (instance == null) {
                    instance = new PushAccountModule();
                }
            }
    
        }
        return instance;
    }

    /**
     * Only getInstance creates this object. The work handler must exist before the observer is
     * registered, because observer events post to mWorkHandler.
     */
    private PushAccountModule(){
        mAccountManager = AccountManager.getInstance();
        initWorkHandler();
        addAccountHeadimgObserver();
    }
    
    private void initWorkHandler() {
        mHandlerThread = new HandlerThread(WORK_THREAD);
        mHandlerThread.start();
        // The handler is bound to the worker's looper, so pushes posted to it run one at a time on
        // that thread.
        mWorkHandler = new Handler(mHandlerThread.getLooper());
    }
    
    private void addAccountHeadimgObserver() {
        mIHeadimgObserver = new AccountManager.IHeadimgObserver() {

            @Override
            public void onHeadimgGet(final String headimgPath) {
                QRomLog.d(TAG, "onHeadimgGet, to asyncPushAccountAndHeadimg");
                asyncPushAccountAndHeadimg(headimgPath);
            }

            @Override
            public void onDeviceConnceted() {
                QRomLog.d(TAG, "onDeviceConnceted, to asyncPushAccountAndHeadimg");
                asyncPushAccountAndHeadimg(AccountManager.getInstance().getHeadImgPath());
            }

            @Override
            public void onNeedRepushToWatch(final String headimgPath) {
                QRomLog.d(TAG, "onNeedRepushToWatch, to asyncPushAccountAndHeadimg");
                asyncPushAccountAndHeadimg(headimgPath);
            }

        };
        AccountManager.getInstance().addHeadimgObserver(mIHeadimgObserver);
    }

    /**
     * Posting to the worker keeps pushes in order. Resetting the counter here gives each new event
     * a fresh retry budget.
     */
    private void asyncPushAccountAndHeadimg(final String headimgPath) {
        mWorkHandler.post(new Runnable() {
            
            @Override
            public void run() {
                mPushedAccountInfoNum = 0;
                mCurHeadUrl = headimgPath;
                pushAccountAndHeadImg(headimgPath);
            }
        });
    }
    
    /**
     * Id of the most recent send, overwritten by every push and retry and compared against 4003
     * replies. It is left unchanged when a push returns -1 before sending.
     */
    private long pushReqId;
    private AccountManager.IHeadimgObserver mIHeadimgObserver;
    private long pushAccountAndHeadImg(String imgPath) {

        byte[] dataBuffer = null;
        // An empty path or missing file yields null, and the request is still built with no image
        // bytes.
        dataBuffer = getImgBytes(imgPath);

        TwsPushHeadImg twsPushHeadImg = null;
        RomAccountInfo oAccountInfo = mAccountManager.getLoginAccountIdInfo();
        // Without a logged-in account, nothing is sent and -1 is returned.
        if (null == oAccountInfo) {
            QRomLog.e(TAG, "pushAccountAndHeadImg, getLoginAccountIdInfo, return null, fail");
            return -1;
        }
        
        String sAccount = mAccountManager.getLoginAccountIdInfo().sAccount;
        int   iAccountType = mAccountManager.getLoginAccountType();
        QRomLog.i(TAG, "phoneside, sAccount = " + sAccount + " , sAccountType = " + iAccountType);

        twsPushHeadImg = new TwsPushHeadImg(dataBuffer, sAccount, iAccountType);

         Device oTargetDevice = DevMgr.getInstance().connectedDev();
         if (null == oTargetDevice) {
            Log.i(TAG, "pushAccountAndHeadImg, connectedDev is null, return invalidId");
            return -1;
        }

        // mCallBack reports whether this send went out, and its retries reuse mCurHeadUrl.
        pushReqId = MsgSender.getInstance().sendCmd(oTargetDevice, 4002,
                twsPushHeadImg, mCallBack);

        return pushReqId;
        
    }

    /**
     * Returns null for an empty path, a missing file or a read error. Otherwise it returns a
     * buffer sized to the file length, filled by a single read.
     */
    private byte[] getImgBytes(String imgPath) {
        byte[] dataBuffer = null;
        if (TextUtils.isEmpty(imgPath)) {
            QRomLog.e(TAG, "pushAccountAndHeadImg, imgPath is empty");
            return dataBuffer;
        }

        File mImgFile = new File(imgPath);
        if(!mImgFile.exists()) {
            return dataBuffer;
        }

        FileInputStream mFileInputStream = null;
        try {
            mFileInputStream = new FileInputStream(mImgFile);
            dataBuffer = new byte[(int) mImgFile.length()];
            mFileInputStream.read(dataBuffer);
        } catch (Exception e){
            dataBuffer = null;
            QRomLog.e(TAG, "get byte[] from mFileInputStream fail!");
            e.printStackTrace();
        } finally {
            StreamUtil.closeInputStream(mFileInputStream);
        }

        return dataBuffer;
    }

    public boolean doCommand(TwsMsg oMsg, Device oDeviceFrom) {
        QRomLog.i(TAG, "PushAccountModule---> phoneside module");

        // Only 4003 is handled; any other command is just logged, and the method returns true.
        switch (oMsg.cmd()) {
            case 4003:
                handlePushAccountResult(oMsg);
                break;
        }
        return true;
    }
    
    private void handlePushAccountResult(TwsMsg oMsg) {
        TwsPushHeadImgResult mTwsPushHeadImgResult = new TwsPushHeadImgResult();
        
        JceInputStream oIn = oMsg.getInputStreamUTF8();
        mTwsPushHeadImgResult.readFrom(oIn);
        boolean pushResult = mTwsPushHeadImgResult.getBRecvSuc();
        long respId = mTwsPushHeadImgResult.getRespId();

        // Replies to earlier pushes are dropped. For example, a reply for id 7 that arrives after
        // a retry sent id 8 is ignored.
        if(respId != pushReqId) {
            QRomLog.e(TAG, "resp id is not equal to push req id");
            return;
        }

        AccountManager.getInstance().savePushHeadImgToWatchResult(pushResult);
    }

    /**
     * Instance field initializers run before the constructor body, so this callback exists before
     * any push can be posted.
     */
    MsgSender.MsgSendCallBack mCallBack = new MsgSender.MsgSendCallBack() {
        public void onSendResult(boolean bSuc, long lSendReqId) {
            QRomLog.i(TAG, "LauncherPullHeadset---> headset img has been send out. onSendResult = " + bSuc);
            // Retries only failed sends that have a known image path. For example, failures raise
            // the counter to 1, 2 and 3, each with a retry; a fourth failure raises it to 4 and
            // stops.
            if (!bSuc && !TextUtils.isEmpty(mCurHeadUrl)) {
                mPushedAccountInfoNum++;
                if (mPushedAccountInfoNum <= MAX_PUSH_ACCOUNT_INFO_NUM) {
                    mWorkHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            // Reads mCurHeadUrl when the retry runs, so a newer event's path
                            // replaces the one for any pending retry.
                            pushAccountAndHeadImg(mCurHeadUrl);
                        }
                    });
                }
            }
        }

        @Override
        public void onLost(int nReason, long lReqId) {
        }
    };
}
