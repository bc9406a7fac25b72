/*
 * Routes commands from a connected device to WeChat helpers that send messages, receive messages
 * and fetch head icons, and sets up the phone's link to the WeChat open SDK. A lazily created
 * singleton builds the receive logic in its constructor. The sender, the head-icon fetcher and the
 * SDK handle stay null until init() runs. init() also registers a broadcast receiver for WeChat
 * app refreshes and starts notification-based message capture. When the SDK switch is on, init()
 * queues a background task that registers the app with WeChat and then prepares the receive logic.
 * doCommand dispatches each command number to a small wrapper that logs and returns when its
 * helper is missing.
 */
package com.tencent.tws.phoneside.business;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tws.devicemanager.WeChatMsgRecvLogic;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.ICommandHandler;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.phoneside.storage.AppListDB;
import com.tencent.tws.phoneside.wechat.WechatSDKSwitcherRetriever;
import com.tencent.tws.phoneside.wechat.WechatSDKSwitcherSyncer;

import qrom.component.log.QRomLog;
import qrom.component.statistic.QStatExecutor;

public class WeChatApiModule implements ICommandHandler {
    private static final String TAG = "WECHAT.PHONE_DM." + WeChatApiModule.class.getSimpleName();

    public final static String WECHAT_MSG_FROM_WECHAT_SDK = "com.tencent.mm.plugin.openapi.Intent.ACTION_NOTIFY_MSG";
    public final static String CATEGORY_FOR_WECHAT_SDK = "com.tencent.mm.category.com.tencent.tws.gdevicemanager";
    
    public static final String WECHAT_MSG_FROM_NOTIFICATION = "com.tencent.tws.notification.wechat";
    
    // 通知栏刷新微信联系人相关的头像图标
    public static final String WECHAT_NOTIFICATION_ICON_SYNC = "Action.tws.WechatNotificationIconSync";

    
    // 通知栏获得了新的微信消息
    public static final String TAG_WECHAT_MSG_NOTIFICATION = "NOTIFICATION_WECHAT_MSG";
    
    /**
     * Volatile is needed for the double-checked locking below, so a thread that skips the lock
     * never sees a partly constructed instance.
     */
    private static volatile WeChatApiModule g_instance = null;
    private static Object g_instance_lock = new Object();
    
    public static WeChatApiModule getInstance() 
    {
        // The first check avoids taking the lock on every call. The second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (null == g_instance) 
        {
            synchronized(g_instance_lock) 
            {
                if (g_instance == null) {
                    g_instance = new WeChatApiModule();
                }
            }
        }
        return g_instance;
    }
    
    private WeChatApiModule() 
    {
        // The receive logic is built here rather than in init(), so the listener setters and the
        // refresh-token methods work before init() has run.
        m_oMsgRecvLogic = new WeChatMsgRecvLogic(WeChatAppInfo.getAppID(GlobalObj.g_appContext));
    }
    
    private WeChatMsgSender m_oMsgSender;
    public WeChatMsgRecvLogic m_oMsgRecvLogic;
    private WeChatGetHeadIcon m_oMsgGetHeadIcon;
    private IWXAPI m_oApi;

    
    @SuppressLint("NewApi")
    public void init()
    {
        // regToWx dereferences this handle on a worker thread, so registerRecvMsgToWechat is only
        // valid after init() has stored it.
        m_oApi = AccountManager.getInstance().getWXApi();
        m_oMsgSender = new WeChatMsgSender();
        m_oMsgGetHeadIcon = new WeChatGetHeadIcon(WeChatAppInfo.getAppID(GlobalObj.g_appContext));
        
        registRefreshWXAppReceiver();
        m_oMsgRecvLogic.registWechatMsgFromNotification();
    
        // Only the singleton's creation is wanted here; the returned syncer is discarded.
        WechatSDKSwitcherSyncer.getInstance();
        if (WechatSDKSwitcherRetriever.getInstance().isWechatSDKEnable()) {
            QRomLog.d(TAG, "init(), wechat SDK is enable");
            // No token info exists at startup, so null is passed through to prepareToRecvMsg
            // together with the message auth type.
            registerRecvMsgToWechat(null, AccountManager.AUTH_TYPE_MSG);
        }
    }

    /**
     * The work runs on the shared WeChat logic pool instead of AsyncTask's default serial
     * executor, so the caller returns at once. The boolean from initToUseWeChat is dropped, so a
     * failed registration shows up only in the log.
     */
    public void registerRecvMsgToWechat(final WeChatAccessTokenInfo oInfo, final int authType) {
        AsyncTask<Void, Void, Void> oTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                initToUseWeChat(oInfo, authType);
                return null;
            }
            
        };
        
        oTask.executeOnExecutor(WeChatLogicExcutorPool.getThreadPool());
    }
    
    public final static String ACTION_REFRESH_WXAPP = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP";
    private RefreshWXAppReceiver refreshWXAppReceiver;
    private void registRefreshWXAppReceiver() 
    {
        refreshWXAppReceiver = new RefreshWXAppReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH_WXAPP);
        // Registered on the application context, so the receiver lives as long as the process
        // rather than as long as any one component.
        GlobalObj.g_appContext.registerReceiver(refreshWXAppReceiver, filter);
    }


    private class RefreshWXAppReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, final Intent intent) {
            // The filter above admits only this action, and the check keeps the handler limited to
            // it.
            if (intent.getAction().equals(ACTION_REFRESH_WXAPP)) {

                boolean isWXOpenNotify = AppListDB.getInstance(context).isOpenNotify("com.tencent.mm");
                QRomLog.i(TAG, "isWXOpenNotify : " + isWXOpenNotify);

                m_oMsgRecvLogic.handleRefreshWXApp();

            }
        }

    }

    
    @Override
    public boolean doCommand(TwsMsg oMsg, Device oDeviceFrom) 
    {
        // Commands 4 and 6 register and unregister receiving, 7 and 19 send text and voice, 26
        // fetches the current account, 21 fetches a head icon and 25 marks messages read. Any
        // other number falls through with no action.
        switch(oMsg.cmd()) 
        {
            case 4:            // 注册 接收消息
                regRecvMsg(oMsg, oDeviceFrom);
                break;
                
            case 6:          // 取消注册 接收消息
                unRegRecvMsg(oMsg, oDeviceFrom);
                break;
                
            case 7:            // 发送文本消息
                sendTextMsg(oMsg, oDeviceFrom);
                break;

            case 19:
                sendVoiceMsg(oMsg, oDeviceFrom);
                break;
            case 26: // 获取手机中的所有好友、群列表
                getCurrentAccount(oMsg, oDeviceFrom);
                break;
            case 21:
                getHeadIcon(oMsg, oDeviceFrom);
                break;
            case 25:
                msgSetReaded(oMsg, oDeviceFrom);
                break;

        }
        // True is returned for every command, including unknown numbers, so the caller always
        // treats the message as handled.
        return true;
    }

    private void getCurrentAccount(TwsMsg oMsg, Device oDeviceFrom)
    {
        // The assert only fires when assertions are enabled. Otherwise the null check below logs
        // the problem and drops the command.
        assert (m_oMsgRecvLogic != null);
        if (m_oMsgRecvLogic == null) {
            QRomLog.e(TAG, "getCurrentAccount, m_oMsgRecvLogic is null");
            return;
        }
        m_oMsgRecvLogic.getCurrentAccount(oMsg, oDeviceFrom);
    }


    private void msgSetReaded(TwsMsg oMsg, Device oDeviceFrom) {
        assert (m_oMsgRecvLogic != null);
        if (m_oMsgRecvLogic == null) {
            QRomLog.e(TAG, "msgSetReaded, m_oMsgRecvLogic is null");
            return;
        }
        m_oMsgRecvLogic.msgSetReaded(oMsg, oDeviceFrom);

    }

    private void getHeadIcon(TwsMsg oMsg, Device oDeviceFrom) {
        assert (m_oMsgGetHeadIcon != null);
        if (m_oMsgGetHeadIcon == null) {
            QRomLog.e(TAG, "getHeadIcon, m_oMsgGetHeadIcon is null");
            return;
        }
        m_oMsgGetHeadIcon.getHeadIcon(oMsg, oDeviceFrom);
    }

    private void sendTextMsg(TwsMsg oMsg, Device oDeviceFrom) 
    {
        // The statistic is counted before the null check, so a text command that arrives before
        // init() is still counted even though nothing is sent.
        QStatExecutor.triggerUserActionCntByWifi("TWS_DM_WIFI_COUNT_27");
        assert (m_oMsgSender != null);
        if (m_oMsgSender == null) {
            QRomLog.e(TAG, "sendTextMsg, m_oMsgSender is null");
            return;
        }
        m_oMsgSender.sendTextMsg(oMsg, oDeviceFrom);
    }

    /**
     * Public and reachable from outside the command path. If init() has not run, it only logs and
     * returns.
     */
    public void sendHealthDataMsg() {
        assert (m_oMsgSender != null);
        if (m_oMsgSender == null) {
            QRomLog.e(TAG, "sendTextMsg, m_oMsgSender is null");
            return;
        }
        m_oMsgSender.sendHealthDataMsg();
    }

    
    private void sendVoiceMsg(TwsMsg oMsg, Device oDeviceFrom) 
    {
        // Voice sends increment the same counter key as text sends, so the statistic cannot tell
        // the two apart.
        QStatExecutor.triggerUserActionCntByWifi("TWS_DM_WIFI_COUNT_27");
        assert (m_oMsgSender != null);
        if (m_oMsgSender == null) {
            QRomLog.e(TAG, "sendVoiceMsg, m_oMsgSender is null");
            return;
        }
        m_oMsgSender.sendVoiceMsg(oMsg, oDeviceFrom);
    }
    
    private void unRegRecvMsg(TwsMsg oMsg, Device oDeviceFrom) {
        assert (m_oMsgRecvLogic != null);
        if (m_oMsgRecvLogic == null) {
            QRomLog.e(TAG, "unRegRecvMsg, m_oMsgRecvLogic is null");
            return;
        }
        m_oMsgRecvLogic.unRegRecvMsg(oMsg, oDeviceFrom);
    }
    
    private void regRecvMsg(TwsMsg oMsg, Device oDeviceFrom) {
        assert (m_oMsgRecvLogic != null);
        if (m_oMsgRecvLogic == null) {
            QRomLog.e(TAG, "regRecvMsg, m_oMsgRecvLogic is null");
            return;
        }
        m_oMsgRecvLogic.regRecvMsg(oMsg, oDeviceFrom);
    }
    // ///////////////////////////// 上边是 WECHAT提供的服务 ///////////////////////////////
    // ///////////////////////////// 下边是 对外提供的业务功能 ///////////////////////////////
    
    private boolean initToUseWeChat(WeChatAccessTokenInfo oInfo, int authType) 
    {
        // Registration with WeChat must succeed before the receive logic is prepared. If
        // registerApp returns false, prepareToRecvMsg is skipped and false is returned.
        boolean bRet = false;
        
        bRet = regToWx();
        if (!bRet) {
            QRomLog.e(TAG, "fail to regToWx");
            return bRet;
        }
        
        QRomLog.d(TAG, "initToUseWeChat(), m_oMsgRecvLogic.prepareToRecvMsg()");
        m_oMsgRecvLogic.prepareToRecvMsg(oInfo, authType);
        
        bRet = true;
        return bRet;
    }
    
    /**
     * 微信提前提醒Refresh Token过期
     */
    public void advanceRemindGetNewRefreshToken() {
        // No null guard is needed because the receive logic is assigned in the constructor.
        m_oMsgRecvLogic.advanceRemindGetNewRefreshToken();
    }
    
    public void setAdvaceRemindGetNewRefreshTokenListener(WeChatMsgRecvLogic.AdvanceRemindGetNewRTokenListener advanceRemindGetNewRefreshTokenListener) {
        m_oMsgRecvLogic.setAdvaceRemindGetNewRefreshTokenListener(advanceRemindGetNewRefreshTokenListener);
    }
    
    /**
     * 设置 微信提醒功能 相关的 授权信息
     */
    public void setSaveLoginAccessTokenInfoListener(WeChatMsgRecvLogic.RecvMsgOpenIdListener saveLoginAccessTokenInfoListener) {
        m_oMsgRecvLogic.setSaveLoginAccessTokenInfoListener(saveLoginAccessTokenInfoListener);
    }

    /**
     * 将手机上的应用注册到微信客户端
     */
    private boolean regToWx()
    {
        // Uses the same app ID that the constructor and init() pass to the receive logic and the
        // head-icon fetcher, so all three work against one WeChat registration.
        return m_oApi.registerApp(WeChatAppInfo.getAppID(GlobalObj.g_appContext));
    }
}
