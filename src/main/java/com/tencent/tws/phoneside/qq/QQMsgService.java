/*
 * Receives started-service intents and dispatches each one, by its action string, to the QQ
 * message managers. QQWatchCallbackHandler builds most of these intents from watch commands using
 * the KEY_ extra names declared here, and other senders deliver QQ events such as new messages,
 * read notices, send results and login changes. Most actions go to a lazily fetched QQMsgManager;
 * media-file results go to QQMediaMsgManager. Re-registration after login may be delayed through a
 * Handler. Every path ends by returning the superclass result.
 */
package com.tencent.tws.phoneside.qq;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.tencent.tws.phoneside.stat.StatKeyCode;
import com.tencent.tws.phoneside.storage.NotifyDatabaseUtil;
import com.tencent.tws.proto.QQMessageItem;
import com.tencent.tws.qq.QQList;

import java.io.Serializable;

import qrom.component.log.QRomLog;
import qrom.component.statistic.QStatExecutor;

public class QQMsgService extends Service {

    private static final String TAG = "QQ.PHONE_DM.QQMsgService";

    //收到QQ的消息
    public static final String ACTION_NEW_MSG = "action_new_msg";

    //手表给手机发消息，  手机发消息
    public static final String ACTION_SEND_NEW_MSG = "action_send_text_msg";

    //获取QQ头像
    public static final String ACTION_GET_FACE = "action_get_face";

    //发送给手机设置此消息为已读
    public static final String ACTION_SET_MSG_READ = "action_set_msg_read";

    //手机进入某个AIO
    public static final String ACTION_OPEN_AIO = "action_open_aio";

    //屏蔽某个人的消息
    public static final String ACTION_BLOCK_UIN = "action_block_uin";

    //屏蔽QQ消息，在手机设置
    public static final String ACTION_BLOCK_QQ_NOTIFICATION = "action_block_qq_notification";

    //QQ端消息已读，发给手表，消息已读
    public static final String ACTION_QQ_MSG_READED_NOTIFY = "action_qq_msg_readed_notify";

    //QQ发送消息结果
    public static final String ACTION_QQ_MSG_SENDED_NOTIFY = "action_qq_msg_sended_notify";

    //QQ发送音频文件/照片结束
    public static final String ACTION_QQ_MEDIA_FILE_CREATED_FINISHED = "action_qq_media_file_created_finished";

    //QQ账号退出登录
    public static final String ACTION_QQ_ACCOUNT_LOGOUT = "action_qq_account_logout";

    //手机QQ登录成功
    public static final String ACTION_QQ_ACCOUNT_LOGIN = "action_qq_account_login";


    /**
     * Extra names shared with the intent builders; renaming one here without changing the writer
     * side makes the matching getXxxExtra call fall back to its default.
     */
    public static final String KEY_REQ_ID = "req_id";
    public static final String KEY_UIN = "uin";
    public static final String KEY_UIN_TYPE = "uin_type";
    public static final String KEY_SUMMARY = "summary";
    public static final String KEY_UNREAD_COUNT = "unread_count";
    public static final String KEY_MSG_ID = "msg_id";
    public static final String KEY_MEDIA_STATUS = "media_status";
    public static final String KEY_MEDIA_PATH = "media_path";
    public static final String KEY_RESULT = "result";
    public static final String KEY_IS_BLOCK = "is_block";
    public static final String KEY_IS_REG_IMMEDIATE = "is_reg_immediate";

    /**
     * Fetched on the first intent that has an action and kept for later ones, so every branch
     * below can use it without a null check.
     */
    private QQMsgManager mQqMgr;
    /**
     * Only fetched when a media-file-finished intent arrives; other actions never touch it.
     */
    private QQMediaMsgManager mQQMediaMgr;
    /**
     * Created with the looper of the thread that builds the service, so the delayed login
     * registration runs there.
     */
    private Handler mHandler = new Handler();
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is used only through startService.
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        QRomLog.d(TAG + ".onStartCommand()", "into onStartCommand()");
        // A null intent skips all handling and only returns the default start result.
        if (intent != null) {
            String action = intent.getAction();
            // An intent with no action returns before the manager is fetched.
            if (action == null) {
                return super.onStartCommand(intent, flags, startId);
            }

            if (mQqMgr == null) {
                mQqMgr = QQMsgManager.getInstance(this);
            }

            QRomLog.d(TAG + ".onStartCommand()", "action:" + action);


            //收到QQ新信息
            if (action.equals(ACTION_NEW_MSG)) {
                String uin = intent.getStringExtra(KEY_UIN);
                // A missing uin type or unread count reads as 0; a missing uin reads as null and
                // is passed on unchanged.
                int uinType = intent.getIntExtra(KEY_UIN_TYPE, 0);
                int unreadCount = intent.getIntExtra(KEY_UNREAD_COUNT, 0);
                mQqMgr.handleNewMsg(uin, uinType, unreadCount);
            }

            //发给手机QQ文本消息
            else if (action.equals(ACTION_SEND_NEW_MSG)) {
                //统计用户发消息数
                QStatExecutor.triggerUserActionCntByWifi(StatKeyCode.TWS_DM_WIFI_SEND_QQ_MSG);

                // The key "qq_msg" must match the one written by
                // QQWatchCallbackHandler.handleSendMsg.
                Object obj = intent.getSerializableExtra("qq_msg");
                if (obj != null && obj instanceof Serializable) {
                    QQMessageItem msgItem = (QQMessageItem) obj;
                    if (msgItem != null) {
                        mQqMgr.sendQQMessage(msgItem);
                    }
                } else {
                    QRomLog.e(TAG + ".onStartCommand() " + ACTION_SEND_NEW_MSG, "QQMessageItem is empty");
                }
            }

            //获取好友的头像
            else if (QQMsgService.ACTION_GET_FACE.equals(action)) {
                QQList list = null;
                // QQWatchCallbackHandler.handleGetFace wraps the requested items in a QQList under
                // this key; the request id beside it defaults to 0 when absent.
                Object obj = intent.getSerializableExtra("qq_msg_list");
                if (obj != null) {
                    list = (QQList) obj;
                    long reqId = intent.getLongExtra(KEY_REQ_ID, 0);
                    if (list != null && list.items != null) {
                        mQqMgr.sendQQFaceToWatch(list.items, reqId);
                    }
                } else {
                    QRomLog.d(TAG  + ".onStartCommand() " + QQMsgService.ACTION_GET_FACE, "QQList is null");
                }

            }

            //设置消息已读
            else if (QQMsgService.ACTION_SET_MSG_READ.equals(action)) {
                String uin = intent.getStringExtra(KEY_UIN);
                int uinType = intent.getIntExtra(KEY_UIN_TYPE, 0);
                // The message id may be null when the extra is missing; it is forwarded as is.
                String msgId = intent.getStringExtra(KEY_MSG_ID);
                mQqMgr.setQQMsgReaded(uin, uinType, msgId);
            }

            //打开对应的AIO
            else if (QQMsgService.ACTION_OPEN_AIO.equals(action)) {
                String uin = intent.getStringExtra(KEY_UIN);
                int uinType = intent.getIntExtra(KEY_UIN_TYPE, 0);
                mQqMgr.openAIO(uin, uinType);
            }

            //QQ已读消息通知给手表
            else if (ACTION_QQ_MSG_READED_NOTIFY.equals(action)) {
                String uin = intent.getStringExtra(KEY_UIN);
                int uinType = intent.getIntExtra(KEY_UIN_TYPE, 0);
                mQqMgr.qqMsgReadNotify(uin, uinType);
            }

            //发送语音或图片的消息文件
            else if (ACTION_QQ_MEDIA_FILE_CREATED_FINISHED.equals(action)) {
                // A missing status reads as 0 and is passed to the media manager together with the
                // message id and path.
                int mediaStatus = intent.getIntExtra(KEY_MEDIA_STATUS, 0);
                String msgId = intent.getStringExtra(KEY_MSG_ID);
                String mediaPath = intent.getStringExtra(KEY_MEDIA_PATH);
                if (mQQMediaMgr == null) {
                    mQQMediaMgr = QQMediaMsgManager.getInstance(this);
                }
                mQQMediaMgr.sendMediaMsgFile(msgId, mediaStatus, mediaPath);
            }

            //屏蔽或取消屏蔽某个人的消息
            else if (ACTION_BLOCK_UIN.equals(action)) {
                String uin = intent.getStringExtra(KEY_UIN);
                // A missing flag defaults to 1, so a request without it blocks the uin; 0
                // unblocks, and any other value, for example 2, does nothing.
                int isBlock = intent.getIntExtra(KEY_IS_BLOCK, 1);
                QRomLog.d(TAG + ".onStartCommand() " + ACTION_BLOCK_UIN, "uin:" + uin + "|isBlock:" + isBlock);
                if (isBlock == 1) {
                    mQqMgr.insertBlockUin(uin);
                } else if (isBlock == 0) {
                    mQqMgr.deleteBlockUin(uin);
                }
            }

            //屏蔽所有的QQ通知
            else if (ACTION_BLOCK_QQ_NOTIFICATION.equals(action)) {
                // Passing false turns the QQ registration off; the login branch below passes true
                // to turn it back on.
                mQqMgr.notifyQQApi(false);
            }

            //QQ发送信息结果
            else if (ACTION_QQ_MSG_SENDED_NOTIFY.equals(action)) {
                // A missing result reads as 0; a null or empty message id is logged and dropped
                // instead of being reported.
                int result = intent.getIntExtra(KEY_RESULT,0);
                String msgId = intent.getStringExtra(KEY_MSG_ID);
                if(msgId != null && !msgId.equals("")){
                    mQqMgr.qqMsgSendedNofity(result,msgId);
                }else{
                    QRomLog.e(TAG + ".onStartCommand", "msgId is error");
                }
            }

            //退QQ登录
            else if (ACTION_QQ_ACCOUNT_LOGOUT.equals(action)) {
                // Logout stores the fixed string "empty_uin" as the current uin, which differs
                // from the "" that UinDao returns when nothing has been stored.
                mQqMgr.changeCurrentUin("empty_uin");
            }

            //手机QQ登录成功，推送开关打开时重新注册QQ接口
            else if (ACTION_QQ_ACCOUNT_LOGIN.equals(action)) {
                // The push switch stored for the QQ package decides everything here; when it is
                // off, login does not re-register.
                boolean pushStatus = NotifyDatabaseUtil.querySwitch("com.tencent.mobileqq");
                if (pushStatus) {
                    Log.d(TAG + ".onStartCommand() " + ACTION_QQ_ACCOUNT_LOGIN, "QQ is isOpenPush");

                    // Registration runs once at once; the flag below then decides whether a second
                    // call follows straight away or 10 s later.
                    QQMsgManager.getInstance(QQMsgService.this).notifyQQApi(true);
                    boolean isRegImmediaate = intent.getBooleanExtra(KEY_IS_REG_IMMEDIATE,false);
                    if(isRegImmediaate){
                        QQMsgManager.getInstance(QQMsgService.this).notifyQQApi(true);
                    }else{
                        // With is_reg_immediate false or absent, the second registration is posted
                        // 10 * 1000 = 10000 ms later on mHandler.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG + ".onStartCommand() " + ACTION_QQ_ACCOUNT_LOGIN, "delay notifyQQApi");
                                QQMsgManager.getInstance(QQMsgService.this).notifyQQApi(true);
                            }
                        },10 * 1000);
                    }
                    
                } else {
                    Log.d(TAG + ".onStartCommand() " + ACTION_QQ_ACCOUNT_LOGIN, "QQ not OpenPush");
                }
            }
        }
        // Every path that handles an action still returns the superclass start result.
        return super.onStartCommand(intent, flags, startId);
    }
}
