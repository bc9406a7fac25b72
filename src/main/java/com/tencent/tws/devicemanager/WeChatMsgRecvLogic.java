/*
 * Forwards chat messages received on the phone to a paired watch. Messages come from two broadcast
 * sources. SDK broadcasts name senders and unread counts, and the unread messages are then fetched
 * through MMOpenApiCaller. Notification broadcasts carry a title, content and icon, and are cached
 * briefly so that ones also fetched through the SDK can be dropped by nickname match. Two
 * HandlerThreads split the work. mWorkerHandler runs registration, mark-read, watch acks, cache
 * flushes and icon-sync results. mWorkerHandlerForGetWChatMsg receives both message broadcasts and
 * sends batches to the watch, blocking on this object's monitor until mWorkerHandler delivers the
 * matching ack. Remote callers register package/device observers, and those observers decide which
 * device and packages each batch is addressed to.
 */
package com.tencent.tws.devicemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qq.taf.jce.JceInputStream;
import com.tencent.tws.commonbusiness.WeChatNotifyMsgResultInfo;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.mmOpenApi.MMOpenApiCaller;
import com.tencent.tws.phoneside.business.AccountManager;
import com.tencent.tws.phoneside.business.WeChatAccessTokenInfo;
import com.tencent.tws.phoneside.business.WeChatAccountMgr;
import com.tencent.tws.phoneside.business.WeChatApiModule;
import com.tencent.tws.phoneside.business.WeChatAppInfo;
import com.tencent.tws.phoneside.business.WeChatOAuthHelper;
import com.tencent.tws.phoneside.business.WeChatSupport;
import com.tencent.tws.phoneside.framework.AuthenticateCenter;
import com.tencent.tws.phoneside.notification.management.status.NotificationPrivacyStatus;
import com.tencent.tws.phoneside.storage.AppListDB;
import com.tencent.tws.phoneside.wechat.WechatConst;
import com.tencent.tws.phoneside.wechat.WechatContactEntity;
import com.tencent.tws.phoneside.wechat.WechatMsgFormatter;
import com.tencent.tws.phoneside.wechat.WechatNotificationContactBiz;
import com.tencent.tws.phoneside.wechat.WechatNotificationMsg;
import com.tencent.tws.phoneside.wechat.WechatSDKSwitcherRetriever;
import com.tencent.tws.proto.GetCurrentAccountReq;
import com.tencent.tws.proto.GetCurrentAccountResult;
import com.tencent.tws.proto.MsgSetReadedReq;
import com.tencent.tws.proto.PcmVoiceData;
import com.tencent.tws.proto.RegRecvMsgReq;
import com.tencent.tws.proto.RegRecvMsgResult;
import com.tencent.tws.proto.RespondHead;
import com.tencent.tws.proto.TokenErr;
import com.tencent.tws.proto.TwsCallerToken;
import com.tencent.tws.proto.UnRegRecvMsgReq;
import com.tencent.tws.proto.UnRegRecvMsgResult;
import com.tencent.tws.proto.WeChatMsgInfo;
import com.tencent.tws.proto.WeChatMsgRecvNotify;
import com.tencent.tws.sharelib.R;
import com.tencent.tws.util.BitmapUtil;
import com.tencent.tws.util.FileUtils;
import com.tencent.tws.util.SharePreferUtil;
import com.tencent.tws.util.StringUtils;
import com.tencent.tws.widget.QToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import qrom.component.log.QRomLog;

/***
 * 实现WeChat 消息从手机到手表的转发.
 */
public class WeChatMsgRecvLogic implements Handler.Callback, WechatSDKSwitcherRetriever.IWechatSwitcherListener{
    private static final String TAG = "WECHAT.PHONE_DM." + WeChatMsgRecvLogic.class.getSimpleName();
    //微信联系人标签
    public static final String TAG_WECHAT_TITLE ="TAG_WECHAT_TITLE";
    /**
     * Together with TAG_WECHAT_TITLE, these keys name the extras that handleRecvNotificationMsg
     * reads: two strings and a Bitmap icon. If either string is empty, the whole broadcast is
     * dropped.
     */
    public static final String TAG_WECHAT_CONTENT ="TAG_WECHAT_CONTENT";
    public static final String TAG_WECHAT_ICON ="TAG_WECHAT_ICON";

    /**
     * Extra keys of the icon-sync broadcast. The status is an int compared against
     * WECHAT_CONTACT_ICON_SYNC_STATUS_SYNCED, and a missing status reads as 0.
     */
    public static final String NOTIFICATION_ICON_SYNC_STATUS_NICKNAME = "NOTIFICATION_ICON_NICK_NAME";
    public static final String NOTIFICATION_ICON_SYNC_STATUS_RESULT = "NOTIFICATION_ICON_STATUS";


    /**
     * The SDK broadcast must carry this extra equal to NOTIFY_TYPE_NEW_MESSAGE, plus a string list
     * under INTENT_EXTRA_USER_DATA. Otherwise getNewWeChatMsgs returns null and nothing is
     * fetched.
     */
    private static final String INTENT_EXTRA_NOTIFY_TYPE = "EXTRA_EXT_OPEN_NOTIFY_TYPE";
    private static final String INTENT_EXTRA_USER_DATA = "EXTRA_EXT_OPEN_USER_DATA";
    private static final String NOTIFY_TYPE_NEW_MESSAGE= "NEW_MESSAGE";
    /** 保存accessToken信息 */
    private static final String KEY_TOKEN_INFO = "KEY_TOKEN_INFO";
    /** 保存authType信息 */
    private static final String KEY_AUTH_TYPE = "KEY_AUTH_TYPE";

    //重新准备接收微信消息的延时时长. 单位ms
    private static final int TIME_DELAY_TO_RECV_WECHAT_MSG = 12 * 1000;

    //重复注册接收通知的最大尝试次数;
    private static final int MAX_RETRY_TIMES_TO_REG_SDK_MSG = 5;

    /**
     * Upper bound on each blocking wait for a watch ack. When it elapses, the sending thread
     * resumes and judges the batch by sendMsgResultSuc alone.
     */
    private static final int WECHAT_MSG_SEND_OVER_TIME = 5000;//5s 发送超时时间

    /**
     * Non-final and static, so setWechatGroupDelay changes it for every instance. It sets the
     * delay before group notifications are flushed. It is also the age after which an undecided
     * cached notification is forced onto the notification path, e.g. 2000 ms.
     */
    private static int TIME_DELAY_TO_SEND_NOTIFICAITON_MSG = 2*1000;

    /**
     * Handler event codes. EVENT_MSG_TO_SEND is handled only by GetWechatMsgCallBack on the second
     * thread; every other code is handled by handleMessage on mWorkerHandler.
     */
    private final int EVENT_MSG_PREPARE_TO_RECV_MSG = 0;
    private final int EVENT_MSG_PREPARE_NOT_TO_RECV_MSG = 1;
    private final int EVENT_MSG_TO_SEND = 2;
    private final int EVENT_MSG_SET_READED = 3;
    private final int EVENT_MSG_NOTIFY_MSG_RESULT = 4;
    private final int EVENT_MSG_SEND_NOTIFICATION_MSG = 5;
    private final int EVENT_NOTIFICATION_ICON_SYNC_MSG = 6;

    private final String WORKER_THREAD = "WChatMsgBCastReceiver_workerthread";

    /**
     * Each flag guards one receiver. compareAndSet makes every register and unregister happen
     * once, since unregistering a receiver that is not registered throws IllegalArgumentException
     * on Android.
     */
    private AtomicBoolean isWechatSDKRegisted = new AtomicBoolean(false);
    private AtomicBoolean isNotificationRegisted = new AtomicBoolean(false);
    private AtomicBoolean isMsgSendResultRegisted = new AtomicBoolean(false);
    private AtomicBoolean isNotificationIconSyncRegisted = new AtomicBoolean(false);

    /**
     * Receiver instances are created once in the constructor and reused, so unregisterReceiver can
     * be given the same object that was registered.
     */
    private WechatSDKMsgReceiver mWechatSDKMsgReceiver;
    private WechatNotificationMsgReceiver mWechatNotificationMsgReceiver;
    private WechatMsgSendResultReceiver mWechatNotifyResultReceiver;
    private WechatNotificationIconSyncReceiver mWechatNotificationIconReceiver;

    //发给手表，接收确认的ID
    private long mReqIdOfWechat;
    //发给手表，接收确认的结果
    private boolean sendMsgResultSuc = false;
    /**
     * May be null. Every call site checks before invoking it, and callbacks fire on
     * mWorkerHandler's thread.
     */
    private RecvMsgOpenIdListener mRecvMsgOpenIdListener;
    private AdvanceRemindGetNewRTokenListener mAdvanceRemindGetNewRefreshTokenListener;
    /**
     * Notification messages waiting for the SDK path to claim them or for their delay to elapse.
     * The get-message thread adds and marks entries while mWorkerHandler flushes them, so every
     * access synchronizes on this list.
     */
    private List<WechatNotificationMsg> mCatchedNotificationMsgs;

    /**从微信获取未读消息所需要的参数*/
    private class WechatMsgParamData
    {
        /**
         * Holds one sender id and its unread count parsed from the SDK broadcast.
         * getWeChatMsgsFromProvider uses these to request exactly that many unread messages per
         * sender.
         */
        public WechatMsgParamData(String strFromUserId, int nMsgCnt)
        {
            m_strFromUserId = strFromUserId;
            m_nMsgCnt = nMsgCnt;
        }

        public String fromUserId()
        {
            return m_strFromUserId;
        }

        public int msgCnt()
        {
            return m_nMsgCnt;
        }

        private String m_strFromUserId;
        private int m_nMsgCnt;
    }

    /**
     * Reports the outcome of registering for messages. onRegRecvMsgOpenIdError fires for wrong
     * args, not logged in, or retries exhausted. The two success callbacks are picked by
     * handleAuthInfo according to authType.
     */
    public interface RecvMsgOpenIdListener {
        void onRegRecvMsgOpenIdError();
        void onSaveMsgAccessTokenInfoSuc();
        void onMsgOpenIdOfLoginGetSuc(String msgOpenId, WeChatAccessTokenInfo oInfo);
    }

    public interface AdvanceRemindGetNewRTokenListener {
        void onAdvanceRemindGetNewRefreshTokenListener();
    }

    /**
     * Pairs a remote caller's package with the device it asked from. Duplicates are detected
     * case-sensitively in isMsgObserverContained but matched case-insensitively in
     * removeMsgObserver.
     */
    private class WeChatMsgObserver
    {
        private String m_strPkgName;
        private Device m_oTargetDevice;
        public WeChatMsgObserver(String strPkgName, Device oTargetDev)
        {
            m_strPkgName = strPkgName;
            m_oTargetDevice = oTargetDev;
        }
        public String pkgName()
        {
            return m_strPkgName;
        }
        public Device targetDev()
        {
            return m_oTargetDevice;
        }
    }

    /**
     * Starts both worker threads and subscribes to SDK switch changes. No broadcast receiver is
     * registered here: registWechatMsgFromNotification must be called from outside, and the SDK
     * receiver follows a successful registration in handleGetCurrentMsgOpenId.
     */
    public WeChatMsgRecvLogic(String strAppid)
    {
        m_strAppid = strAppid;
        QRomLog.d(TAG, "main thread name is : " + Thread.currentThread().getName());
        m_oWorkerThread = new HandlerThread(WORKER_THREAD);
        m_oWorkerThread.start();
        // Passing this as the callback makes handleMessage run on the worker thread rather than
        // the caller's.
        mWorkerHandler = new Handler(m_oWorkerThread.getLooper(), this);

        mWorkerThreadForGetWChatMsg = new HandlerThread(WORKER_THREAR_FOR_GET_WCHAT_MGS);
        mWorkerThreadForGetWChatMsg.start();
        // The send loop blocks on this thread while waiting for watch acks. Acks are therefore
        // processed on mWorkerHandler's thread, or the waiting thread could never be woken.
        mWorkerHandlerForGetWChatMsg = new Handler(mWorkerThreadForGetWChatMsg.getLooper() , new GetWechatMsgCallBack());

        mSDKManager = WechatSDKSwitcherRetriever.getInstance();
        // Switch changes arrive through onWechatSwitcherClosed and onWechatSwitcherOpended.
        mSDKManager.registWechatSwitcherListener(this);

        mWechatSDKMsgReceiver = new WechatSDKMsgReceiver();
        mWechatNotificationMsgReceiver = new WechatNotificationMsgReceiver();
        mWechatNotifyResultReceiver = new WechatMsgSendResultReceiver();
        mWechatNotificationIconReceiver = new WechatNotificationIconSyncReceiver();
        m_oArrMsgObserver = new ArrayList<WeChatMsgObserver>();
        mCatchedNotificationMsgs = new ArrayList<>();
    }

    /**
     * The listener set here receives the registration outcomes described on RecvMsgOpenIdListener.
     */
    public void setSaveLoginAccessTokenInfoListener(RecvMsgOpenIdListener saveLoginAccessTokenInfoListener) {
        this.mRecvMsgOpenIdListener = saveLoginAccessTokenInfoListener;
    }

    /**
     * Invoked from advanceRemindGetNewRefreshToken after the reminder notification is shown.
     */
    public void setAdvaceRemindGetNewRefreshTokenListener(AdvanceRemindGetNewRTokenListener advanceRemindGetNewRefreshTokenListener) {
        this.mAdvanceRemindGetNewRefreshTokenListener = advanceRemindGetNewRefreshTokenListener;
    }

    /**
     * Runs on the get-message thread. Returning false lets the Handler fall through to its own
     * empty handleMessage.
     */
    private class GetWechatMsgCallBack implements  Handler.Callback{
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what)
            {
                case EVENT_MSG_TO_SEND:
                {
                    @SuppressWarnings("unchecked")
                    ArrayList<WeChatMsgInfo> oArrMsgs = (ArrayList<WeChatMsgInfo>)msg.obj;
                    // Sorts the batch and sends it to the watch, which can block this thread up to
                    // WECHAT_MSG_SEND_OVER_TIME per sent group.
                    prepareToSendWechatMsgs(oArrMsgs);

                    break;
                }
            }
            return false;
        }

    }

    /**
     * Registered with mWorkerHandlerForGetWChatMsg as scheduler, so onReceive and the following
     * fetch run on the get-message thread.
     */
    private class WechatSDKMsgReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAciton = intent.getAction();
            if(strAciton.equalsIgnoreCase(WeChatApiModule.WECHAT_MSG_FROM_WECHAT_SDK)){
                handleRecvWechatSDKMsg(context , intent);
            }
        }
    }

    /**
     * Also scheduled on the get-message thread. Cached notifications are therefore added on the
     * same thread that marks them from SDK fetches.
     */
    private class WechatNotificationMsgReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAciton = intent.getAction();
            if(strAciton.equalsIgnoreCase(WeChatApiModule.WECHAT_MSG_FROM_NOTIFICATION)){
                handleRecvNotificationMsg(context , intent);
            }
        }
    }

    /**
     * Registered with a null scheduler, so onReceive runs on the main thread. It only forwards the
     * intent to mWorkerHandler.
     */
    private class WechatNotificationIconSyncReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAciton = intent.getAction();
            if(strAciton.equalsIgnoreCase(WeChatApiModule.WECHAT_NOTIFICATION_ICON_SYNC)){
                QRomLog.i(TAG , "WechatNotificationIconSyncReceiver , recevie notification icon sync from watch ");
                Message msg = mWorkerHandler.obtainMessage();
                msg.what = EVENT_NOTIFICATION_ICON_SYNC_MSG;
                msg.obj = intent;
                mWorkerHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Forwards the watch's ack to mWorkerHandler. The get-message thread cannot process it because
     * it is the one blocked in waitSendMsgToWatchFinish.
     */
    private class WechatMsgSendResultReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Action.Tws.WeChatNotifyMsgResult")) {
                QRomLog.i(TAG , "WechatNotifyResultReceiver , recevie message from watch ");
                Message notifyMsgResultMsg = mWorkerHandler.obtainMessage();
                notifyMsgResultMsg.what = EVENT_MSG_NOTIFY_MSG_RESULT;
                notifyMsgResultMsg.obj = intent;
                mWorkerHandler.sendMessage(notifyMsgResultMsg);
            }
        }
    }

    /**
     * No bounds check is applied. A value of 0 makes group notifications flush at once, and it
     * also makes undecided cached messages immediately eligible for the notification path.
     */
    public static void setWechatGroupDelay(int delay){
        QRomLog.i(TAG, "setWechatGroupDelay , pre :"+TIME_DELAY_TO_SEND_NOTIFICAITON_MSG + ", ===> " + delay);
        TIME_DELAY_TO_SEND_NOTIFICAITON_MSG = delay;
    }
    public static int getWechatGroupDelay(){

        QRomLog.i(TAG, "getWechatGroupDelay , current :"+TIME_DELAY_TO_SEND_NOTIFICAITON_MSG);
        return TIME_DELAY_TO_SEND_NOTIFICAITON_MSG;
    }

    /**
     * 收到新的来自SDK的微信消息
     */
    private void handleRecvWechatSDKMsg(Context context , Intent oIntent) {
        QRomLog.i(TAG, "phone recv wechat new msg from  WECHAT SDK !!! begin processing !! ");
        // SDK messages are only processed once an account has been switched to, which
        // handleGetCurrentMsgOpenId does before registering this receiver.
        if(WeChatAccountMgr.getInstace().curAccountOpenId() == null){
            QRomLog.w(TAG , "warning : phone recv wechat sdk msg , but the account open id  is null , so return !!");
            return;
        }

        // The per-app notify switch gates SDK messages the same way it gates notification messages
        // below.
        if (!AppListDB.getInstance(GlobalObj.g_appContext).isOpenNotify("com.tencent.mm")) {
            QRomLog.i(TAG
                , "1.wx switch button is close;2.in dont disturb time;3.phone is in use, dont notify recv msg to watch!");
            return;
        }
        // The open-id check inside prepareToGetNewWeChatMsgs is separate: that id is set by
        // registration, not by account switching.
        prepareToGetNewWeChatMsgs(oIntent);
    }

    /**
     * Runs on the get-message thread. It classifies each notification by sender type and either
     * caches it for a delayed flush or discards it in favour of the SDK path.
     */
    private void handleRecvNotificationMsg(Context context , Intent oIntent) {
        QRomLog.i(TAG, "phone recv wechat new msg from  NOTIFICATION !!! begin processing !! ");
        if (oIntent == null){
            QRomLog.w(TAG , "handleRecvNotificationMsg , intent is null , do nothing next !!!");
            return;
        }

        QRomLog.i(TAG, "Wechat Notifier : " + (!AppListDB.getInstance(GlobalObj.g_appContext).isOpenNotify("com.tencent.mm")));
        // Repeats the check just logged; a closed switch drops the broadcast before any parsing.
        if (!AppListDB.getInstance(GlobalObj.g_appContext).isOpenNotify("com.tencent.mm")) {
            QRomLog.i(TAG
                    , "1.wx switch button is close;2.in dont disturb time;3.phone is in use, dont notify recv msg to watch!");
            return;
        }

        //获取Notification发送的消息
        String strTitle = oIntent.getStringExtra(TAG_WECHAT_TITLE);
        String strContent = oIntent.getStringExtra(TAG_WECHAT_CONTENT);
        Bitmap oIcon = oIntent.getParcelableExtra(TAG_WECHAT_ICON);

        // This one timestamp later serves as the cache receive time, the message id and the create
        // time.
        long lTimeStamp = System.currentTimeMillis();
        //确保数据有效性
        if( ! (TextUtils.isEmpty(strTitle)||TextUtils.isEmpty(strContent)) ){
            QRomLog.w(TAG , "handleRecvNotificationMsg , title : " + strTitle.toString() + " , content : " + strContent.toString());
            //组装微信回话信息
            WechatNotificationMsg notificationMsg =  new WechatNotificationMsg(strTitle, strContent, BitmapUtil.Bitmap2Bytes(oIcon), lTimeStamp);
            // The formatter may change the message, including its sender type, and a false result
            // drops it.
            if(!WechatMsgFormatter.formatNotificationMsg(notificationMsg)){
                QRomLog.w(TAG , "handleRecvNotificationMsg , some issue when format , drop it !");
                return;
            }

            // With the SDK enabled, the wrap type encodes who delivers the message. 1 (person)
            // leaves delivery to the SDK path and is never cached. 2 (group) is cached and flushed
            // after the delay. 0 (unsure) is cached and waits either for markCachedNotificationMsg
            // to claim it as 1 or for the delay to turn it into 2.
            if(mSDKManager.isWechatSDKEnable()){
                int delayTime = TIME_DELAY_TO_SEND_NOTIFICAITON_MSG;
                switch (notificationMsg.getmMsgSenderType()){
                    case WechatConst.WECHAT_MSG_SENDER_TYPE_GROUP:
                        notificationMsg.setmWrappMsgType(2);
                        break;
                    case WechatConst.WECHAT_MSG_SENDER_TYPE_PERSON:
                        // Persons get no delay because their message is not cached. The immediate
                        // flush only handles whatever else is already due.
                        delayTime = 0;
                        notificationMsg.setmWrappMsgType(1);
                        break;
                    case WechatConst.WECHAT_MSG_SENDER_TYPE_GROUP_NOT_SURE:
                        // Not-sure senders are normalized to a definite type now, but the wrap
                        // type stays 0 so the SDK fetch still has a chance to claim them.
                        notificationMsg.setmMsgSenderType(WechatConst.WECHAT_MSG_SENDER_TYPE_GROUP);
                        notificationMsg.setmWrappMsgType(0);
                        break;
                    case WechatConst.WECHAT_MSG_SENDER_TYPE_PERSON_NOT_SURE:
                        notificationMsg.setmMsgSenderType(WechatConst.WECHAT_MSG_SENDER_TYPE_PERSON);
                        notificationMsg.setmWrappMsgType(0);
                        break;
                    default:
                        break;
                }
                QRomLog.i(TAG , "notification msg , wechat sdk is enable , so wait " + delayTime +"ms ,if SDK will process it or not .");
                // Only type-1 messages are kept out of the cache.
                if(notificationMsg.getmWrappMsgType() != 1){
                    synchronized (mCatchedNotificationMsgs){
                        mCatchedNotificationMsgs.add(notificationMsg);
                    }
                }
                // Example: a group message at t=0 with the default 2000 ms delay is flushed at
                // t≈2000, and since its age reaches 2000 it is sent.
                mWorkerHandler.sendEmptyMessageDelayed(EVENT_MSG_SEND_NOTIFICATION_MSG , delayTime);
            }else{
                // With the SDK disabled, nothing can claim a notification. Unsure sender types
                // collapse to definite ones and every message is marked 2 and flushed immediately.
                QRomLog.i(TAG , "notification msg , wechat sdk is disAble , so send to watch as NOTIFICATION_TYPE_NOTIFICATION msg directly !");
                switch (notificationMsg.getmMsgSenderType()) {
                    case WechatConst.WECHAT_MSG_SENDER_TYPE_GROUP:
                    case WechatConst.WECHAT_MSG_SENDER_TYPE_GROUP_NOT_SURE:
                        notificationMsg.setmMsgSenderType(WechatConst.WECHAT_MSG_SENDER_TYPE_GROUP);
                        break;
                    case WechatConst.WECHAT_MSG_SENDER_TYPE_PERSON:
                    case WechatConst.WECHAT_MSG_SENDER_TYPE_PERSON_NOT_SURE:
                        notificationMsg.setmMsgSenderType(WechatConst.WECHAT_MSG_SENDER_TYPE_PERSON);
                        break;
                    default:
                        break;
                }
                notificationMsg.setmWrappMsgType(2);
                synchronized (mCatchedNotificationMsgs){
                    mCatchedNotificationMsgs.add(notificationMsg);
                }
                mWorkerHandler.sendEmptyMessageDelayed(EVENT_MSG_SEND_NOTIFICATION_MSG , 0);
            }
        }else{
            QRomLog.w(TAG , "handleRecvNotificationMsg , title or content is null , do nothing next !!!");
            return;
        }
    }

    /**
     * Runs on mWorkerHandler. Undecided messages at least TIME_DELAY_TO_SEND_NOTIFICAITON_MSG old
     * are promoted to 2. Type 2 entries are sent and type 1 entries are only removed, while
     * younger type 0 entries stay for a later flush. Example with delay 2000: cache [A type 0 age
     * 2500, B type 0 age 500, C type 1] sends A, drops C and keeps B.
     */
    private void sendNotificationMsg() {
        List<WechatNotificationMsg> notificationMsgs = new ArrayList<>();
        List<WechatNotificationMsg> wechatSDKMsgs = new ArrayList<>();

        long recievedTime;
        int wrappMsgType;
        boolean delayOverTime;

        long currentTime = System.currentTimeMillis();
        synchronized (mCatchedNotificationMsgs) {
            for (WechatNotificationMsg msg : mCatchedNotificationMsgs){
                recievedTime = msg.getmRecievTime();
                wrappMsgType = msg.getmWrappMsgType();
                delayOverTime = (currentTime - recievedTime) >= TIME_DELAY_TO_SEND_NOTIFICAITON_MSG;

                if(delayOverTime && (wrappMsgType == 0)){
                    QRomLog.i(TAG , "MSG ==> "+msg.getmNickName()+" : " +msg.getmContent()+",type : "+ wrappMsgType+",wait over time , mark to Notificaiton type!!!");
                    msg.setmWrappMsgType(2);
                }

                // Re-read so that a message promoted just above is collected in the same pass.
                wrappMsgType = msg.getmWrappMsgType();
                if(wrappMsgType == 2){
                    QRomLog.i(TAG , "MSG ==> "+msg.getmNickName()+" : " +msg.getmContent()+",type :"+ wrappMsgType+",is a notificaiton mssage , add to notificationMsgs!!!");
                    notificationMsgs.add(msg);
                }
                if(wrappMsgType == 1){
                    QRomLog.i(TAG , "MSG ==> "+msg.getmNickName()+" : " +msg.getmContent()+" : "+ wrappMsgType+",is a wechat sdk mssage , add to wechatSDKMsgs!!!");
                    wechatSDKMsgs.add(msg);
                }
            }
            // Removal happens after the scan because removing inside the for-each over the same
            // list would throw ConcurrentModificationException.
            for (WechatNotificationMsg msg : notificationMsgs){
                mCatchedNotificationMsgs.remove(msg);
            }
            for (WechatNotificationMsg msg : wechatSDKMsgs){
                mCatchedNotificationMsgs.remove(msg);
            }
        }

        List<WeChatMsgInfo> convertGourpMsgs = new ArrayList<>();
        // Conversion happens outside the lock, so the get-message thread can keep adding while
        // contact data is filled in.
        for (WechatNotificationMsg msg : notificationMsgs){
            WechatNotificationContactBiz.equipContactDataFromMsg(msg);
            WeChatMsgInfo msgInfo = createWechatInfoFromNotification(msg);
            convertGourpMsgs.add(msgInfo);
        }

        notificationMsgs.clear();
        wechatSDKMsgs.clear();

        // Hands the batch to the get-message thread, which sends all watch traffic, even when the
        // batch is empty. An empty batch results in no send.
        Message message = mWorkerHandlerForGetWChatMsg.obtainMessage();
        message.what = EVENT_MSG_TO_SEND;
        message.obj = convertGourpMsgs;
        mWorkerHandlerForGetWChatMsg.sendMessage(message);
    }

    /**
     * Decodes a registration request and validates the caller's package and signature. It then
     * replies on command 5 with status 1 when messages are unsupported, or with 0 after recording
     * the observer.
     */
    public void regRecvMsg(TwsMsg oMsg, Device oDeviceFrom)
    {
        JceInputStream oIn = oMsg.getInputStreamUTF8();
        RegRecvMsgReq oReq = new RegRecvMsgReq();
        oReq.readFrom(oIn);
        TwsCallerToken oToken = oReq.getOToken();

        boolean bCallerValid = AuthenticateCenter.getInstance().callerValid(oToken.getStrPkgName(),
                oToken.getStrPkgSignature());
        if(!bCallerValid)
        {
            sendTokenErrResult(oMsg, oDeviceFrom);
            return;
        }

        if(!WeChatSupport.isSupportWeChat())
        {
            QRomLog.e(TAG, "regRecvMsg, wx rev msg not support");
            AccountManager.getInstance().notifyWXRevMsgNotSupport();
            RegRecvMsgResult oRegResult = new RegRecvMsgResult(
                    new RespondHead(oMsg.msgId(),
                    oToken.getStrPkgName()),
                    1);
            MsgSender.getInstance().sendCmd(oDeviceFrom, 5, oRegResult, null);
            QRomLog.e(TAG, "regRecvMsg====> send");
            return;
        }

        // The observer list is read by getDevPkgVecMap on the get-message thread, so every
        // mutation takes its lock.
        synchronized (m_oArrMsgObserver)
        {
            if(!isMsgObserverContained(oToken.getStrPkgName(), oDeviceFrom))   //重复注册时不再添加
                m_oArrMsgObserver.add(new WeChatMsgObserver(oToken.getStrPkgName(), oDeviceFrom));
        }

        RegRecvMsgResult oRegResult = new RegRecvMsgResult(
                new RespondHead(oMsg.msgId(),
                        oToken.getStrPkgName()),
                        0);
        MsgSender.getInstance().sendCmd(oDeviceFrom, 5, oRegResult, null);
        QRomLog.e(TAG, "regRecvMsg====> send");
    }

    /**
     * Removes at most one matching observer, and replies with status 0 even when none matched.
     */
    public void unRegRecvMsg(TwsMsg oMsg, Device oDeviceFrom)
    {
        JceInputStream oIn = oMsg.getInputStreamUTF8();
        UnRegRecvMsgReq oReq = new UnRegRecvMsgReq();
        oReq.readFrom(oIn);
        TwsCallerToken oToken = oReq.getOToken();

        boolean bCallerValid = AuthenticateCenter.getInstance().callerValid(oToken.getStrPkgName(),
                oToken.getStrPkgSignature());
        if(!bCallerValid)
        {
            sendTokenErrResult(oMsg, oDeviceFrom);
            return;
        }

        synchronized (m_oArrMsgObserver)
        {
            removeMsgObserver(oToken.getStrPkgName(), oDeviceFrom);
        }

        UnRegRecvMsgResult oResult = new UnRegRecvMsgResult(new RespondHead(oMsg.msgId(),
                oToken.getStrPkgName()),
                0);
        MsgSender.getInstance().sendCmd(oDeviceFrom, 9, oResult, null);
    }

    /**
     * Replies with status 1 and a null id when no account id is set, otherwise with status 0 and
     * the current id.
     */
    public void getCurrentAccount(TwsMsg oMsg, Device oDeviceFrom) {

        JceInputStream oIn = oMsg.getInputStreamUTF8();
        GetCurrentAccountReq oReq = new GetCurrentAccountReq();
        oReq.readFrom(oIn);
        TwsCallerToken oToken = oReq.getOToken();

        boolean bCallerValid = AuthenticateCenter.getInstance().callerValid(oToken.getStrPkgName(),
                oToken.getStrPkgSignature());
        if(!bCallerValid)
        {
            sendTokenErrResult(oMsg, oDeviceFrom);
            return;
        }

        String currentOpenId = WeChatAccountMgr.getInstace().curAccountOpenId();
        if (TextUtils.isEmpty(currentOpenId)) {
            QRomLog.d(TAG, "currentAccount is null");
            GetCurrentAccountResult result = new GetCurrentAccountResult(
                    new RespondHead(oMsg.msgId(), oToken.strPkgName),
                    1, null);

            MsgSender.getInstance().sendCmd(oDeviceFrom, 27, result, null);
            return;
        }

        QRomLog.d(TAG, "currentAccount is : " + currentOpenId);
        GetCurrentAccountResult result = new GetCurrentAccountResult(
                new RespondHead(oMsg.msgId(), oToken.strPkgName),
                0, currentOpenId);
        MsgSender.getInstance().sendCmd(oDeviceFrom, 27, result, null);
    }

    /** 准备接收微信消息  */
    public void prepareToRecvMsg(WeChatAccessTokenInfo oInfo, int authType) {
        // A fresh request restarts the retry budget, so it gets the full
        // MAX_RETRY_TIMES_TO_REG_SDK_MSG attempts.
        resetRetryTimesOfPrepareToRecvMsg();
        Message msg = Message.obtain(mWorkerHandler, EVENT_MSG_PREPARE_TO_RECV_MSG);
        // Without token info no Bundle is attached. Message.getData then returns an empty Bundle,
        // so handleMessage sees a null token and authType 0.
        if (oInfo != null) {
            QRomLog.i(TAG, "prepareToRecvMsg, oInfo is : " + oInfo.infoDescription());

            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_TOKEN_INFO, oInfo);
            bundle.putInt(KEY_AUTH_TYPE, authType);
            msg.setData(bundle);
        }
        mWorkerHandler.sendMessage(msg);
    }

    /** 向微信注销微信消息接收  */
    public void prepareNotToRecvMsg() {
        // Handled by prepareToRecvMsgImpl with mode 2, which only unregisters the SDK receiver on
        // success.
        mWorkerHandler.sendEmptyMessage(EVENT_MSG_PREPARE_NOT_TO_RECV_MSG);
    }

    /**
     * Validates the caller, then hands the message ids to mWorkerHandler so the SDK call runs off
     * the caller's thread.
     */
    public void msgSetReaded(TwsMsg oMsg, Device oDeviceFrom) {

        JceInputStream oIn = oMsg.getInputStreamUTF8();
        MsgSetReadedReq oReq = new MsgSetReadedReq();
        oReq.readFrom(oIn);
        TwsCallerToken oToken = oReq.getOToken();

        boolean bCallerValid = AuthenticateCenter.getInstance().callerValid(oToken.getStrPkgName(),
                oToken.getStrPkgSignature());
        if(!bCallerValid)
        {
            sendTokenErrResult(oMsg, oDeviceFrom);
            return;
        }

        String[] msgIdStrings = oReq.getVecMsgIds().toArray(new String[oReq.getVecMsgIds().size()]);
        Message msg = Message.obtain(mWorkerHandler, EVENT_MSG_SET_READED, msgIdStrings);
        msg.sendToTarget();
    }

    /**
     * Used by every request handler when caller validation fails; the returned request id is
     * ignored by all of them.
     */
    private long sendTokenErrResult(TwsMsg oMsg, Device oDeviceFrom)
    {
        TokenErr oTokenErr = new TokenErr(
                new RespondHead(oMsg.msgId(),
                        "Invalid Pkg Name"),
                0);
        QRomLog.e(TAG, "Token Invalid, MsgId is " + String.valueOf(oMsg.msgId()));
        return MsgSender.getInstance().sendCmd(oDeviceFrom, 3, oTokenErr, null);
    }

    /**
     * The caller must hold m_oArrMsgObserver's lock. Only the first observer matching package
     * (ignoring case) and device is removed.
     */
    private void removeMsgObserver(String strPkgName, Device oDeviceFrom)
    {
        Iterator<WeChatMsgObserver> it = m_oArrMsgObserver.iterator();
        WeChatMsgObserver oObserver;
        while (it.hasNext()) {
            oObserver = it.next();
            if(oObserver.pkgName().equalsIgnoreCase(strPkgName)
                    && oObserver.targetDev().equals(oDeviceFrom))
            {
                it.remove();
                return;
            }
        }
    }

    /**
     * Schedules a re-registration 12 s later without token info, so handleAuthInfo is skipped for
     * it. It also starts an account change on WeChatAccountMgr.
     */
    public void handleRefreshWXApp() {
        QRomLog.i(TAG, "phone recv wechat refresh!");

        resetRetryTimesOfPrepareToRecvMsg();
        triggerToPrepareToRecvMsgAfter12Seconds(null, 0);
        WeChatAccountMgr.getInstace().beginChangeAccount();
    }

    /**
     * Runs on mWorkerHandler. A mismatched request id returns without notify, so the sender waits
     * out the full timeout. errCode 0 marks success and 1 marks failure. Any other code leaves the
     * false that sendWeChatMsg set before sending, and the waiting sender is then woken.
     */
    private void handleNotifyMsgResult(Intent intent)
    {
        QRomLog.d(TAG, "phone notify msg to watch result");
        WeChatNotifyMsgResultInfo weChatNotifyMsgResult = intent.getParcelableExtra("Result");
        long reqIdRspTo = weChatNotifyMsgResult.getReqIdRespondsTo();
        int errCode = weChatNotifyMsgResult.getNofityMsgResultErrCode();
        QRomLog.d(TAG, "handleNotifyMsgResult, reqIdRspTo is : " + reqIdRspTo + ", mReqIdOfWechat is : " + mReqIdOfWechat);
        if(!isTheCurReqId(reqIdRspTo))
        {
            QRomLog.d(TAG, "watch recv msg result---failed! reqId not same");
            QToast.makeText(GlobalObj.g_appContext, "watch recv msg result---ERROR: reqId not the same", 0).show();
            return;
        }
        else if (errCode == 0)
        {
            QRomLog.d(TAG, "watch recv msg result---suc!");
            sendMsgResultSuc = true;
        }
        else if(errCode == 1)
        {
            QRomLog.d(TAG, "watch recv msg result---failed! save media file failure");
            sendMsgResultSuc = false;
        }
        notifyNotifyMsgToWatchFinish();
    }

    /**
     * Records on the contact whether the watch now holds that nickname's icon; any status other
     * than SYNCED is stored as not synced.
     */
    private void handleNotificationIconSyncResult(Intent intent) {
        String nickName = intent.getStringExtra(NOTIFICATION_ICON_SYNC_STATUS_NICKNAME);
        int status = intent.getIntExtra(NOTIFICATION_ICON_SYNC_STATUS_RESULT , 0);

        QRomLog.d(TAG, "phone notify notification icon sync result from watch , nickname : "+ nickName + ", status : " + status );
        WechatNotificationContactBiz.updateContact(GlobalObj.g_appContext , nickName , status == WechatConst.WECHAT_CONTACT_ICON_SYNC_STATUS_SYNCED);
    }

    /**
     * mReqIdOfWechat is written on the get-message thread by sendWeChatMsg and read here on
     * mWorkerHandler.
     */
    private boolean isTheCurReqId(long respondId)
    {
        if(respondId != mReqIdOfWechat){
            QRomLog.e(TAG, "lReqIdRespondTo != m_nReqIdOfWeChat");
            return false;
        }
        return true;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch(msg.what)
        {
            case EVENT_MSG_PREPARE_TO_RECV_MSG:
                {
                    Bundle data = msg.getData();
                    WeChatAccessTokenInfo oInfo = (WeChatAccessTokenInfo) data.getSerializable(KEY_TOKEN_INFO);
                    int authType = data.getInt(KEY_AUTH_TYPE);
                    prepareToRecvMsgImpl(1, oInfo, authType);
                    break;
                }

            case EVENT_MSG_PREPARE_NOT_TO_RECV_MSG:
                {
                    prepareToRecvMsgImpl(2, null, 0);
                    break;
                }

            case EVENT_MSG_SET_READED:
                {
                    String[] msgIds = (String[]) msg.obj;
                    msgSetReadedImpl(msgIds);
                    break;
                }

            case EVENT_MSG_NOTIFY_MSG_RESULT:
                {
                    Intent intent = (Intent)msg.obj;
                    handleNotifyMsgResult(intent);
                    break;
                }
            case EVENT_MSG_SEND_NOTIFICATION_MSG:
                {
                    sendNotificationMsg();
                    break;
                }
            case EVENT_NOTIFICATION_ICON_SYNC_MSG:
                {
                    handleNotificationIconSyncResult((Intent)msg.obj);
                    break;
                }
        }

        return true;
    }

    /**
     * Only logs the outcome: codes 1 to 4 mean success, wrong args, not logged in and failure, and
     * other codes are silent.
     */
    private void msgSetReadedImpl(String[] msgIds)
    {
        int retCode = MMOpenApiCaller.msgSetReaded(GlobalObj.g_appContext, m_strAppid, msgIds);
        switch (retCode) {
            case 1:
                QRomLog.d(TAG, "wechat msgSetReaded success!!!");
                break;

            case 2:
                QRomLog.e(TAG, "wechat msgSetReaded failed, wrong args");
                break;

            case 3:
                QRomLog.e(TAG, "wechat not login");
                break;

            case 4:
                QRomLog.e(TAG, "wechat msgSetReaded failed, ret code is RET_FAILED");
                break;
        }
    }

    /**
     * Same message as prepareToRecvMsg but delayed by TIME_DELAY_TO_RECV_WECHAT_MSG, and the retry
     * counter is not reset, so retries accumulate.
     */
    private void triggerToPrepareToRecvMsgAfter12Seconds(WeChatAccessTokenInfo oInfo, int authType) {
        Message msg = Message.obtain(mWorkerHandler, EVENT_MSG_PREPARE_TO_RECV_MSG);
        if (oInfo != null) {

            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_TOKEN_INFO, oInfo);
            bundle.putInt(KEY_AUTH_TYPE, authType);
            msg.setData(bundle);

            QRomLog.i(TAG, "triggerToPrepareToRecvMsgAfter12Seconds, oInfo is : "
            + oInfo.infoDescription() + ", authType is : " + authType);
        }
        mWorkerHandler.sendMessageDelayed(msg, TIME_DELAY_TO_RECV_WECHAT_MSG);
    }

    /**
     * @param registerMsg 注册或者反注册
     * @return 返回是否注册转发成功
     */
    private boolean prepareToRecvMsgImpl(int registerMsg, WeChatAccessTokenInfo oInfo, int authType) {
        boolean bRet = false;

        // When messages are unsupported, registration stops with no retry and no listener
        // callback, only the AccountManager notification.
        if(!WeChatSupport.isSupportWeChat())
        {
            QRomLog.e(TAG, "prepareToRecvMsgImpl, wx rev msg not support");
            AccountManager.getInstance().notifyWXRevMsgNotSupport();
            return false;
        }

        // registerMsg selects register (1) or unregister (2). The app id here comes from
        // WeChatAppInfo, while fetch and mark-read use m_strAppid.
        MMOpenApiCaller.MMResult mmResult = MMOpenApiCaller.registerMsgListener(
                GlobalObj.g_appContext, WeChatAppInfo.getAppID(GlobalObj.g_appContext),
                registerMsg, 7, 7,
                2);

        int retCode = mmResult.retCode;

        // Any value other than 1 is treated as unregister.
        if(registerMsg == 1)
            bRet = handleRegRecvMsgResult(mmResult, retCode, oInfo, authType);
        else
            bRet = handleUnRegRecvMsgResult(mmResult, retCode);

        return bRet;
    }

    /**
     * Code 1 succeeds unless the returned open id is blank, in which case it retries. Codes 2 and
     * 3 report an error without retrying, and 4 retries. Any other code fails silently with
     * neither retry nor callback.
     */
    private boolean handleRegRecvMsgResult(MMOpenApiCaller.MMResult mmResult, int retCode,
                                           WeChatAccessTokenInfo oInfo, int authType) {
        boolean bRet = false;
        switch (retCode) {
            case 1:
                bRet = handleGetCurrentMsgOpenId(mmResult, oInfo, authType);
                if (!bRet) {
                    retryPrepareToRecvMsgIfNeed(oInfo, authType);
                }
                break;

            case 2:
                QRomLog.e(TAG, "wechat wrong args");
                if (mRecvMsgOpenIdListener != null) {
                    mRecvMsgOpenIdListener.onRegRecvMsgOpenIdError();
                }
                bRet = false;
                break;

            case 3:
                QRomLog.e(TAG, "wechat not login");
                if (mRecvMsgOpenIdListener != null) {
                    mRecvMsgOpenIdListener.onRegRecvMsgOpenIdError();
                }
                bRet = false;
                break;

            case 4:
                QRomLog.e(TAG, "wechat reg recv msg failed, retry");
                retryPrepareToRecvMsgIfNeed(oInfo, authType);
                bRet = false;
                break;

            default:
                QRomLog.e(TAG, "wechat reg recv msg failed other reason");
                bRet = false;
                break;
        }
        return bRet;
    }

    //每次登录时判断下是否是新的微信号
    private boolean handleGetCurrentMsgOpenId(MMOpenApiCaller.MMResult mmResult,
                                          WeChatAccessTokenInfo oInfo, int authType) {
        // The id from the SDK result is compared with the last saved one. A different non-empty
        // previous id means the account changed, and an equal one triggers the token reminder.
        // With no previous id neither happens, and the new id is simply saved.
        boolean bRet = true;
        m_strSelfOpenId = (String)mmResult.data;
        String preMsgOpenId = AccountManager.getInstance().getRecvMsgOpenIdOfActual();
        QRomLog.d(TAG, "wechat reg recv msg success!!! self msg open id is : "
                + m_strSelfOpenId + ", preMsgOpenId is : " + preMsgOpenId);
        if (StringUtils.isBlank(m_strSelfOpenId)) {
            QRomLog.e(TAG, "m_strSelfOpenId is empty,return.");
            return false;
        }

        //preOpenId 为空时不判定为改变了微信号，直接将当前的OpenId保存
        if (!TextUtils.isEmpty(preMsgOpenId) && !m_strSelfOpenId.equals(preMsgOpenId)) {
            QRomLog.e(TAG, "preMsgOpenId is : " + preMsgOpenId + ", m_strSelfOpenId != preMsgOpenId, so wechat account changed");
            //不同则说明是新的微信号
            handleWXAccountChanged();
        } else if (m_strSelfOpenId.equals(preMsgOpenId)) {
            //相同则说明是同一个微信号，则提前提醒用户刷新微信消息accessToken
            advanceRemindGetNewRefreshToken();
        }

        // Saved only after the comparison, so the next registration compares against this account.
        AccountManager.getInstance().saveRecvMsgOpenIdOfActual(m_strSelfOpenId);

        if (oInfo != null) {
            handleAuthInfo(m_strSelfOpenId, preMsgOpenId, oInfo, authType);
        }

        // The account switch must precede receiver registration, because handleRecvWechatSDKMsg
        // drops broadcasts while curAccountOpenId is null.
        WeChatAccountMgr.getInstace().changeAccoutTo(m_strSelfOpenId);
        registWechatMsgFromSDK();
        return bRet;
    }

    /**
     * The account-change event is always raised, but the relogin notification is shown only while
     * the app's notify switch is on.
     */
    public void handleWXAccountChanged() {
        QRomLog.d(TAG, "wx account changed, but wx switch button is open, so notify");
        //通知微信账号变更
        AccountManager.getInstance().notifyWXAccountChanged();
        if (AppListDB.getInstance(GlobalObj.g_appContext).isOpenNotify("com.tencent.mm")) {
            //弹出通知提醒用户微信账号发生变更，需要重新登录接授权才能继续收新消息
            AccountManager.getInstance().showNotification(R.string.wx_account_changed_need_relogin_to_recv_msg,
                        3);
        }
    }

    /**
     * 提前提醒用户微信消息accesssToken刷新
     */
    public void advanceRemindGetNewRefreshToken() {
        // When the helper reports the token age in its reminder window, the stored refresh-token
        // time is reset to now. Later checks then measure from this moment, and the reminder shows
        // once per window.
        if (WeChatOAuthHelper.getInstance().isMoreThan25DaysLessThan30Days()) {
            QRomLog.d(TAG, "this msg openId refreshToken is more than 25 days, " +
                    "alert user to get new refreshToken");
            //将refreshToken时间重置为当前时间
            WeChatOAuthHelper.getInstance().setRefreshTokenTimeToCurrentTime();

            //提醒用户重新登陆刷新token
            AccountManager.getInstance().showNotification(R.string.advance_remind_rtoken_expire_of_msg_tips,
                    1);

            if (mAdvanceRemindGetNewRefreshTokenListener != null) {
                mAdvanceRemindGetNewRefreshTokenListener.onAdvanceRemindGetNewRefreshTokenListener();
            }
        }
    }

    /**
     * A message reauth (AUTH_TYPE_MSG) saves the token under the new id and reports
     * onSaveMsgAccessTokenInfoSuc. Any other auth type reports onMsgOpenIdOfLoginGetSuc, and first
     * marks the token not expired only when the id matches the previous one.
     */
    private void handleAuthInfo(String msgOpenId, String preMsgOpenId, WeChatAccessTokenInfo oInfo, int authType) {
        QRomLog.i(TAG,"handleRegRecvMsgResult, oInfo = " + oInfo.infoDescription());
        if (authType == AccountManager.AUTH_TYPE_MSG) {
            QRomLog.i(TAG, "handleReauthInfo, this is reauth for msg");

            WeChatOAuthHelper.getInstance().saveAccessTokenToFile(msgOpenId, oInfo);
            AccountManager.getInstance().setWXMsgRTokenNotExpire();

            notifySaveMsgAccessTokenInfoSuc();
        } else if (msgOpenId.equals(preMsgOpenId)) {
            QRomLog.d(TAG, "loginOpenId = msgOpenId, setWXMsgRTokenNotExpire");
            AccountManager.getInstance().setWXMsgRTokenNotExpire();

            notifyMsgOpenidOfLoginGetSuc(msgOpenId, oInfo);
        } else {
            notifyMsgOpenidOfLoginGetSuc(msgOpenId, oInfo);
        }
    }

    private void notifySaveMsgAccessTokenInfoSuc() {
        if (mRecvMsgOpenIdListener != null) {
            QRomLog.i(TAG, "notifySaveMsgAccessTokenInfoSuc, mSaveLoginAccessTokenInfoListener.onSaveMsgAccessTokenInfoSuc();");
            mRecvMsgOpenIdListener.onSaveMsgAccessTokenInfoSuc();
        }
    }

    private void notifyMsgOpenidOfLoginGetSuc(String msgOpenId, WeChatAccessTokenInfo oInfo) {
        if (mRecvMsgOpenIdListener != null) {
            QRomLog.i(TAG, "notifyMsgOpenidOfLoginGetSuc, msgOpenId = " + msgOpenId);
            mRecvMsgOpenIdListener.onMsgOpenIdOfLoginGetSuc(msgOpenId, oInfo);
        }
    }

    /**
     * Only code 1 releases the SDK receiver, and even that is skipped while the SDK switch stays
     * enabled. Failures are not retried.
     */
    private boolean handleUnRegRecvMsgResult(MMOpenApiCaller.MMResult mmResult, int retCode) {
        boolean bRet = false;

        switch (retCode) {
            case 1:
                QRomLog.d(TAG, "wechat unreg recv msg success!!!");
                //注销成功时，解除对微信SDK消息广播的注册
                unRegistWechatMsgFromSDK();
                bRet = true;
                break;

            case 2:
                QRomLog.e(TAG, "wechat wrong args");
                bRet = false;
                break;

            case 3:
                QRomLog.e(TAG, "wechat not login");
                bRet = false;
                break;

            case 4:
                QRomLog.e(TAG, "wechat unreg recv msg failed");
                bRet = false;
                break;
        }
        return bRet;
    }

    private void resetRetryTimesOfPrepareToRecvMsg() {
        m_nRetryTimesOfPrepareRecvMsg = 0;
    }

    //如果重试次数达到最大，则通知外部，不在触发；否则进行重试
    private void retryPrepareToRecvMsgIfNeed(WeChatAccessTokenInfo oInfo, int authType) {
        // The counter grows before the check, so attempts total five. Counts 1 to 4 schedule a
        // retry 12 s later, and the fifth failure reaches 5 and reports onRegRecvMsgOpenIdError.
        m_nRetryTimesOfPrepareRecvMsg = m_nRetryTimesOfPrepareRecvMsg + 1;
        if (m_nRetryTimesOfPrepareRecvMsg >= MAX_RETRY_TIMES_TO_REG_SDK_MSG) {
            QRomLog.e(TAG, "RetryPrepareToRecvMsgIfNeed, reach the max retry times " + String.valueOf(MAX_RETRY_TIMES_TO_REG_SDK_MSG));
            if (mRecvMsgOpenIdListener != null) {
                mRecvMsgOpenIdListener.onRegRecvMsgOpenIdError();
            }
        } else {
            triggerToPrepareToRecvMsgAfter12Seconds(oInfo, authType);
        }
    }

    /**
     * The caller must hold m_oArrMsgObserver's lock. The package name is compared
     * case-sensitively, so names that differ only in case can be stored twice.
     */
    private boolean isMsgObserverContained(String strPkgName, Device oDeviceFrom)
    {
        int nCnt = m_oArrMsgObserver.size();
        for(int nIndex = 0; nIndex < nCnt; ++nIndex)
        {
            WeChatMsgObserver oObserver = m_oArrMsgObserver.get(nIndex);
            if(oObserver.pkgName().equals(strPkgName)
                    && oDeviceFrom.equals(oObserver.targetDev()))
            {
                return true;
            }
        }
        return false;
    }

    private void prepareToGetNewWeChatMsgs(Intent oIntent)
    {
        // Java assertions are off unless enabled, so the null check below is what stops processing
        // at runtime.
        assert (m_strSelfOpenId != null);
        if(m_strSelfOpenId == null)
        {
            QRomLog.e(TAG, "Warning : NotifyNewWeChatMsgs, m_strSelfOpenId is null, invalid , so return !");
            return;
        }

        // A null result means the intent was malformed or the fetch threw, and the broadcast is
        // dropped.
        ArrayList<WeChatMsgInfo> oArrMsgs = getNewWeChatMsgs(oIntent);
        if(oArrMsgs == null)
        {
            QRomLog.e(TAG, "Warning : GetNewWeChatMsgs return null, may be happened err, so return !");
            return;
        }

        // Posted to the same get-message thread, so the send runs after this broadcast's handling
        // returns, queued behind earlier batches.
        Message oEvent = mWorkerHandlerForGetWChatMsg.obtainMessage();
        oEvent.what = EVENT_MSG_TO_SEND;
        oEvent.obj = oArrMsgs;
        mWorkerHandlerForGetWChatMsg.sendMessage(oEvent);
    }

    private void prepareToSendWechatMsgs(ArrayList<WeChatMsgInfo> oArrMsgs) {
        // With no registered observer there is no target device, and the batch is discarded
        // unsent.
        HashMap<Device, ArrayList<String>> oDevPkgVecMap = getDevPkgVecMap();
        if (oDevPkgVecMap == null) {
            QRomLog.d(TAG, "warning : prepareToSendWechatMsgs , but oDevPkgVecMap is null , return !");
            return;
        }
        // Sorts in place by create time ascending so the watch receives messages oldest first;
        // e.g. times 300, 100, 200 become 100, 200, 300.
        Collections.sort(oArrMsgs,new SortByTime());
        sendWeChatMsgs(oArrMsgs, oDevPkgVecMap);
    }

    private class SortByTime implements Comparator<WeChatMsgInfo> {

        @Override
        public int compare(WeChatMsgInfo lhs, WeChatMsgInfo rhs) {
            return Long.compare(lhs.getLCreateTime(), rhs.getLCreateTime());
        }
    }

    /**
     * Consecutive text messages are collected and sent as one batch. A voice or other message
     * first flushes pending text, and voice is then sent alone, while other types are never sent
     * themselves. Any failed send stops the loop and the rest are discarded. Example: [T1, T2, V,
     * T3, X] sends [T1, T2], then [V], then [T3] when X arrives.
     */
    private void sendWeChatMsgs(ArrayList<WeChatMsgInfo> oArrMsgs, HashMap<Device, ArrayList<String>> oDevPkgVecMap)
    {
        QRomLog.d(TAG, "sendWeChatMsgs:  begin to send wechat msgs ...");

        // Cleared so a success left over from an earlier batch cannot carry into this one.
        sendMsgResultSuc = false;
        int msgLen = oArrMsgs.size();
        int msgCurIndex = 0;
        ArrayList<WeChatMsgInfo> wechatTextMsgs = new ArrayList<>();

        QRomLog.d(TAG, "sendWeChatMsgs # msg Length  is : " + msgLen);

        while (msgCurIndex < msgLen) {

           QRomLog.d(TAG, "sendWeChatMsgs # msgCurIndex is : " + msgCurIndex);
            WeChatMsgInfo weChatMsgInfo = oArrMsgs.get(msgCurIndex);

            //文本消息
            if (weChatMsgInfo.getNContentType() == 1) {
                wechatTextMsgs.add(weChatMsgInfo);

                QRomLog.d(TAG,
                        "sendWeChatMsgs # current is text msg ,msg id is : " + weChatMsgInfo.getStrMsgId() + ",content is : "
                                + weChatMsgInfo.getStrContent() + ", add into collection , wait to send . size is : " + wechatTextMsgs.size());

                // 当前不是最后一条，则不发送，继续下条
                if (!isTheLastTextMsg(wechatTextMsgs, msgCurIndex, msgLen)) {
                    QRomLog.d(TAG, "sendWeChatMsgs #  current is text msg , not last one , continue !");
                } else {
                    if (!sendWeChatMsg(oDevPkgVecMap, wechatTextMsgs)) {
                        QRomLog.w(TAG,"warning : send wechat msg return false , discard the remainig msgs !!!");
                        break;
                    }
                    wechatTextMsgs.clear();
                }

                // 语音消息
            } else if (weChatMsgInfo.getNContentType() == 2) {
                QRomLog.d(TAG,
                        "sendWeChatMsgs # current is voice msg ,msg id is : " + weChatMsgInfo.getStrMsgId() + ",content is : "
                                + weChatMsgInfo.getStrContent());

                // 语音消息前有文本消息, 先发文本消息
                if (hasTextMsgToSend(wechatTextMsgs)) {
                    QRomLog.d(TAG, "sendWeChatMsgs #  current is voice msg , but has "+ wechatTextMsgs.size()+" text msgs need to send !");
                    if (!sendWeChatMsg(oDevPkgVecMap, wechatTextMsgs)) {
                        QRomLog.d(TAG,
                                "sendWeChatMsgs #  current is voice msg , but send remain text msgs return false , so discard the remainig msgs !!!");
                        break;
                    }
                    wechatTextMsgs.clear();
                }

                // A null or empty result from the voice conversion stops the loop just like a
                // failed send.
                ArrayList<WeChatMsgInfo> wechatVoiceMsgs = createWeChatVoiceMsgs(weChatMsgInfo);
                if (wechatVoiceMsgs == null || wechatVoiceMsgs.size() <= 0) {
                    QRomLog.d(TAG,
                            "sendWeChatMsgs #  current is voice msg , but the wechatVoiceMsgs is null , may be occur an error , so discard the remainig msgs !!!");
                    break;
                }

                // 发送语音消息
                if (!sendWeChatMsg(oDevPkgVecMap, wechatVoiceMsgs)) {
                    QRomLog.d(TAG,
                            "sendWeChatMsgs #  current is voice msg , but send return false , so discard the remainig msgs !!!");
                    break;
                }

            } else {
                QRomLog.d(TAG,
                        "sendWeChatMsgs #  current is other msg !!!");

                if (hasTextMsgToSend(wechatTextMsgs)) {
                    QRomLog.d(TAG,
                            "sendWeChatMsgs #  current is other msg ,has remaining text msg to send !!!");
                    if (!sendWeChatMsg(oDevPkgVecMap, wechatTextMsgs)) {
                        QRomLog.d(TAG,
                                "sendWeChatMsgs #  current is other msg ,but send remain text msgs return false ,so discard the remainig msgs !!!");
                        break;
                    }
                    wechatTextMsgs.clear();
                }

            }
            msgCurIndex++;
        }
    }

    /**
     * strContent holds a file path. An AMR file is sent as raw bytes with voice type 1. Any other
     * format is decoded to PCM through the SDK, and the first decoded file's bytes are sent as
     * type 2 along with its sample rate, channel and format.
     */
    private ArrayList<WeChatMsgInfo> createWeChatVoiceMsgs(WeChatMsgInfo weChatMsgInfo) {

        final String voicePath = weChatMsgInfo.strContent;
        if (TextUtils.isEmpty(voicePath) || !FileUtils.isFileExist(voicePath)) {
            QRomLog.d(TAG, "voice path is null, or file is not exist");
            return null;
        }

        ArrayList<WeChatMsgInfo> wechatVoiceMsgs = null;

        if (MMOpenApiCaller.isAmr(voicePath)) {

            byte[] voiceBytes = FileUtils.getBytes(weChatMsgInfo.strContent);
            weChatMsgInfo.vecContentBytes = voiceBytes;
            weChatMsgInfo.nVoiceType = 1;

            wechatVoiceMsgs = new ArrayList<>();
            wechatVoiceMsgs.add(weChatMsgInfo);

        } else {
            QRomLog.d(TAG, "voice format is not amr, convert to pcm");
            MMOpenApiCaller.MMResult decodeResult = MMOpenApiCaller.decodeVoice(GlobalObj.g_appContext, WeChatAppInfo.getAppID(GlobalObj.g_appContext), new String[]{voicePath});

            int retResult = decodeResult.retCode;
            if (retResult != 1) {
                QRomLog.d(TAG, "retResult code is : " + retResult);
                return null;
            }

            // Only the first decoded entry is used, since a single path was passed in.
            LinkedList<MMOpenApiCaller.VoiceData> voiceDataList = (LinkedList<MMOpenApiCaller.VoiceData>)decodeResult.data;

            if (voiceDataList == null || voiceDataList.size() == 0) {
                QRomLog.d(TAG, "voiceDataList is null, or size is 0");
                return null;
            }

            MMOpenApiCaller.VoiceData voiceData = voiceDataList.get(0);

            QRomLog.d(TAG, "voiceData voiceType (1 is pcm) is " + voiceData.voiceType + ", voiceData sampleRateInHz is : " + voiceData.sampleRateInHz
                    + ", voiceData.channelConfig is : " + voiceData.channelConfig + ", voiceData audioFormat is : " + voiceData.audioFormat
                    + ", voiceData path is : " + voiceData.filePath);

            String pcmFilePath = voiceData.filePath;
            File pcmFile = new File(pcmFilePath);

            long fileSize = FileUtils.getFileSize(pcmFilePath);
            // A zero or negative size is only logged, and processing continues with whatever bytes
            // are read.
            if (fileSize <= 0) {
                QRomLog.e(TAG, "err, pcmFilePath size <= 0");
            }

            // The computed duration is used only for the log line.
            int length = MMOpenApiCaller.getPcmVoiceLen((int) pcmFile.length(), voiceData.sampleRateInHz, voiceData.channelConfig, voiceData.audioFormat);
            QRomLog.d(TAG, "pcm length is : " + length + "s");

            byte[] voiceBytes = FileUtils.getBytes(voiceData.filePath);
            weChatMsgInfo.vecContentBytes = voiceBytes;
            weChatMsgInfo.nVoiceType = 2;

            PcmVoiceData pcmVoiceData = new PcmVoiceData(voiceData.sampleRateInHz, voiceData.channelConfig, voiceData.audioFormat);
            weChatMsgInfo.oPcmVoiceData = pcmVoiceData;

            wechatVoiceMsgs = new ArrayList<>();
            wechatVoiceMsgs.add(weChatMsgInfo);
        }

        return wechatVoiceMsgs;
    }

    /**
     * Sends the batch with the package list of the first device in the map. It returns true only
     * if a request id was issued and a success ack for that id arrived within the timeout. An
     * empty map returns false, which stops the caller's loop.
     */
    private boolean sendWeChatMsg(HashMap<Device, ArrayList<String>> oDevPkgVecMap, ArrayList<WeChatMsgInfo> wechatMsgs) {
        boolean suc = false;
        Iterator<Map.Entry<Device, ArrayList<String>>> it = oDevPkgVecMap.entrySet().iterator();
        if (it.hasNext())
        {
            Map.Entry<Device, ArrayList<String>> oEntry = it.next();        //目前只处理一个手表，有多个手表时需修改
            WeChatMsgRecvNotify oNotify = new WeChatMsgRecvNotify(wechatMsgs, oEntry.getValue());
            sendMsgResultSuc = false;
            // The returned request id is kept so handleNotifyMsgResult can match the ack. A
            // negative id counts as an immediate failure with no wait.
            mReqIdOfWechat = MsgSender.getInstance().sendCmd(oEntry.getKey(), 8, oNotify, null);

                QRomLog.d(TAG, "sendWeChatMsg, mReqIdOfWechat : " + mReqIdOfWechat);
                if (mReqIdOfWechat < 0) {
                    QRomLog.d(TAG, "toSendWeChatMsg fail mReqIdOfWechat < 0");
                    return false;
                }

                suc = waitSendMsgToWatchFinish();
                if( false == suc){
                    QRomLog.d(TAG, "warning : sendWeChatMsg , waitSendMsgToWatchFinish return false!");
                    return false;
                }
                // A timed-out wait still returns true, so this flag is what distinguishes a real
                // success ack from a timeout.
                if (sendMsgResultSuc == false)
                {
                    QRomLog.d(TAG, "warning : sendWeChatMsg , sendMsgResultSuc is false!");
                    return false;
                }

        }
        return suc;

    }

    /**
     * Waits on this object's monitor up to WECHAT_MSG_SEND_OVER_TIME. It returns true whether
     * woken by notify or by timeout, and false only when interrupted.
     */
    private boolean waitSendMsgToWatchFinish()
    {
        synchronized(this){
            try {
                this.wait(WECHAT_MSG_SEND_OVER_TIME);
                return true;
            } catch (InterruptedException e) {
               QRomLog.d(TAG, "waitSendMsgToWatchFinish, wait interrupted");
                return false;
            }
        }
    }

    /**
     * Wakes one thread waiting on this monitor. An ack arriving when no thread is waiting wakes
     * nobody.
     */
    private void notifyNotifyMsgToWatchFinish()
    {
        synchronized(this){
            this.notify();
        }
    }

    /**
     * True only when text is pending and the index is the last element, e.g. index 4 of 5.
     */
    private boolean isTheLastTextMsg(ArrayList<WeChatMsgInfo> textMsgs, int currentIndex, int totalLen) {
        if (textMsgs.size() > 0 && (currentIndex >= (totalLen - 1 ))) {
            return true;
        }
        return false;
    }

    private boolean hasTextMsgToSend(ArrayList<WeChatMsgInfo> textMsgs) {
        if (textMsgs.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Groups observers by device, e.g. (p1, d1), (p2, d1), (p3, d2) become {d1: [p1, p2], d2:
     * [p3]}. Returns null, not an empty map, when no observer exists.
     */
    private HashMap<Device, ArrayList<String>> getDevPkgVecMap()
    {
        HashMap<Device, ArrayList<String>> oDevPkgVecMap = null;

        synchronized(m_oArrMsgObserver)
        {
            int nObserverCnt = m_oArrMsgObserver.size();
            if(nObserverCnt != 0) oDevPkgVecMap = new HashMap<Device, ArrayList<String>>();
            for(int nIndex = 0; nIndex < nObserverCnt; ++nIndex)
            {
                WeChatMsgObserver oObserver = m_oArrMsgObserver.get(nIndex);
                ArrayList<String> oPkgVec = oDevPkgVecMap.get(oObserver.targetDev());
                if(oPkgVec == null)
                {
                    oPkgVec = new ArrayList<String>();
                    oDevPkgVecMap.put(oObserver.targetDev(), oPkgVec);
                }
                oPkgVec.add(oObserver.pkgName());
            }
        }
        return oDevPkgVecMap;
    }

    /**
     * Parses each user-data string on commas. The first field is the sender id and the second is
     * the count, and at least three fields are required. For example "u1,3,x" asks for 3 unread
     * messages from u1. A non-numeric or zero count skips that sender.
     */
    private ArrayList<WeChatMsgInfo> getNewWeChatMsgs(Intent intent)
    {
        ArrayList<WeChatMsgInfo> oArrMsgs = null;
        String notifyType = intent.getStringExtra(INTENT_EXTRA_NOTIFY_TYPE);

        if(notifyType == null || notifyType.length() <= 0)
        {
            QRomLog.e(TAG,"wrong intent extra notifyType");
            return null;
        }
        if(!notifyType.equals(NOTIFY_TYPE_NEW_MESSAGE))
        {
            QRomLog.e(TAG,"notifyType is not "+NOTIFY_TYPE_NEW_MESSAGE);
            return null;
        }

        ArrayList<String> oListOfUserData = intent.getStringArrayListExtra(INTENT_EXTRA_USER_DATA);
        if(oListOfUserData == null || oListOfUserData.size() <= 0)
        {
            QRomLog.e(TAG,"wrong intent extra userDatas");
            return null;
        }

        int nCnt = oListOfUserData.size();
        // This list is only touched on the get-message thread; it is cleared so each broadcast
        // fetches only its own senders.
        m_oArrMsgParamData.clear();
        for(int nIndex = 0; nIndex < nCnt; ++nIndex)
        {
            String strUserData = oListOfUserData.get(nIndex);
            QRomLog.i(TAG, "User Data " + String.valueOf(nIndex) + " :" + strUserData);
            String[] vecStrEle = strUserData.split(",");

            if (vecStrEle != null && vecStrEle.length >= 3) {
                String strFromUserId = vecStrEle[0];
                int nMsgCnt = 0;
                try
                {
                    nMsgCnt = Integer.valueOf(vecStrEle[1]);
                }
                catch(NumberFormatException ex)
                {
                    QRomLog.e(TAG,"EXTRA_EXT_OPEN_USER_DATA, MsgCnt is not int,fail");
                }
                if(nMsgCnt == 0)
                    continue;
                m_oArrMsgParamData.add(new WechatMsgParamData(strFromUserId, nMsgCnt));

            } else {
                QRomLog.e(TAG,"wechat notify EXTRA_EXT_OPEN_USER_DATA err");
            }
        }

        //get wechat msgs from provider
        try
        {
            // A RemoteException leaves oArrMsgs null, which makes the caller drop the broadcast.
            oArrMsgs = getWeChatMsgsFromProvider();
        }
        catch(RemoteException ex)
        {
            QRomLog.e(TAG, "GetWeChatMsgs RemoteException");
        }
        return oArrMsgs;
    }

    /**
     * Requests each sender's unread messages in turn. Results with null data are skipped before
     * the return code is checked. Only code 1 adds messages, and it also claims matching cached
     * notifications so they are not sent twice.
     */
    private ArrayList<WeChatMsgInfo> getWeChatMsgsFromProvider() throws RemoteException
    {
        ArrayList<WeChatMsgInfo> oArr = new ArrayList<WeChatMsgInfo>();
        int nCntOfFromUser = m_oArrMsgParamData.size();

        for(int nIndex = 0; nIndex < nCntOfFromUser; ++nIndex)
        {

            WechatMsgParamData oData = m_oArrMsgParamData.get(nIndex);
            String strFromUserId = oData.fromUserId();
            int msgCnt = oData.msgCnt();

           MMOpenApiCaller.MMResult mmResult = MMOpenApiCaller.getUnReadMsg(GlobalObj.g_appContext, m_strAppid, msgCnt, strFromUserId);
            int retCode = mmResult.retCode;
            Object data = mmResult.data;

            if (data == null) {
                QRomLog.e(TAG, "mmResult.data is null");
                continue;
            }
            LinkedList<MMOpenApiCaller.MsgItem> rspMsgItems = (LinkedList<MMOpenApiCaller.MsgItem>)mmResult.data;

            switch (retCode) {
                case 1: {
                    WechatContactEntity entity =  convertWeChatMsgs(oArr, rspMsgItems);
                    markCachedNotificationMsg(entity);
                }
                break;

                case 2: {
                    QRomLog.e(TAG, "wechat wrong args");
                }
                break;

                case 3: {
                    QRomLog.e(TAG, "wechat not login");
                }
                break;

                case 4: {
                    QRomLog.e(TAG, "wechat recv msg failed");
                }
                break;
            }

        }

        return oArr;
    }

    /**
     * A message fetched through the SDK claims undecided (type 0) cached notifications whose
     * nickname equals the contact's, marking them 1 so the next flush removes them unsent. Entries
     * already marked 2 are not changed.
     */
    private void markCachedNotificationMsg(WechatContactEntity contact){
        if (contact == null){
            QRomLog.i(TAG , "markCachedNotificationMsg , but contact is null , so ignore this sdk msg , notification msg will be sended to watch !");
            return;
        }

        synchronized (mCatchedNotificationMsgs){
            for (WechatNotificationMsg msg : mCatchedNotificationMsgs) {
                int wrappMsgType = msg.getmWrappMsgType();
                String nickName = msg.getmNickName();
                boolean nickNameEqual = contact.getContactNickName().equals(nickName);

                if( (wrappMsgType == 0) && nickNameEqual){
                    QRomLog.i(TAG , "Notification msg :"+msg.getmNickName() + " : " + msg.getmContent() +", is marked to a wechat sdk message !!");
                    msg.setmWrappMsgType(1);
                }
            }
        }
    }

    /**
     * Appends each new, non-duplicate item to oArr and returns a contact built from the first one
     * appended. It returns null when the list is empty or every item is a duplicate, and then no
     * notification gets claimed.
     */
    private WechatContactEntity convertWeChatMsgs(ArrayList<WeChatMsgInfo> oArr, LinkedList<MMOpenApiCaller.MsgItem> rspMsgItems) {
        WechatContactEntity entity = null;

        if (rspMsgItems == null || rspMsgItems.size() <= 0) {
            QRomLog.d(TAG, "rspMsgItems is null or size is less than 0");
            oArr = null;
        } else {
            printMsgItemFromWechat(rspMsgItems);

            int itemsCnt = rspMsgItems.size();
            for (int i = 0; i < itemsCnt; i++) {
                MMOpenApiCaller.MsgItem msgItem = rspMsgItems.get(i);
                if(isDuplicateMsgId(msgItem)){
                    continue;
                }
                WeChatMsgInfo weChatMsgInfo = createWeChatMsgInfoFromMsgItem(msgItem);
                oArr.add(weChatMsgInfo);

                if(entity == null){
                    entity = getContactEntityFromMsg(msgItem);
                }
            }

            printWeChatMsgInfoGenerate(oArr);
        }
        return  entity;
    }

    /**
     * Keeps the 10 most recent ids, newest first. A missing or blank id counts as a duplicate and
     * is skipped. When full, the oldest id is dropped before the new one is added, e.g. 10 stored
     * ids plus one new id still leaves 10.
     */
    private boolean isDuplicateMsgId(MMOpenApiCaller.MsgItem msgItem){
        if(m_recentMsgIds == null){
            m_recentMsgIds = new LinkedList<>();
        }

        if(msgItem == null ||StringUtils.isBlank(msgItem.msgId)){
            return true;
        }

        if( m_recentMsgIds.contains(msgItem.msgId) ){
            QRomLog.d(TAG , "msgId :"+msgItem.msgId+",Content :" + msgItem.content + " ,is exist in recent catch , ignore..");
            return true;
        }

        int size = m_recentMsgIds.size();
        if( size >= RECENT_MSG_ID_COUNT){
            QRomLog.d(TAG , "m_recentMsgIds size is :"+size+", full , so remove last one ..");
            m_recentMsgIds.removeLast();
        }

        m_recentMsgIds.addFirst(msgItem.msgId);
        QRomLog.d(TAG , "Add new msg , id :"+msgItem.msgId+",Content :" + msgItem.content + " , into recent catches.. current size :"+m_recentMsgIds.size());
        return false;
    }

    /**
     * Capacity of the recent-id window used by isDuplicateMsgId.
     */
    private final int RECENT_MSG_ID_COUNT = 10;
    private LinkedList<String> m_recentMsgIds;
    private void printMsgItemFromWechat(LinkedList<MMOpenApiCaller.MsgItem> oList) {
        int itemsCnt = oList.size();

        for (int i = 0; i < itemsCnt; i++) {
            MMOpenApiCaller.MsgItem msgItem = oList.get(i);
            QRomLog.d(TAG, "MsgItem from wechat content:" + msgItem.content + " time:" + msgItem.createTime);
        }
    }

    private void printWeChatMsgInfoGenerate(ArrayList<WeChatMsgInfo> oArr) {
        int nCnt = oArr.size();
        for (int i = 0; i < nCnt; ++i) {
            WeChatMsgInfo oMsg = oArr.get(i);
            QRomLog.d(TAG, "Convert to WeChatMsgInfo, content:" + oMsg.strContent + " time:" + oMsg.lCreateTime);
        }
    }

    /**
     * Messages from the SDK path are always tagged with the person sender type and with this
     * account's own open id.
     */
    private WeChatMsgInfo createWeChatMsgInfoFromMsgItem(MMOpenApiCaller.MsgItem msgItem) {
        WeChatMsgInfo weChatMsgInfo = new WeChatMsgInfo();
        weChatMsgInfo.setStrMsgId(msgItem.msgId);
        weChatMsgInfo.setStrFromUserId(msgItem.fromUserId);
        weChatMsgInfo.setStrFromUserNickName(msgItem.fromUserNickName);
        weChatMsgInfo.setNMsgType(msgItem.msgType);
        weChatMsgInfo.setNContentType(msgItem.contentType);
        weChatMsgInfo.setStrContent(msgItem.content);
        weChatMsgInfo.setNReadState(msgItem.status);
        weChatMsgInfo.setLCreateTime(msgItem.createTime);
        weChatMsgInfo.setStrSelfOpenId(m_strSelfOpenId);
        weChatMsgInfo.setNAlarmType(SharePreferUtil.getAlarmType(GlobalObj.g_appContext));
        weChatMsgInfo.setNMsgFromType(WechatConst.WECHAT_MSG_INFO_FROM_WECHAT_SDK);
        weChatMsgInfo.setNPrivacyStatus(NotificationPrivacyStatus.getWechatPrivacy());
        weChatMsgInfo.setNMsgSenderType(WechatConst.WECHAT_MSG_SENDER_TYPE_PERSON);
        return weChatMsgInfo;
    }

    /**
     * A notification has no SDK ids, so the receive time becomes the message id. Math.abs of the
     * nickname's hashCode serves as both sender id and self id, so equal nicknames map to the same
     * sender. Content type 1 routes it through text batching.
     */
    private WeChatMsgInfo createWechatInfoFromNotification(WechatNotificationMsg msg){

        int nickNameHashCode = Math.abs(msg.getmNickName().hashCode());

        WeChatMsgInfo weChatMsgInfo = new WeChatMsgInfo();
        weChatMsgInfo.setStrMsgId(String.valueOf(msg.getmRecievTime()));
        weChatMsgInfo.setStrFromUserId(String.valueOf(nickNameHashCode));
        weChatMsgInfo.setStrFromUserNickName(msg.getmNickName());
        weChatMsgInfo.setNMsgType(1);
        weChatMsgInfo.setNContentType(1);
        weChatMsgInfo.setStrContent(msg.getmContent());
        weChatMsgInfo.setNReadState(2);
        weChatMsgInfo.setLCreateTime(msg.getmRecievTime());
        weChatMsgInfo.setStrSelfOpenId(String.valueOf(nickNameHashCode));
        weChatMsgInfo.setNAlarmType(SharePreferUtil.getAlarmType(GlobalObj.g_appContext));
        weChatMsgInfo.setNMsgFromType(WechatConst.WECHAT_MSG_INFO_FROM_NOTIFICATION);
        weChatMsgInfo.setNPrivacyStatus(NotificationPrivacyStatus.getWechatPrivacy());
        weChatMsgInfo.setNMsgSenderType(msg.getmMsgSenderType());
        weChatMsgInfo.setNMsgSenderIconBytes(msg.getmIconBytes());
        return weChatMsgInfo;
    }


    /**
     * Built from the first new item of a fetch. Its nickname is what markCachedNotificationMsg
     * matches against.
     */
    private WechatContactEntity getContactEntityFromMsg(MMOpenApiCaller.MsgItem msgItem){
        if(msgItem == null){
            QRomLog.e(TAG , "getContactEntityFromMsg occur an error , msgItem is null !!");
            return null;
        }

        WechatContactEntity contact =  new WechatContactEntity();
        contact.setMyOpenId(m_strSelfOpenId);
        contact.setContactOpenId(msgItem.fromUserId);
        contact.setContactNickName(msgItem.fromUserNickName);
        contact.setContactCreateTime(String.valueOf(msgItem.createTime));
        return contact;
    }

    /**
     * Does nothing while the SDK switch is off. The first successful call registers the SDK
     * receiver on the get-message thread and the shared ack receiver, and later calls are no-ops.
     */
    private void registWechatMsgFromSDK(){
              QRomLog.e(TAG , "begin to regist wechat msg from SDK . isWechatSDKRegisted :"+isWechatSDKRegisted.get());
        if( ! mSDKManager.isWechatSDKEnable() ){
            QRomLog.w(TAG , "registWechatMsgFromSDK() , try to regist sdk msg , but the sdk is disabled , ignore !!");
            return;
        }

        if( isWechatSDKRegisted.compareAndSet(false , true) ){
            IntentFilter filter = new IntentFilter();
            filter.addAction(WeChatApiModule.WECHAT_MSG_FROM_WECHAT_SDK);
            filter.addCategory(WeChatApiModule.CATEGORY_FOR_WECHAT_SDK);
            GlobalObj.g_appContext.registerReceiver(mWechatSDKMsgReceiver , filter , null , mWorkerHandlerForGetWChatMsg );
            QRomLog.w(TAG , "registWechatMsgFromSDK() , registe sdk msg broadcast suc!!");
            registWechatNotifyResultReceiver();
        }
    }

    /**
     * Skipped while the SDK switch is on. An unregister reply therefore releases the receiver only
     * once the switch has been closed.
     */
    private void unRegistWechatMsgFromSDK() {

        if(mSDKManager.isWechatSDKEnable()){
            QRomLog.w(TAG,"Warning  :  The Wechat SDK is still ennable , should not unRegist wechat SDK msg receiver !");
            return;
        }

        if (isWechatSDKRegisted.compareAndSet(true, false)) {
            GlobalObj.g_appContext.unregisterReceiver(mWechatSDKMsgReceiver);
            QRomLog.w(TAG, "unRegistWechatMsgFromSDK() , un registe sdk msg broadcast suc!");
        }
    }

    /**
     * Registers the notification receiver under INNER_BROADCAST_PERMISSION on the get-message
     * thread. It also registers the ack and icon-sync receivers, which this path needs too.
     */
    public void registWechatMsgFromNotification(){

        if( isNotificationRegisted.compareAndSet(false , true) ){
            IntentFilter filter = new IntentFilter();
            filter.addAction(WeChatApiModule.WECHAT_MSG_FROM_NOTIFICATION);
            GlobalObj.g_appContext.registerReceiver(mWechatNotificationMsgReceiver , filter , GlobalObj.INNER_BROADCAST_PERMISSION , mWorkerHandlerForGetWChatMsg);
            QRomLog.w(TAG , "registWechatMsgFromNotification() , regist notificaiton broadcast suc !!");
            registWechatNotifyResultReceiver();
            registWechatNotificationIconSyncReceiver();
        }
    }

    /**
     * Releases only the notification receiver; the ack and icon-sync receivers stay registered.
     */
    private void unRegistWechatMsgFromNification(){
        if(isNotificationRegisted.compareAndSet(true, false)){
            GlobalObj.g_appContext.unregisterReceiver(mWechatNotificationMsgReceiver);
            QRomLog.w(TAG , "unRegistWechatMsgFromNification() ,un regist notificaiton broadcast suc !!!!");
        }
    }

    /**
     * Registered only from the notification path, with a null scheduler, so its onReceive runs on
     * the main thread.
     */
    private void registWechatNotificationIconSyncReceiver() {

        if(isNotificationIconSyncRegisted.compareAndSet(false , true)){
            IntentFilter filter = new IntentFilter();
            filter.addAction(WeChatApiModule.WECHAT_NOTIFICATION_ICON_SYNC);
            GlobalObj.g_appContext.registerReceiver(mWechatNotificationIconReceiver , filter , GlobalObj.INNER_BROADCAST_PERMISSION , null);
            QRomLog.w(TAG , "registWechatNotifyResultReceiver() ,regist notify result broadcast suc !!");
        }

    }

    /**
     * Shared by both message paths, and the flag ensures only the first caller registers it.
     */
    private void registWechatNotifyResultReceiver(){
        if(isMsgSendResultRegisted.compareAndSet(false , true)){
            IntentFilter filter = new IntentFilter();
            filter.addAction("Action.Tws.WeChatNotifyMsgResult");
            GlobalObj.g_appContext.registerReceiver(mWechatNotifyResultReceiver , filter , GlobalObj.INNER_BROADCAST_PERMISSION , null);
            QRomLog.w(TAG , "registWechatNotifyResultReceiver() ,regist notify result broadcast suc !!");
        }
    }

    private void unRegistWechatNotifyResultReceiver(){
        if(isMsgSendResultRegisted.compareAndSet(true, false)){
            GlobalObj.g_appContext.unregisterReceiver(mWechatNotifyResultReceiver);
            QRomLog.w(TAG , "unRegistWechatNotifyResultReceiver() ,un regist notify result broadcast suc !!!!");
        }
    }

    @Override
    public void onWechatSwitcherClosed() {
        QRomLog.i(TAG , "receive important message : wechat sdk disabled !!!");
        unRegistWechatMsgFromSDK();
    }

    /**
     * Reopening the switch starts a fresh message registration with no token and AUTH_TYPE_MSG.
     * The SDK receiver is then registered again once the open id is confirmed.
     */
    @Override
    public void onWechatSwitcherOpended() {
        QRomLog.i(TAG , "receive important message : wechat sdk ennabled !!!");
        WeChatApiModule.getInstance().registerRecvMsgToWechat(null , AccountManager.AUTH_TYPE_MSG);
    }

    private Handler mWorkerHandler;
    /**
     * App id used for unread fetches and mark-read calls.
     */
    private String m_strAppid;

    //记录上次重试登陆的次数，以防出异常时可以进行多次重试
    private int m_nRetryTimesOfPrepareRecvMsg = 0;
    private ArrayList<WechatMsgParamData> m_oArrMsgParamData = new ArrayList<WechatMsgParamData>();
    /**
     * Set by handleGetCurrentMsgOpenId on mWorkerHandler and read on the get-message thread when
     * building messages and contacts.
     */
    private String m_strSelfOpenId = null;
    /**
     * Shared between remote-request threads and the get-message thread; guarded by synchronizing
     * on itself.
     */
    private ArrayList<WeChatMsgObserver> m_oArrMsgObserver;
    private HandlerThread m_oWorkerThread;

    private final String WORKER_THREAR_FOR_GET_WCHAT_MGS = "worker_thread_for_get_wechat_mgs";
    private Handler mWorkerHandlerForGetWChatMsg;
    private HandlerThread mWorkerThreadForGetWChatMsg;
    private WechatSDKSwitcherRetriever mSDKManager;
}
