/*
 * Keeps the phone-side login state for a QQ or WeChat account in one SharedPreferences file and
 * tells registered observers when that state changes. The singleton is built once: it wires
 * listeners into QQAuthHelper and WeChatOAuthHelper, registers a device-connection receiver, and
 * starts a worker HandlerThread. Helper callbacks arrive here and are turned into preference
 * writes, system notifications and observer calls. Downloading the head image, refreshing tokens,
 * moving an old WeChat token file into preferences and statistics reporting run as messages on the
 * worker thread. Notifications are built on the main handler. Both observer lists are guarded by
 * their own monitors.
 */
package com.tencent.tws.phoneside.business;

import TRom.RomAccountInfo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tws.framework.common.ConnectionStrategy;
import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.phoneside.notification.management.data.whitelist.remote.NotificationWupManager;
import com.tencent.tws.phoneside.storage.AppListDB;
import com.tencent.tws.phoneside.utils.BitmapUtils;
import com.tencent.tws.phoneside.utils.LogFile;
import com.tencent.tws.sharelib.R;
import com.tencent.tws.util.AccountUtil;
import com.tencent.tws.util.Const;
import com.tencent.tws.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import qrom.component.log.QRomLog;
import qrom.component.statistic.QStatExecutor;

/**
 * 
 * 
 * 账户管理，设置 账户被踢、账户到期
 * 
 */

public class AccountManager {
    private final String TAG = "AccountManager";

    /**
     * Taken from GlobalObj.g_appContext in the constructor, so that context must be set before the
     * first getInstance call.
     */
    private Context mContext;

    public static final int AUTH_TYPE_LOGIN = 1;// 必须是1，其他地方写死的1
    public static final int AUTH_TYPE_MSG = 2;// 必须是2，其他地方写死的2

    /**
     * Name of the private preferences file that holds every key below; clearSPAccount wipes all of
     * them at once, including the first-login flag.
     */
    private final String SP_ACCOUNT = "sp_account";
    private final String SP_KEY_ACCOUNT_TYPE = "sp_key_account_type";
    private final String SP_KEY_FIRST_LOGIN = "sp_key_first_login";
    private final String SP_KEY_ACCOUNT_ID = "sp_key_account_id";
    private final String SP_KEY_NICK_NAME = "sp_key_nick_name";
    private final String SP_KEY_TOKEN = "sp_key_token";
    private final String SP_KEY_WX_UNION_ID = "sp_key_wx_unionid";
    private final String SP_KEY_HEADIMG_URL = "sp_key_headimg_url";
    private final String SP_KEY_PUSH_HEADIMG_TO_WATCH_SUC = "sp_key_push_headimg_to_watch_suc";// 用来做校验，之前推送是否成功
    private final String SP_KEY_WX_RECV_MSG_ID_OF_LOGIN = "sp_key_recv_msg_id_of_login";
    private final String SP_KEY_WX_RECV_MSG_ID_OF_ACTUAL = "sp_key_recv_msg_id_of_actual";
    private final String SP_KEY_WX_MSG_RTOKEN_EXPIRE = "sp_key_msg_rtoken_expire";
    private final String SP_WX_KEY_ATOKEN = "sp_wx_key_atoken";
    private final String SP_WX_KEY_EXPIRE_IN = "sp_wx_key_expire_in";
    private final String SP_WX_KEY_RTOKEN = "sp_wx_key_rtoken";
    private final String SP_WX_KEY_OPENID = "sp_wx_key_openid";
    private final String SP_WX_KEY_ARR_SCOPE = "sp_wx_key_scope";
    /**
     * Assigned in the constructor before initWorkHandler, so worker messages that read preferences
     * never see it unset.
     */
    private SharedPreferences mAccountSP;

    /**
     * Directory paths filled by initAccountFolder during construction; they stay null until the
     * singleton exists, and each ends with a separator so a file name can be appended directly.
     */
    public static String ACCOUNT_WX_FILE_FOLDER;
    public static String ACCOUNT_QQ_FILE_FOLDER;
    public static String ACCOUNT_HEAD_IMG_FILE_NAME = "headimg.png";

    private static Object lockObject = new Object();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static AccountManager instance = null;

    /**
     * One worker thread serialises head-image downloads, token refreshes, the token-file migration
     * and stat reports; messages run strictly in the order they were queued.
     */
    private HandlerThread mHandlerThread;
    private Handler mWorkHandler;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of whichever thread
     * first calls getInstance; showNotification posts to it.
     */
    private Handler mMainHandler;
    private final String WORK_THREAD = "work_thread";
    private IWXAPI mWXApi;

    /**
     * Login type values stored under SP_KEY_ACCOUNT_TYPE; ACCOUNT_LOGOUT is also the read default
     * when nothing was stored.
     */
    public static final int ACCOUNT_QQ = 0;
    public static final int ACCOUNT_WX = 1;
    public static final int ACCOUNT_LOGOUT = 2;

    // 几种不同的Notification
    private int mWXAdvanceRemindNotifyId = 20001;
    /**
     * Each notification type has its own fixed id, so a newer notification of the same type
     * replaces the older one, and removeNotify can cancel it by type.
     */
    private int mAccountExpireNotifyId = 20002;
    private int mWXAccountChangedNofityId = 20003;
    private int mWXRTokenExpireMsgNotifyId = 20004;

    private NotificationManager notiManager = null;

    /**
     * Extras put on every notification intent so the opened activity can tell it came from a
     * notification and of which type.
     */
    public static final String KEY_FROM_NOTIFICATION = "key_from_notification";
    public static final String KEY_NOTIFY_TYPE = "notify_type";

    // 不同类型的 通知
    public static final int NOTIFY_TYPE_ADVANCE_REMIND = 1;
    public static final int NOTIFY_TYPE_RTOKEN_EXPIRE_LOGIN = 2;
    public static final int NOTIFY_TYPE_WX_ACCOUNT_CHANGED = 3;
    public static final int NOTIFY_TYPE_RTOKEN_EXPIRE_MSG = 4;

    /**
     * Id of the most recent access-token request made through WeChatOAuthHelper; results that
     * carry any other id are dropped in onGetAccessTokenResult.
     */
    private long m_lReqIdOfAsyncGetAToken = 0;

    /** 监听设备连接 **/
    private DevConnectReceiver devConnectReceiver;

    /**
     * Callbacks for account state changes; they are invoked on whatever thread raised the event,
     * with the observer list locked.
     */
    public interface IAccountObserver {

        void onQQRefreshToken();

        void onQQLoginFail(String errMsg);

        // 获取到账户信息
        void onAccountUpdate(String account);

        // 被踢，需要重新登录
        void onNeedRelogin(int AuthType);

        // 此次登陆成功的账号，第一次登陆手表端
        void onFirstLoginSuccess(int AccountType);

        void onLogout();

        void onWXRTokenExpireOfMsg();

        void onWXRevMsgNotSupport();

        void onWXAccountChanged();

        void onWXCanGetATokenWithNewAccount(String strAccountOpenId);

        void onWXGetAccessTokenResult(long l, boolean bSucResult);

        void onWXGetUserInfoSuc(WeChatUserInfo oWeChatUserInfo);
    }

    /**
     * Callbacks about the account head image stored at getHeadImgPath and about device connection.
     */
    public interface IHeadimgObserver {

        void onHeadimgGet(String localHeadimgPath);

        void onDeviceConnceted();

        void onNeedRepushToWatch(String localHeadimgPath);
    }

    /**
     * Registered for connect and both disconnect actions, but only ACTION_CONNECTED leads to any
     * work; the two disconnect actions fall through with no effect.
     */
    private class DevConnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent with no action would throw here, as equals is called on the action string.
            if (action.equals(DevMgr.ACTION_CONNECTED)) {
                handleDevConntected();
            }
        }

    }

    /**
     * On connect, observers hear about it first, then the head image is pulled again if a URL is
     * known but the local file is missing.
     */
    private void handleDevConntected() {
        QRomLog.d(TAG, "handleDevConntected, notifyObserverDevConnected");
        notifyObserverDevConnected();

        // The preference default is an empty string, so no image URL was ever saved successfully
        // means no pull.
        String lastHeadImgUrl = getLastHeadImgUrl();
        if (TextUtils.isEmpty(lastHeadImgUrl)) {
            QRomLog.e(TAG, "handleDevConntected, lastHeadImgUrl is empty, ignore");
            return;
        }

        // This path queues a pull without resetting the retry counter, unlike handleHeadImgUrlGet.
        if (!FileUtils.isFileExist(getHeadImgPath())) {
            QRomLog.d(TAG, "handleDevConntected, " + getHeadImgPath() + " is not exist, to pull");
            asyncPullHeadImg(lastHeadImgUrl);
        }
    }

    /**
     * Runs the callbacks with the list locked; an observer must not add or remove head-image
     * observers from inside a callback, because the list is iterated directly.
     */
    private void notifyObserverDevConnected() {
        synchronized (mHeadimgObservers) {
            for (IHeadimgObserver iHeadimgObserver : mHeadimgObservers) {
                iHeadimgObserver.onDeviceConnceted();
            }
        }

    }

    // 账号改变观察 接口
    private List<IAccountObserver> mAccountObservers = new ArrayList<IAccountObserver>();

    /**
     * Registered head-image observers; duplicates are refused by addHeadimgObserver.
     */
    private List<IHeadimgObserver> mHeadimgObservers = new ArrayList<IHeadimgObserver>();

    /**
     * Double-checked locking: the unsynchronised check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from each building one.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (lockObject) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    private AccountManager() {
        // 注册监听
        mContext = GlobalObj.g_appContext;
        // The WeChat API object and the app id from WeChatAppInfo are handed to WeChatOAuthHelper,
        // so its later calls use the same registration.
        mWXApi = WXAPIFactory.createWXAPI(GlobalObj.g_appContext, WeChatAppInfo.getAppID(mContext), true);
        WeChatOAuthHelper.getInstance().init(mWXApi, WeChatAppInfo.getAppID(mContext));
        // The first value is the same one later written into the QQ RomAccountInfo by
        // getLoginAccountIdInfo.
        QQAuthHelper.getInstance().init(1600000642L, 1L);
        // Listeners are installed before any token or user-info request is made, so no early
        // callback is missed.
        initAccountFolder();
        initWXRefreshAccessToken();
        initWXUserInfoGetListener();
        initQQLoginListener();
        registerDevConnectReceiver();

        // Everything after this reads or writes preferences; it must stay ahead of initWorkHandler
        // and the message queued at the end.
        mAccountSP = GlobalObj.g_appContext.getSharedPreferences(SP_ACCOUNT, Context.MODE_PRIVATE);
        initWorkHandler();
        mMainHandler = new Handler();
        notiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Queued last, after the worker and preferences exist, so migrating any leftover WeChat
        // token file happens off the calling thread once per process start.
        mWorkHandler.sendEmptyMessage(MSG_ASYNC_COPY_WX_ACCOUNT_FILE_TO_SP);
    }

    /**
     * The receiver is registered on the application context and is never unregistered in this
     * class, matching the singleton's lifetime.
     */
    private void registerDevConnectReceiver() {
        devConnectReceiver = new DevConnectReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DevMgr.ACTION_CONNECTED);
        filter.addAction(DevMgr.ACTION_ACTIVE_DISCONNECTED);
        filter.addAction(DevMgr.ACTION_PASSIVE_DISCONNECTED);
        mContext.registerReceiver(devConnectReceiver, filter);
    }

    private WeChatOAuthHelper.IWechatUserInfoListener iWechatUserInfoListener;

    /**
     * Routes user info fetched by WeChatOAuthHelper into the same head-image handling the QQ
     * listener uses.
     */
    private void initWXUserInfoGetListener() {
        iWechatUserInfoListener = new WeChatOAuthHelper.IWechatUserInfoListener() {

            @Override
            public void onWechatUserInfoGet(WeChatUserInfo weChatUserInfo) {
                handleWechatGetUserInfo(weChatUserInfo);
            }
        };
        WeChatOAuthHelper.getInstance().setWechatUserInfoListener(iWechatUserInfoListener);
    }

    /**
     * Only the head image URL is taken from the user info here; nickname and union id are stored
     * separately through saveWXUserInfo.
     */
    private void handleWechatGetUserInfo(WeChatUserInfo weChatUserInfo) {
        if (weChatUserInfo == null) {
            QRomLog.e(TAG, "weChatUserInfo is null");
            return;
        }
        handleHeadImgUrlGet(weChatUserInfo.headimgurl);
    }

    /**
     * Each message type maps to one handler method; returning false lets the Handler fall through
     * to its own handleMessage, which does nothing by default.
     */
    private void initWorkHandler() {
        mHandlerThread = new HandlerThread(WORK_THREAD);
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    case MSG_ASYNC_GET_HEAD_IMG:
                        getAndSaveHeadImg(msg);
                        break;
                    case MSG_ASYNC_REFRESH_ACCESS_TOKEN:
                        refreshLoginAccessToken();
                        break;
                    case MSG_ASYNC_COPY_WX_ACCOUNT_FILE_TO_SP:
                        handleCopyWXAccountFileToSP();
                        break;
                    case MSG_ASYNC_STAT_LOGIN_TYPE:
                        // The stat message carries the account type boxed as an Integer; a message
                        // with any other payload is ignored.
                        if (msg.obj != null && msg.obj instanceof Integer) {
                            int accountType = (Integer) (msg.obj);
                            handleLoginQStatData(accountType);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Moves WeChat token data from a per-account file into preferences, then deletes the file so
     * the move happens only once. It only acts when the stored login type is WeChat and a login
     * open id has been recorded.
     */
    private void handleCopyWXAccountFileToSP() {
        if (getLoginAccountType() != AccountManager.ACCOUNT_WX) {
            QRomLog.d(TAG, "handleCopyWXAccountFileToSP, this is not login wx, ignore");
            return;
        }
        String loginRecvMsgOpenId = getRecvMsgOpenIdOfLogin();
        if (TextUtils.isEmpty(loginRecvMsgOpenId)) {
            QRomLog.d(TAG, "handleCopyWXAccountFileToSP, loginRecvMsgOpenId is empty");
            return;
        }
        // The file is named after the recorded login open id, for example open id abc gives
        // loginAccount/wechat/abc.txt under the app files directory.
        String weChatAccessTokenPath = ACCOUNT_WX_FILE_FOLDER + loginRecvMsgOpenId + ".txt";
        if (!FileUtils.isFileExist(weChatAccessTokenPath)) { // 文件不存在则不用处理
            QRomLog.e(TAG, "handleCopyWXAccountFileToSP err, file not exist");
            return;
        }
        // The file is deleted after parsing even if reading it returned null, so a broken file is
        // not retried.
        getTokenInfoFromFileAndSaveToSP(weChatAccessTokenPath);
        FileUtils.deleteFile(weChatAccessTokenPath);
    }

    /**
     * Expects five fields separated by semicolons: access token, expiry seconds, refresh token,
     * open id and scope string, saved in that order.
     */
    private void getTokenInfoFromFileAndSaveToSP(String weChatAccessTokenPath) {
        byte[] result = FileUtils.getBytes(weChatAccessTokenPath);
        if (result != null) {
            // The limit of -1 keeps trailing empty fields, so text like a;7200;r;o; gives five
            // fields with an empty scope instead of four; fewer fields or a non-numeric expiry
            // makes this throw on the worker thread.
            String[] resultContent = new String(result).split(";", -1);
            String strAccessToken = resultContent[0];
            int nExpireIn = Integer.parseInt(resultContent[1]);
            String strRefreshToken = resultContent[2];
            String strOpenId = resultContent[3];
            String strScope = resultContent[4];

            saveWeChatAccessTokenInfo(strAccessToken, nExpireIn, strRefreshToken, strOpenId, strScope);
        }
    }

    /**
     * What values for the worker handler; each is sent only to mWorkHandler.
     */
    private static final int MSG_ASYNC_GET_HEAD_IMG = 1;
    private static final int MSG_ASYNC_REFRESH_ACCESS_TOKEN = 2;// 刷新快过期的协议
    private static final int MSG_ASYNC_COPY_WX_ACCOUNT_FILE_TO_SP = 3;
    private static final int MSG_ASYNC_STAT_LOGIN_TYPE = 4; // 上报登录信息

    /**
     * Runs on the worker thread with the URL as the message object; it downloads into
     * Const.ACCOUNT_HEAD_IMG_DIR under the fixed name headimg.png, overwriting the previous image.
     */
    private void getAndSaveHeadImg(Message msg) {
        QRomLog.d(TAG, "getAndSaveHeadImg");
        String headimgUrl = (String) msg.obj;
        if (TextUtils.isEmpty(headimgUrl)) {
            QRomLog.e(TAG, "getAndSaveHeadImg, headimgUrl is empty");
            return;
        }
        // The URL is saved only after a successful download, so a failed pull leaves the old URL
        // stored and a later handleHeadImgUrlGet with the new URL sees it as different and pulls
        // again.
        boolean saveSuc = BitmapUtils.saveImgFileFromUrl(headimgUrl, Const.ACCOUNT_HEAD_IMG_DIR,
                ACCOUNT_HEAD_IMG_FILE_NAME);
        if (!saveSuc) {
            QRomLog.e(TAG, "getAndSaveHeadImgFail, retry");
            retryToPullHeadImg(headimgUrl);
        } else {
            // Observers receive the local path, not the URL.
            saveHeadImgUrl(headimgUrl);
            notifyObserverHeadimgGet(getHeadImgPath());
        }

    }

    /**
     * Called on the worker thread after a download, with the observer list locked.
     */
    private void notifyObserverHeadimgGet(String localHeadimgPath) {
        synchronized (mHeadimgObservers) {
            for (IHeadimgObserver iHeadimgObserver : mHeadimgObservers) {
                iHeadimgObserver.onHeadimgGet(localHeadimgPath);
            }
        }

    }

    /**
     * Tells observers the local image exists but its last push to the watch was not recorded as
     * successful.
     */
    private void notifyObserverNeedRepushToWatch(String localHeadimgPath) {
        synchronized (mHeadimgObservers) {
            for (IHeadimgObserver iHeadimgObserver : mHeadimgObservers) {
                iHeadimgObserver.onNeedRepushToWatch(localHeadimgPath);
            }
        }

    }

    private QQAuthHelper.QQLoginListener mQQLoginListener;

    /**
     * Adapts QQAuthHelper's callbacks onto this class; the listener is kept in a field and set on
     * the helper once during construction.
     */
    private void initQQLoginListener() {
        mQQLoginListener = new QQAuthHelper.QQLoginListener() {

            @Override
            public void onLoginFail(String errMsg) {
                AccountManager.this.handleQQLoginFail(errMsg);
            }

            @Override
            public void onNeedRelogin() {
                AccountManager.this.handleQQNeedRelogin();

            }

            @Override
            public void onHeadImgUrlGet(String headImgUrl) {
                AccountManager.this.handleHeadImgUrlGet(headImgUrl);

            }
        };
        QQAuthHelper.getInstance().setQQLoginListener(mQQLoginListener);
    }

    /**
     * Decides what to do with a newly reported head image URL. Empty URL deletes the local image.
     * A URL different from the stored one is pulled. The same URL with no local file is pulled.
     * The same URL with a file whose push to the watch was not successful triggers a repush
     * request to observers. Otherwise nothing happens.
     */
    private void handleHeadImgUrlGet(String headImgUrl) {
        QRomLog.d(TAG, "handleHeadImgUrlGet, resetRetryTimesOfPullHeadImg()");
        // Each new report starts a fresh retry budget for downloads.
        resetRetryTimesOfPullHeadImg();
        if (TextUtils.isEmpty(headImgUrl)) {
            QRomLog.e(TAG, "headImgUrl is empty, delete old head img if need(happen in uninstall dm)");
            FileUtils.deleteFile(getHeadImgPath());
            return;
        }
        // getLastHeadImgUrl returns an empty string when nothing is stored, so this equals call
        // always has a non-null receiver.
        if (!getLastHeadImgUrl().equals(headImgUrl)) {// headImgUrl at different address with last headImgUrl,means
                                                      // need to update
            QRomLog.d(TAG, "handleHeadImgUrlGet, headImgUrl is a new headimgurl, to pull");
            asyncPullHeadImg(headImgUrl);
        } else {
            // Covers the image file having been removed while the stored URL stayed the same.
            if (!FileUtils.isFileExist(getHeadImgPath())) {
                QRomLog.d(TAG, "handleHeadImgUrlGet, local headimg is not exist, to pull a new one");
                asyncPullHeadImg(headImgUrl);
            } else {
                // The push result defaults to false, so an image whose push was never recorded is
                // also sent again.
                if (!getLastPushHeadImgToWatchResult()) {// head img file exists,but maybe something wrong when it is
                                                         // sent to watch.
                    QRomLog.d(TAG,
                            "handleHeadImgUrlGet, local headimg push to watch fail, to notifyObserverNeedRepushToWatch");
                    notifyObserverNeedRepushToWatch(getHeadImgPath());// in this case ,need to
                                                                      // notifyObserverNeedRepushToWatch
                }
            }
        }
    }

    /**
     * The push flag is cleared before the download is queued, so the new image counts as not yet
     * on the watch until savePushHeadImgToWatchResult(true) is called.
     */
    private void asyncPullHeadImg(String headImgUrl) {
        resetLastPushHeadImgToWatchResult();
        Message msg = Message.obtain(mWorkHandler, MSG_ASYNC_GET_HEAD_IMG, headImgUrl);
        msg.sendToTarget();
    }

    /**
     * Retry limit for downloads: with 3, failures one to three each queue another try and the
     * fourth stops, giving at most four attempts per reset.
     */
    private final int MAX_PULL_HEAD_IMG_COUNT = 3;
    private int m_iRetryTimesOfPullHeadImg = 0;

    /**
     * Called from the worker thread after a failed download; the counter is only reset in
     * handleHeadImgUrlGet.
     */
    private void retryToPullHeadImg(String headImgUrl) {
        m_iRetryTimesOfPullHeadImg++;
        QRomLog.d(TAG, "retryToPullHeadImg, m_iRetryTimesOfPullHeadImg is : " + m_iRetryTimesOfPullHeadImg);
        // The counter is incremented before this check, so the value after the first failure is 1
        // and the cut-off is reached on the fourth failure.
        if (m_iRetryTimesOfPullHeadImg > MAX_PULL_HEAD_IMG_COUNT) {
            QRomLog.d(TAG, "retryToPullHeadImg, reach the max retry times : " + MAX_PULL_HEAD_IMG_COUNT);
            return;
        }
        asyncPullHeadImg(headImgUrl);
    }

    private void resetRetryTimesOfPullHeadImg() {
        m_iRetryTimesOfPullHeadImg = 0;
    }

    private void handleQQNeedRelogin() {
        notifyQQNeedRelogin();
    }

    /**
     * Each observer is called in its own try/catch so one failing observer does not stop the rest.
     */
    private void handleQQLoginFail(String errMsg) {
        synchronized (mAccountObservers) {
            for (IAccountObserver listener : mAccountObservers) {
                try {
                    listener.onQQLoginFail(errMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks the login as expired, drops the watch connection, shows the relogin notification and
     * then tells observers; the expiry flag is set before the disconnect so the disconnect runs
     * under the expired state.
     */
    public void notifyQQNeedRelogin() {
        QRomLog.d(TAG, "notifyQQNeedRelogin, asyncDisconnectDev");
        AccountUtil.setLoginAccountExpire(); // 设置账号状态为过期，执行Disconnect动作
        DevMgr.getInstance().asyncDisconnectDev();
        showNotification(R.string.relogin_tips, NOTIFY_TYPE_RTOKEN_EXPIRE_LOGIN);
        synchronized (mAccountObservers) {
            for (IAccountObserver listener : mAccountObservers) {
                try {
                    listener.onNeedRelogin(ACCOUNT_QQ);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A refresh-token expiry for message receiving keeps the device connected and only sets a flag
     * and notifies; any other auth type is handled as a login expiry, which disconnects the device
     * like the QQ case.
     */
    public void notifyWXRTokenExpire(int authType) {
        // The message path stores the expiry in preferences so isWXMsgRTokenExpire reports it
        // until setWXMsgRTokenNotExpire is called.
        if (authType == AUTH_TYPE_MSG) {
            QRomLog.i(TAG, "notifyWXRTokenExpire of msg");
            showNotification(R.string.normal_remind_rtoken_expire_of_msg_tips, NOTIFY_TYPE_RTOKEN_EXPIRE_MSG);
            setWXMsgRTokenExpire();
            LogFile.wirteCloseWXToFile("WXRTokenExpire of msg");

            synchronized (mAccountObservers) {
                for (IAccountObserver listener : mAccountObservers) {
                    try {
                        listener.onWXRTokenExpireOfMsg();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Mirrors notifyQQNeedRelogin: expire first, then disconnect, then notification and
            // observers.
            QRomLog.i(TAG, "notifyWXRTokenExpire of login, asyncDisconnectDev");
            AccountUtil.setLoginAccountExpire(); // 设置账号状态为过期，执行Disconnect动作
            DevMgr.getInstance().asyncDisconnectDev();
            showNotification(R.string.relogin_tips, NOTIFY_TYPE_RTOKEN_EXPIRE_LOGIN);
            synchronized (mAccountObservers) {
                for (IAccountObserver listener : mAccountObservers) {
                    try {
                        listener.onNeedRelogin(AUTH_TYPE_LOGIN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * May be called from any thread; the work is posted to mMainHandler so the notification is
     * built on its looper. Unknown types, or a target class that cannot be loaded, log an error
     * and show nothing.
     */
    public void showNotification(final int stringId, final int notifyType) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null || notiManager == null) {
                    return;
                }

                Intent intent = null;
                int nofityId = 0;
                // Each type picks its fixed notification id and the activity to open; three types
                // open the home activity and the account-changed type opens the notification
                // management activity.
                switch (notifyType) {
                    case NOTIFY_TYPE_ADVANCE_REMIND:
                        nofityId = mWXAdvanceRemindNotifyId;
                        try {
                            intent = new Intent(mContext,
                                    Class.forName("com.tencent.tws.phoneside.home.GoerHomeActivity"));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case NOTIFY_TYPE_RTOKEN_EXPIRE_LOGIN:
                        nofityId = mAccountExpireNotifyId;
                        try {
                            intent = new Intent(mContext,
                                    Class.forName("com.tencent.tws.phoneside.home.GoerHomeActivity"));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case NOTIFY_TYPE_WX_ACCOUNT_CHANGED:
                        nofityId = mWXAccountChangedNofityId;
                        try {
                            intent = new Intent(mContext,
                                    Class.forName("com.tencent.tws.phoneside.notification.management.NotificationManagerActivity"));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case NOTIFY_TYPE_RTOKEN_EXPIRE_MSG:
                        nofityId = mWXRTokenExpireMsgNotifyId;
                        try {
                            intent = new Intent(mContext,
                                    Class.forName("com.tencent.tws.phoneside.home.GoerHomeActivity"));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        QRomLog.e(TAG, "this notify type is not supported : " + notifyType);
                        break;
                }
                // Reached for unsupported types, since intent stays null in the default branch.
                if (intent == null) {
                    QRomLog.e(TAG, "showNotification, intent is null");
                    return;
                }

                Notification notify = new Notification();
                notify.icon = R.drawable.twatch_ic_launcer;
                String content = mContext.getText(stringId).toString();
                notify.tickerText = content;
                notify.defaults = Notification.DEFAULT_ALL;
                // The notify type in the extras is one of the NOTIFY_TYPE values above, letting
                // the opened activity react per type.
                intent.putExtra(KEY_FROM_NOTIFICATION, true);
                intent.putExtra(KEY_NOTIFY_TYPE, notifyType);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notify.flags |= Notification.FLAG_AUTO_CANCEL;// 点击即取消

                // A random request code gives each notification its own PendingIntent, so
                // FLAG_UPDATE_CURRENT never rewrites the extras of an earlier, still-visible
                // notification of a different type.
                PendingIntent pd = PendingIntent.getActivity(mContext, UUID.randomUUID().hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notify.contentIntent = pd;
                notify.extras.putCharSequence(Notification.EXTRA_TITLE, mContext.getText(R.string.app_name));
                notify.extras.putCharSequence(Notification.EXTRA_TEXT, content);
                // 创建一个通知栏信息并传递过去  
                notiManager.notify(nofityId, notify);
                QRomLog.i(TAG, "showNotification");
            }

        });

    }

    /**
     * 移除一个通知栏
     */
    public void removeNotify(int notifyType) {
        // Uses the same type-to-id mapping as showNotification; an unknown type leaves the id at 0
        // and nothing is cancelled.
        int nofityId = 0;
        switch (notifyType) {
            case NOTIFY_TYPE_ADVANCE_REMIND:
                nofityId = mWXAdvanceRemindNotifyId;
                break;
            case NOTIFY_TYPE_RTOKEN_EXPIRE_LOGIN:
                nofityId = mAccountExpireNotifyId;
                break;
            case NOTIFY_TYPE_WX_ACCOUNT_CHANGED:
                nofityId = mWXAccountChangedNofityId;
                break;
            case NOTIFY_TYPE_RTOKEN_EXPIRE_MSG:
                nofityId = mWXRTokenExpireMsgNotifyId;
                break;
            default:
                break;

        }
        // Cancelling runs on the calling thread; a notification still waiting in mMainHandler's
        // queue would be shown after this cancel.
        if (nofityId != 0) {
            QRomLog.d(TAG, "nofityId = " + nofityId);
            notiManager.cancel(nofityId);
        }
    }

    /**
     * Lets the QQ side announce a refreshed ticket to all account observers.
     */
    public void notifyQQRefreshToken() {
        synchronized (mAccountObservers) {
            for (IAccountObserver listener : mAccountObservers) {
                try {
                    listener.onQQRefreshToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private WeChatOAuthHelper.IAccessTokenObserver iAccessTokenObserver;

    /**
     * Listens to WeChatOAuthHelper for access-token results and account-switch detection and
     * forwards both to the account observers.
     */
    private void initWXRefreshAccessToken() {
        iAccessTokenObserver = new WeChatOAuthHelper.IAccessTokenObserver() {

            @Override
            public void onGetAccessTokenResult(long lReqId, boolean bSuc) {
                // Only the request id most recently stored in m_lReqIdOfAsyncGetAToken is
                // forwarded; results of earlier or foreign requests are logged and dropped.
                if (m_lReqIdOfAsyncGetAToken != lReqId) {
                    QRomLog.e(TAG, "recv Get Access Token Result not belong the self req, ignore");
                    return;
                }
                QRomLog.d(TAG, "access token get success = " + bSuc);
                synchronized (mAccountObservers) {
                    for (IAccountObserver listener : mAccountObservers) {
                        try {
                            listener.onWXGetAccessTokenResult(lReqId, bSuc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onCanGetATokenWithNewAccount(String strAccountOpenId) {
                synchronized (mAccountObservers) {
                    for (IAccountObserver listener : mAccountObservers) {
                        try {
                            listener.onWXCanGetATokenWithNewAccount(strAccountOpenId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        };
        WeChatOAuthHelper.getInstance().addAccessTokenObserver(iAccessTokenObserver);
    }

    /**
     * Runs on the worker thread when MSG_ASYNC_REFRESH_ACCESS_TOKEN arrives, and is also public.
     * WeChat logins start a token request and remember its id, QQ logins ask QQAuthHelper to
     * refresh, and a logged-out state does nothing.
     */
    public void refreshLoginAccessToken() {
        int loginType = getInstance().getLoginAccountType();
        if (loginType == ACCOUNT_WX) {// 微信协议刷新
            QRomLog.d(TAG, "login type is wx, refresh accessToken");
            m_lReqIdOfAsyncGetAToken = WeChatOAuthHelper.getInstance().asyncGetAccessToken(AUTH_TYPE_LOGIN);
        } else if (loginType == ACCOUNT_QQ) {
            QRomLog.d(TAG, "login type is QQ, refresh a2 ticket");
            QQAuthHelper.getInstance().asyncRefreshToken();// qq票据刷新
        }
    }

    /**
     * Starts a token request for message receiving and returns its id so callers can match it
     * against onWXGetAccessTokenResult.
     */
    public long getNewRefreshTokenForMsg() {
        // The actual receiving open id is cleared before the new request so a stale one is not
        // used while it is pending.
        deleteRecvMsgOpenIdOfActual();
        m_lReqIdOfAsyncGetAToken = WeChatOAuthHelper.getInstance().asyncGetAccessToken(AUTH_TYPE_MSG);
        return m_lReqIdOfAsyncGetAToken;
    }

    /**
     * Builds loginAccount/wechat/ and loginAccount/QQ/ under the app files directory and creates
     * them when missing.
     */
    private void initAccountFolder() {
        ACCOUNT_WX_FILE_FOLDER = mContext.getFilesDir().getPath() + File.separator + "loginAccount" + File.separator
                + "wechat" + File.separator;
        ACCOUNT_QQ_FILE_FOLDER = mContext.getFilesDir().getPath() + File.separator + "loginAccount" + File.separator
                + "QQ" + File.separator;
        File wxAccountFolder = new File(ACCOUNT_WX_FILE_FOLDER);
        if (!wxAccountFolder.exists()) {
            wxAccountFolder.mkdirs();
        }
        File qqAccountFolder = new File(ACCOUNT_QQ_FILE_FOLDER);
        if (!qqAccountFolder.exists()) {
            qqAccountFolder.mkdirs();
        }
    }

    /**
     * QQ login is driven entirely by QQAuthHelper; results come back through mQQLoginListener.
     */
    public void loginQQ(Activity activity) {
        QQAuthHelper.getInstance().quickLogin(activity);
    }

    /**
     * Clears the recorded login open id and all stored WeChat token fields before asking for a new
     * token, so nothing from a previous account is reused.
     */
    public void loginWX() {
        deleteRecvMsgOpenIdOfLogin();
        deleteWechatAccessTokenInfo();

        m_lReqIdOfAsyncGetAToken = WeChatOAuthHelper.getInstance().asyncGetAccessToken(AUTH_TYPE_LOGIN);
    }

    /**
     * 用户主动logout
     */
    public void logout() {
        //清除微信的授权信息
        QRomLog.d(TAG, "logout");
        // WeChat authorisation in the helper is cleared before local preferences.
        WeChatOAuthHelper.getInstance().clearAccountInfo();

        // Wipes every preference key, including the first-login flag, so the next saveAccount runs
        // the first-login branch again.
        clearSPAccount();
        // The head image file is deleted on a separate thread; observers are told of the logout
        // without waiting for it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                FileUtils.deleteFile(getHeadImgPath());
            }
        }).start();
        // Unlike most notify loops here, an exception from one observer is not caught and stops
        // the remaining ones.
        synchronized (mAccountObservers) {
            for (IAccountObserver listener : mAccountObservers) {
                listener.onLogout();
            }
        }

    }

    /**
     * Stores a freshly logged-in account and brings the rest of the app in line. The sequence is:
     * refresh the whitelist, write type, id and token, re-init the app list DB, clear the expired
     * flag, reconnect the device, handle first login, then tell observers about the account.
     */
    public void saveAccount(int accountType, String accountId, String token) {
        // The whitelist is requested first so it is fresh for the new account.
        NotificationWupManager.getInstance().getWhiteList(); // 获取一下，确保列表是新的
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.putInt(SP_KEY_ACCOUNT_TYPE, accountType);
        editor.putString(SP_KEY_ACCOUNT_ID, accountId);
        editor.putString(SP_KEY_TOKEN, token);
        // Only a QQ login sets the nickname here, and only when getNickName returns non-null. A WeChat
        // nickname arrives through saveWXUserInfo.
        if (accountType == ACCOUNT_QQ) {
            String nick = QQAuthHelper.getInstance().getNickName(accountId);
            if (nick != null) {
                editor.putString(SP_KEY_NICK_NAME, nick);
            }
        }
        editor.commit();
        // Writes the same type key already committed above.
        setLoginAccountType(accountType);
        // Reinitialised after the new account is committed.
        AppListDB.getInstance(mContext).init();
        QRomLog.i(TAG,"onNewAccount, account id = " +  accountId + ", connectRemoteDeviceIfDisconnect");
        AccountUtil.setLoginAccountNotExpire();
        ConnectionStrategy.getInstance().connectRemoteDeviceIfDisconnect();
        // First-login work happens once per preference lifetime: stat report and
        // onFirstLoginSuccess, then the flag is cleared so later saves skip it until logout clears
        // preferences.
        if (isFirstLogin()) {
            asyncQStatLoginData(accountType);
            synchronized (mAccountObservers) {
                for (IAccountObserver listener : mAccountObservers) {
                    try {
                        listener.onFirstLoginSuccess(accountType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Set only after observers ran, so an observer that calls isFirstLogin still sees
            // true.
            setNotFirstLogin();
        }
        // Every save, first or not, ends with onAccountUpdate carrying the account id.
        synchronized (mAccountObservers) {
            for (IAccountObserver listener : mAccountObservers) {
                try {
                    listener.onAccountUpdate(accountId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * not support的情况
     */
    public void notifyWXRevMsgNotSupport() {
        // Observer exceptions are not caught here, so one failing observer stops the rest.
        synchronized (mAccountObservers) {
            for (IAccountObserver listener : mAccountObservers) {
                listener.onWXRevMsgNotSupport();
            }
        }
    }

    public void notifyWXAccountChanged() {
        synchronized (mAccountObservers) {
            for (IAccountObserver listener : mAccountObservers) {
                listener.onWXAccountChanged();
            }
        }
    }

    /**
     * Stat reporting is pushed onto the worker thread.
     */
    private void asyncQStatLoginData(int accountType) {
        Message msg = Message.obtain(mWorkHandler, MSG_ASYNC_STAT_LOGIN_TYPE, Integer.valueOf(accountType));
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Only WeChat and QQ report a counter; any other type reports nothing.
     */
    private void handleLoginQStatData(int accountType) {
        if (accountType == ACCOUNT_WX) {
            QStatExecutor.triggerUserActionCntByWifi("TWS_DM_WIFI_COUNT_22");
        } else if (accountType == ACCOUNT_QQ) {
            QStatExecutor.triggerUserActionCntByWifi("TWS_DM_WIFI_COUNT_23");
        }
    }

    /**
     * Stores the WeChat union id and nickname, the nickname source that saveAccount leaves out for
     * WeChat, then passes the full info to observers; the argument must not be null.
     */
    public void saveWXUserInfo(WeChatUserInfo weChatUserInfo) {
        String unionid = weChatUserInfo.unionid;
        String nickname = weChatUserInfo.nickName;
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.putString(SP_KEY_WX_UNION_ID, unionid);
        editor.putString(SP_KEY_NICK_NAME, nickname);
        editor.commit();
        synchronized (mAccountObservers) {
            for (IAccountObserver listener : mAccountObservers) {
                try {
                    listener.onWXGetUserInfoSuc(weChatUserInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Removes all keys in the account preferences, not only the login fields.
     */
    public void clearSPAccount() {
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Used by saveAccount after the main commit; it can also change the type on its own.
     */
    public void setLoginAccountType(int accountType) {
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.putInt(SP_KEY_ACCOUNT_TYPE, accountType);
        editor.commit();
    }

    /**
     * 未登录时返回AccountManager.ACCOUNT_LOGOUT
     */
    public int getLoginAccountType() {
        return mAccountSP.getInt(SP_KEY_ACCOUNT_TYPE, AccountManager.ACCOUNT_LOGOUT);
    }

    /**
     * Builds the account descriptor from preferences, or returns null when logged out. A WeChat
     * login carries the union id, and any other stored type is filled as QQ.
     */
    public RomAccountInfo getLoginAccountIdInfo() {
        int accountType = mAccountSP.getInt(SP_KEY_ACCOUNT_TYPE, ACCOUNT_LOGOUT);
        if (accountType == ACCOUNT_LOGOUT) {
            return null;
        }
        // Missing id or token come back as empty strings, not null.
        String accountId = mAccountSP.getString(SP_KEY_ACCOUNT_ID, "");
        String accountTicketValue = mAccountSP.getString(SP_KEY_TOKEN, "");
        RomAccountInfo romAccountInfo = new RomAccountInfo();
        romAccountInfo.setSAccount(accountId);
        romAccountInfo.setSAccountToken(accountTicketValue);
        // The numeric account and token type values are set as they stand; the QQ app id matches
        // the one given to QQAuthHelper.init.
        if (accountType == ACCOUNT_WX) {
            romAccountInfo.setERomAccountType(1);
            romAccountInfo.setSUnionId(mAccountSP.getString(SP_KEY_WX_UNION_ID, ""));
        } else {
            romAccountInfo.setITokenAppId(1600000642);
            romAccountInfo.setERomAccountType(0);
            romAccountInfo.setERomTokenType(0);
        }

        return romAccountInfo;
    }

    /**
     * Holds whichever nickname was saved last, from saveAccount for QQ or saveWXUserInfo for
     * WeChat; empty when none.
     */
    public String getNickName() {
        return mAccountSP.getString(SP_KEY_NICK_NAME, "");
    }

    /**
     * 用来校验登录态
     */
    public void saveRecvMsgOpenIdOfLogin(String openId) {
        // Read back by handleCopyWXAccountFileToSP to find the per-account token file.
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.putString(SP_KEY_WX_RECV_MSG_ID_OF_LOGIN, openId);
        editor.commit();
    }

    /**
     * Open id of the account actually receiving messages, stored apart from the login open id;
     * getNewRefreshTokenForMsg clears it.
     */
    public void saveRecvMsgOpenIdOfActual(String openId) {
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.putString(SP_KEY_WX_RECV_MSG_ID_OF_ACTUAL, openId);
        editor.commit();

    }

    /**
     * Clearing writes an empty string, which readers treat the same as absent.
     */
    public void deleteRecvMsgOpenIdOfActual() {
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.putString(SP_KEY_WX_RECV_MSG_ID_OF_ACTUAL, "");
        editor.commit();
    }

    public void deleteRecvMsgOpenIdOfLogin() {
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.putString(SP_KEY_WX_RECV_MSG_ID_OF_LOGIN, "");
        editor.commit();
    }

    public String getRecvMsgOpenIdOfLogin() {
        return mAccountSP.getString(SP_KEY_WX_RECV_MSG_ID_OF_LOGIN, "");
    }

    public String getRecvMsgOpenIdOfActual() {
        return mAccountSP.getString(SP_KEY_WX_RECV_MSG_ID_OF_ACTUAL, "");
    }

    /**
     * Cleared after the first successful saveAccount; only clearSPAccount brings the flag back.
     */
    public void setNotFirstLogin() {
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.putBoolean(SP_KEY_FIRST_LOGIN, false);
        editor.commit();
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public boolean isFirstLogin() {
        return mAccountSP.getBoolean(SP_KEY_FIRST_LOGIN, true);
    }

    /**
     * Set only by the message branch of notifyWXRTokenExpire.
     */
    private void setWXMsgRTokenExpire() {
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.putBoolean(SP_KEY_WX_MSG_RTOKEN_EXPIRE, true);
        editor.commit();
    }

    public void setWXMsgRTokenNotExpire() {
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.putBoolean(SP_KEY_WX_MSG_RTOKEN_EXPIRE, false);
        editor.commit();
    }

    /**
     * False unless the message refresh token was reported expired and not yet reset.
     */
    public boolean isWXMsgRTokenExpire() {
        return mAccountSP.getBoolean(SP_KEY_WX_MSG_RTOKEN_EXPIRE, false);
    }

    /**
     * Written only after a successful download, so this URL always matches the file last saved.
     */
    private void saveHeadImgUrl(String headImgUrl) {
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.putString(SP_KEY_HEADIMG_URL, headImgUrl);
        editor.commit();
    }

    public String getLastHeadImgUrl() {
        return mAccountSP.getString(SP_KEY_HEADIMG_URL, "");
    }

    /**
     * Called by whoever pushes the image to the watch; handleHeadImgUrlGet reads it to decide on a
     * repush.
     */
    public void savePushHeadImgToWatchResult(boolean suc) {
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.putBoolean(SP_KEY_PUSH_HEADIMG_TO_WATCH_SUC, suc);
        editor.commit();
    }

    /**
     * Defaults to false, so an image with no recorded push counts as not pushed.
     */
    private boolean getLastPushHeadImgToWatchResult() {
        return mAccountSP.getBoolean(SP_KEY_PUSH_HEADIMG_TO_WATCH_SUC, false);
    }

    /**
     * Called before each new download so an older success does not cover the new image.
     */
    public void resetLastPushHeadImgToWatchResult() {
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.putBoolean(SP_KEY_PUSH_HEADIMG_TO_WATCH_SUC, false);
        editor.commit();
    }

    /**
     * Fixed path, one image shared by QQ and WeChat logins.
     */
    public String getHeadImgPath() {
        return Const.ACCOUNT_HEAD_IMG_DIR + ACCOUNT_HEAD_IMG_FILE_NAME;
    }

    /**
     * Decodes on the calling thread; the result is null when the file is missing or cannot be
     * decoded.
     */
    public Bitmap getHeadImgBitmap() {
        return BitmapFactory.decodeFile(getHeadImgPath());
    }

    /**
     * The same instance given to WeChatOAuthHelper at construction.
     */
    public IWXAPI getWXApi() {
        return mWXApi;
    }

    /**
     * Duplicates, by equals, are refused, so an observer receives each event once even if
     * registered twice.
     */
    public void addAccountObserver(IAccountObserver observer) {
        synchronized (mAccountObservers) {
            if (mAccountObservers.contains(observer)) {
                QRomLog
                        .d(
                                TAG,
                                "addAccountObserver, mAccountObservers have this observer, do not add again! observer is = "
                                        + observer);
                return;
            }
            mAccountObservers.add(observer);
        }
    }

    /**
     * Removes by equals; removing an unknown observer does nothing.
     */
    public void removeAccountObserver(IAccountObserver observer) {
        synchronized (mAccountObservers) {
            mAccountObservers.remove(observer);
        }
    }

    /**
     * Same duplicate rule as addAccountObserver, applied to head-image observers.
     */
    public void addHeadimgObserver(IHeadimgObserver iHeadimgObserver) {
        synchronized (mHeadimgObservers) {
            if (mHeadimgObservers.contains(iHeadimgObserver)) {
                QRomLog.d(TAG,
                        "mHeadimgObservers have this observer, not need to add again! iHeadimgObserver is "
                                + iHeadimgObserver);
                return;
            }
            mHeadimgObservers.add(iHeadimgObserver);
        }
    }

    public void removeHeadimgObserver(IHeadimgObserver iHeadimgObserver) {
        synchronized (mHeadimgObservers) {
            mHeadimgObservers.remove(iHeadimgObserver);
        }
    }

    /**
     * Stores token data from WeChatOAuthHelper's info object; the scope array is joined with
     * commas so getWeChatAccessTokenInfo can split it back.
     */
    public void saveWeChatAccessTokenInfo(WeChatAccessTokenInfo oInfo) {
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.putString(SP_WX_KEY_ATOKEN, oInfo.accessToken());
        editor.putInt(SP_WX_KEY_EXPIRE_IN, oInfo.expireIn());
        editor.putString(SP_WX_KEY_RTOKEN, oInfo.refreshToken());
        editor.putString(SP_WX_KEY_OPENID, oInfo.openId());

        // A null scope array is stored as an empty string, which reads back as a single empty
        // scope.
        String strScope = "";
        String[] strScopeArray = oInfo.arrOfScope();
        if (strScopeArray != null) {
            StringBuffer strScopeBuffer = new StringBuffer();
            // Commas go between entries only, for example a and b become a,b with no trailing
            // comma.
            for (int i = 0; i < strScopeArray.length; i++) {
                if (i != strScopeArray.length - 1) {
                    strScopeBuffer.append(strScopeArray[i] + ",");
                } else {
                    strScopeBuffer.append(strScopeArray[i]);
                }
            }
            strScope = strScopeBuffer.toString();
        } else {
            QRomLog.e(TAG, "strScopeArray is null");
        }
        editor.putString(SP_WX_KEY_ARR_SCOPE, strScope);
        editor.commit();
    }

    /**
     * Used only for the file migration, where the scope already arrives as one string and is
     * stored unchanged.
     */
    private void saveWeChatAccessTokenInfo(String accessToken, int expireIn, String refreshToken, String openId,
            String strScope) {
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.putString(SP_WX_KEY_ATOKEN, accessToken);
        editor.putInt(SP_WX_KEY_EXPIRE_IN, expireIn);
        editor.putString(SP_WX_KEY_RTOKEN, refreshToken);
        editor.putString(SP_WX_KEY_OPENID, openId);
        editor.putString(SP_WX_KEY_ARR_SCOPE, strScope);
        editor.commit();
    }

    /**
     * Rebuilds the token info from preferences. An empty open id means none is stored and gives
     * null. Expiry reads as -1 when never written.
     */
    public WeChatAccessTokenInfo getWeChatAccessTokenInfo() {
        String accessToken = mAccountSP.getString(SP_WX_KEY_ATOKEN, "");
        int expireIn = mAccountSP.getInt(SP_WX_KEY_EXPIRE_IN, -1);
        String refreshToken = mAccountSP.getString(SP_WX_KEY_RTOKEN, "");
        String openId = mAccountSP.getString(SP_WX_KEY_OPENID, "");
        String scope = mAccountSP.getString(SP_WX_KEY_ARR_SCOPE, "");
        // Checked after reading so the token fields are only used when an account is recorded.
        if (TextUtils.isEmpty(openId)) {
            QRomLog.d(TAG, "getWeChatAccessTokenInfo, open id is empty, return null");
            return null;
        }
        // An empty stored scope splits into one empty string, not an empty array.
        WeChatAccessTokenInfo weChatAccessTokenInfo = new WeChatAccessTokenInfo(accessToken, expireIn, refreshToken,
                openId, scope.split(","));
        return weChatAccessTokenInfo;
    }

    /**
     * Overwrites each token field instead of removing it, so getWeChatAccessTokenInfo then returns
     * null because the open id is empty.
     */
    public void deleteWechatAccessTokenInfo() {
        SharedPreferences.Editor editor = mAccountSP.edit();
        editor.putString(SP_WX_KEY_ATOKEN, "");
        // After a delete the expiry reads as 0, while an account that never stored one reads -1.
        editor.putInt(SP_WX_KEY_EXPIRE_IN, 0);
        editor.putString(SP_WX_KEY_RTOKEN, "");
        editor.putString(SP_WX_KEY_OPENID, "");
        editor.putString(SP_WX_KEY_ARR_SCOPE, "");
        editor.commit();
    }
}
