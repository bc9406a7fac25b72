/*
 * Connects the mobile QQ client's open API with a connected watch. Incoming QQ messages are
 * fetched, filtered, stored and sent in batches of QQMessageItem through MsgSender. Watch requests
 * such as sending a reply, marking a chat read, opening a chat or blocking a contact are carried
 * out through MobileQQApi and answered with command replies. The single instance from getInstance
 * owns three lazily loaded lists (blocked uins, stored message ids, known contact uins) that
 * mirror the DAOs; each list is appended only after a successful insert. Registering with QQ
 * depends on a stored session id and current uin, and a -18 result sets off, in order, a uin
 * exchange, DAO rewrites, cache resets and watch notices.
 */
package com.tencent.tws.phoneside.qq;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.tencent.mobileqq.openapi.sdk.ApiConstants;
import com.tencent.mobileqq.openapi.sdk.MessageItem;
import com.tencent.mobileqq.openapi.sdk.MobileQQApi;
import com.tencent.mobileqq.openapi.sdk.QQResult;
import com.tencent.mobileqq.openapi.sdk.QQStringResult;
import com.tencent.tws.filetransfermanager.FileTransferManager;
import com.tencent.tws.filetransfermanager.listener.FileTransferListener;
import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.phoneside.notification.management.status.NotificationPrivacyStatus;
import com.tencent.tws.phoneside.stat.StatKeyCode;
import com.tencent.tws.phoneside.storage.AppListDB;
import com.tencent.tws.phoneside.storage.NotifyDatabaseUtil;
import com.tencent.tws.phoneside.utils.MD5Util;
import com.tencent.tws.proto.GetQQFaceRes;
import com.tencent.tws.proto.PayCodeMsg;
import com.tencent.tws.proto.QQChangeCurrentUin;
import com.tencent.tws.proto.QQExchangeUinsReq;
import com.tencent.tws.proto.QQMessageItem;
import com.tencent.tws.proto.QQMessageItemReq;
import com.tencent.tws.proto.QQOpenAioRsp;
import com.tencent.tws.proto.SendQQMessageRes;
import com.tencent.tws.proto.SetQQMsgReaded;
import com.tencent.tws.proto.SetQQMsgSender;
import com.tencent.tws.util.FileUtils;
import com.tencent.tws.util.SeqGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import qrom.component.log.QRomLog;
import qrom.component.statistic.QStatExecutor;

/** 
 *  通过QQApi进行QQ消息收发和屏蔽列表及联系人相关的管理
 *  1、注册BL广播，根据设备连接状态注册或注销QQ消息服务
 *  2、注册消息广播，带有“com.tencent.tws.gdevicemanager.qq_service”权限。
 *  3、构造QQ信息通过消息通道发送到手环端
 **/
public class QQMsgManager {
    private static final String TAG = "QQ.PHONE_DM.QQMsgManager";
    /**
     * Kept from the first getInstance call and used for receiver registration, DAO lookups and
     * starting QQ.
     */
    private Context mContext; 
    private MobileQQApi mQqApi; 
    private BlockListDao mBlockDao; 
    private QQMsgDao mMsgDao;
    private QQContactDao mContactDao; 
    /**
     * Built on the first registerBlBroadcast call and reused by every later call.
     */
    private IntentFilter mFilter = null;
    
    public static final String QQ_BROADCAST_PERMISSION = "com.tencent.tws.gdevicemanager.qq_service";
    
    /**
     * Holds the one instance returned by getInstance; nothing in this class resets it.
     */
    private static QQMsgManager sInstance = null;
    
    /**
     * 等待语音下载完成后再发送到手环端的消息
     */
    public static Vector<QQMessageItem> mCacheMsgList = null;
    
    /**
     * One listener is shared by every face transfer. It finds the contacts belonging to a transfer
     * through mFaceTask, using the request id.
     */
    private FileTransferListenerImpl mFileTransferListenerImpl = new FileTransferListenerImpl();
    /**<请求id，正在传输头像的联系人列表>***/
    private static HashMap<Long, ArrayList<QQContactModel>> mFaceTask;

    
    /**
     * Creates the instance on the first call only, so a context passed on a later call is ignored
     * and the first one stays in use.
     */
    public static QQMsgManager getInstance(Context context) {
        if ( sInstance == null ) {
            sInstance = new QQMsgManager(context);
        }
        
        return sInstance;
    }
    
    /**
     * Only builds the DAOs and the API handle. No broadcast receiver is registered and no QQ
     * registration happens until registerBlBroadcast or notifyQQApi is called.
     */
    private QQMsgManager(Context context) {
        mContext = context;
        mMsgDao = QQMsgDao.getInstance(context);
        mContactDao = new QQContactDao(context);
        mQqApi = MobileQQApi.getInstance(context);
        mBlockDao = new BlockListDao(context);
    }
    
    /**
     * Listens for DevMgr's connect, active and passive disconnect and connect-fail actions, which
     * mReceiver turns into QQ receiver registration or unregistration. The filter also includes
     * the download-complete action.
     */
    public void registerBlBroadcast() {
        QRomLog.d(TAG + ".registerBlBroadcast()", "into registerBlBroadcast");
        if ( mFilter == null ) {
            mFilter = new IntentFilter();
            mFilter.addAction(DevMgr.ACTION_CONNECTED);
            mFilter.addAction(DevMgr.ACTION_ACTIVE_DISCONNECTED);
            mFilter.addAction(DevMgr.ACTION_CONNECT_FAIL);
            mFilter.addAction(DevMgr.ACTION_PASSIVE_DISCONNECTED);
            mFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        }
        
        mContext.registerReceiver(mReceiver, mFilter);
    }
    
    /**
     * Any exception from unregisterReceiver is swallowed. Calling this when the receiver was never
     * registered, which makes Android throw IllegalArgumentException, therefore has no effect.
     */
    public void unregisterBlBroadcast() {
        try{
            if ( mReceiver != null ) {
                mContext.unregisterReceiver(mReceiver);
            }
        } catch ( Exception e ) {
            
        }
    }

    /**
     * 说明：扩展类型的消息且昵称为“9987”时，视为好友验证消息，不推送到手环端
     * */
    private boolean isFriendRequest(String nickName, int msgType) {
        String FRIEND_REQUEST = "9987";
        boolean isFriendRequest = false;
        // Both conditions must hold: the message type value and an exact nickname match. The
        // nickname checked is the one getOrUpdateNickName resolved for the conversation.
        if (msgType == 1073741824 && nickName.equals(FRIEND_REQUEST)) {
            isFriendRequest = true;
        }
        return isFriendRequest;
    }
    
    /**
     * 条件：先查询本地联系人，如果本地没有该联系人或者昵称获取时间超过1440000毫秒，这时候需要发送到QQ获取 否则直接从本地取DB即可
     */
    public String getOrUpdateNickName(boolean hasDuplicateContact,String uin, int uinType) {
        // When QQ gives a null result, an empty string is returned, so the query paths never
        // return null. In the fresh-cache branch, the stored nickname is returned as it is.
        String nickname = "";
        // The caller passes whether the contact uin is already in the contact cache. Only in that
        // case is the local row consulted.
        if ( hasDuplicateContact) {
            QQContactModel model = mContactDao.getContactByUin(uin);
            // A cache hit with no matching row falls through to a plain QQ query and writes
            // nothing.
            if (model!= null) {
                long lastTime = model.lastGetNicknameTime;
                // The age limit is 1,440,000 ms, which is 24 minutes. Example: a nickname fetched
                // 30 minutes ago gives a difference of 1,800,000, so QQ is asked again and the row
                // is updated. One fetched 10 minutes ago (600,000) is served from the database. A
                // lastGetNicknameTime of 0 is always stale.
                if ( ( System.currentTimeMillis() - lastTime ) > 1440000 ) {
                    QRomLog.d(TAG + ".getOrUpdateNickName()", "check nickname logic");
                    QQStringResult nicknameResult = mQqApi.getNickName(uin, uinType);
                    nickname = nicknameResult != null ? nicknameResult.rsString : "";
                    //更新nickname
                    mContactDao.updateContactInfo(uin, nickname,"", "");
                } else {
                    nickname = model.nickname;
                }
            } else {
                // For an unknown contact, the nickname is fetched but not stored here;
                // handleNewMsg inserts the contact row with it afterwards.
                QQStringResult nicknameResult = mQqApi.getNickName(uin, uinType);
                nickname = nicknameResult != null ? nicknameResult.rsString : "";
            }
        } else {
            QQStringResult nicknameResult = mQqApi.getNickName(uin, uinType);
            nickname = nicknameResult != null ? nicknameResult.rsString : "";
        }
        return nickname;
    }
    
    
    /**
     * Blocked uins of the current QQ account, or null until first needed. handleSessionExpired
     * resets it to null so that it reloads under the new uin.
     */
    private ArrayList<String> mCacheBlockUins;
    /**
     * Loads the cache before appending, so the new uin is added on top of the stored list instead
     * of replacing it.
     */
    private void insertBlockUinsCache(String uin) {
        if(mCacheBlockUins == null) {
            initBlockUinsCache();
        }
        mCacheBlockUins.add(uin);
    }
    
    /**
     * The block cache is loaded for the uin that is current at first use, and again after a session
     * change. Later inserts are appended to it in memory.
     */
    private void initBlockUinsCache() {
        if ( mCacheBlockUins == null ) {
            mCacheBlockUins = mBlockDao.getBlockList((UinDao.getInstance(mContext).getCurrentUin()));
        }
    }
    
    /**
     * 功能描述：判断uin是否在屏蔽列表中
     * */
    private boolean hasBlockByUin(String checkUin) {
        // Returns false for a null checkUin, or when the cache is still null after loading.
        boolean isBlock = false;
        if ( mCacheBlockUins == null ) {
            initBlockUinsCache();
        }
        
        if ( mCacheBlockUins != null ) {
            // A linear scan with no early exit; the result is true if any entry equals checkUin.
            for ( String uin : mCacheBlockUins ) {
                if ( checkUin != null && checkUin.equals(uin) ) {
                    isBlock = true;
                }
            }
            return isBlock;
        } else {
            return isBlock;
        }
    }
    
    /**
     * Message ids already stored by QQMsgDao. The list is loaded once from the database and
     * appended after each successful insert in handleNewMsg. It is not scoped to an account and is
     * never reset in this class.
     */
    private ArrayList<String> mCacheMsgIds;
    /**
     * Appends a message id to the cache, loading the cache first if it is still null.
     */
    private void insertMsgIdsCache(String uin) {
        if(mCacheMsgIds  == null) {
            initMsgIdsCache();
        }
        mCacheMsgIds.add(uin);
    }
    
    private void initMsgIdsCache() {
        if ( mCacheMsgIds == null ) {
            mCacheMsgIds = mMsgDao.getMsgIds();
        }
    }
    
    /**
     * 功能描述：判断消息id是否已存在
     * */
    private boolean hasDuplicateMsgId(String checkMsgId) {
        // A null checkMsgId never matches, so a message with no id is treated as new.
        boolean hasDuplicateMsgId = false;
        if ( mCacheMsgIds == null ) {
            initMsgIdsCache();
        }
        
        if ( mCacheMsgIds != null ) {
            for ( String msgId : mCacheMsgIds ) {
                if ( checkMsgId != null && checkMsgId.equals(msgId) ) {
                    hasDuplicateMsgId = true;
                }
            }
            return hasDuplicateMsgId;
        } else {
            return hasDuplicateMsgId;
        }
    }
    
    /**
     * Contact uins known for the current QQ account. The list decides whether handleNewMsg inserts
     * a contact and whether getOrUpdateNickName consults the database. handleSessionExpired resets
     * it.
     */
    private ArrayList<String> mCacheContactUins; 
    private void insertContactUinCache(String uin) {
        if(mCacheContactUins == null) {
            initContactUinCache();
        }
        mCacheContactUins.add(uin);
    }
    
    private void initContactUinCache() {
        if ( mCacheContactUins == null ) {
            // Scoped to the current uin read from UinDao at the moment of loading.
            mCacheContactUins = mContactDao.getUinList(UinDao.getInstance(mContext).getCurrentUin());
        }
    }
    
    /**
     * 功能描述：判断联系人uin是否已存在
     * */
    private boolean hasDuplicateUin(String checkUin) {
        // Here the stored entry is the receiver of equals, so null entries are skipped and a null
        // checkUin yields false.
        boolean hasDuplicateUin = false;
        if ( mCacheContactUins == null ) {
            initContactUinCache();
        }
        
        if ( mCacheContactUins != null ) {
            for ( String uin : mCacheContactUins ) {
                if ( uin != null && uin.equals(checkUin) ) {
                    hasDuplicateUin = true;
                }
            }
            return hasDuplicateUin;
        } else {
            return hasDuplicateUin;
        }
    }
    
    /**
     * 以下接口为QQPlatform的新消息通知接口
     * 功能描述：mobile通知来新消息，需要将新消息插入到数据库当中，并将解析并通知手环端
     * */
    public void handleNewMsg(String uin, int uinType, int unreadCount) {
        
        // The per-app notification switch is checked before any API call. With the switch off, no
        // message is fetched, stored or cached.
        boolean isOpen = AppListDB.getInstance(mContext).isOpenNotify("com.tencent.mobileqq");
        if ( !isOpen ) {
            QRomLog.i(TAG, "handleNewMsg QQ notification closed. Can not push to watch.");
            return;
        }
        // unreadCount serves as both the list's initial capacity and the number of messages asked
        // of QQ; getLastMessages fills msgList in place.
        ArrayList<MessageItem> msgList = new ArrayList<MessageItem>(unreadCount);
        mQqApi.getLastMessages(uin, uinType, unreadCount, msgList);
        ArrayList<QQMessageItem> jceMsgList = new ArrayList<QQMessageItem>();//合并后传输到手环端
        int mediaWaitCount = 0;//记录等待语音消息下载的数量
        for(MessageItem msg: msgList) {//处理消息
        	// Looked up before any insert below. A contact first seen in this batch therefore
        	// counts as new only for its first message, because insertContactUinCache lets later
        	// messages in the loop see it.
        	boolean hasDuplicateContact = hasDuplicateUin(msg.uin);
            // Stays empty for every message built in this loop.
            String facePath = "";
            boolean isBlock = hasBlockByUin(uin);
            if (!isBlock) {
                /**
                 * 先查询本地联系人，如果本地没有该联系人或者昵称获取时间过久，这时候需要发送到QQ获取
                 * */
                String nickname = getOrUpdateNickName(hasDuplicateContact, uin, uinType);
                /**
                 * 检查扩展类型的消息是否是好友验证消息
                 * */
                boolean isFriendRequest = isFriendRequest(nickname, msg.msgType);
                
                // The contact row is written with the resolved nickname and an empty face value.
                // The cache is updated only when the insert returns a positive row id, so after a
                // failed insert the next message from that uin tries the insert again.
                if(!hasDuplicateContact) {//新接触人，插入到数据库
                    long id = mContactDao.insertContact(msg.uin, msg.uinType, nickname, "");
                    if (id > 0) {//成功插入到数据库
                        insertContactUinCache(msg.uin);//插入到内存对象中
                    }
                    QRomLog.d(TAG + ".insertNewMsg()", "Contact id :" + id);
                }
                
                // Skipping ids already in the cache keeps a message that QQ reports again from
                // being stored or sent twice.
                boolean hasDuplicate = hasDuplicateMsgId(msg.msgId);
                QRomLog.d(TAG + ".insertNewMsg()", "msgId:" + msg.msgId + "|hasDuplicate:" + hasDuplicate);
                if (!hasDuplicate) {
                	// Only new type-2 messages are counted; a duplicate type-2 message does not
                	// hold back the batch.
                	if(msg.msgType == 2){
                		mediaWaitCount += 1;
                	}
                    // Friend-request messages are stored too; they are only left out of the list
                    // sent to the watch.
                    long newMsgId = mMsgDao.insertMsg(msg);//插入到数据库
                    if(newMsgId > 0) {
                        insertMsgIdsCache(msg.msgId);
                    }
                    QQMessageItem jceMsg = convertMessagItemToJce(msg);
                    jceMsg.nickname = nickname;
                    jceMsg.facePath = facePath;
                    if ( !isFriendRequest ) {
                        jceMsgList.add(jceMsg);
                    }
                }
            } else {
                QRomLog.d(TAG + ".insertNewMsg()", "uin :" + uin + " is block");
            }
        }

        // An empty list means QQ returned no messages, or every message was blocked, a duplicate
        // or a friend request.
        if (jceMsgList.size() > 0) {//推送
        	// Example: three new messages, one of them type 2, give mediaWaitCount 1. All three
        	// then go to the cache together and none is sent now.
        	if(mediaWaitCount == 0){//没有等待下载的音频数据，直接推送
        		postNewMsgToWatchSide(jceMsgList);
        	}else{//有等待下载的音频数据，将当前数据加入等待下载队列中
        		addMsgCache(jceMsgList);
        	}
        } else {
            QRomLog.e(TAG + ".insertNewMsg()", "jceMsgList is empty");
        }
    }
    /*******以下数据主要用于语音消息*****************/
    public void addMsgCache(ArrayList<QQMessageItem> msgList){
    	// The list is static and shared across calls. It is created on first use, and later
    	// batches are appended after earlier ones.
    	if(mCacheMsgList == null){
    		mCacheMsgList = new Vector<QQMessageItem>();
    	}
    	mCacheMsgList.addAll(msgList);
    }
    
    
    /**
     * Returns the id from MsgSender.sendCmd. If no device was last connected, it returns 0 and the
     * batch is neither sent nor kept.
     */
    public long postNewMsgToWatchSide(ArrayList<QQMessageItem> jceMsgList) {
        
        Device oConnectedDev = DevMgr.getInstance().lastConnectedDev();//获取已连接上的设备
        long lMsgId = 0;
        if(oConnectedDev != null) {
            QQMessageItemReq oReq = new QQMessageItemReq();
            oReq.messages = jceMsgList;
            // Command 100 carries the whole batch in a single request.
            lMsgId = MsgSender.getInstance().sendCmd(oConnectedDev, 100, oReq, null);
        } else {
            QRomLog.e(TAG + ".postNewMsgToWatchSide()", "blue tooth pipe unconnect");
        }
        
        QRomLog.d(TAG + ".postNewMsgToWatchSide()", "bMsgId is :" + lMsgId);
        
        return lMsgId;
    }
    /**
     * Builds a locally sent MessageItem for mobile QQ. jce.uin fills both the target and sender
     * slots, the message id is empty and the time is 0. The final 1007 is passed through
     * unchanged.
     */
    public MessageItem convertJceToMessagItem(QQMessageItem jce) {
        MessageItem msg = new MessageItem(
                jce.uin,//发送目标
                jce.uinType, //uin类型
                jce.uin, //发送者
                jce.msgType,//消息子类型 
                "", //msgid
                0, //发送时间
                true, //是否从本地发送
                jce.msgContent, //消息内容
                jce.mediaPath,//文件路径 ， 如果包含媒体消息
                1007);
        return msg;
    }
    
    /**
     * Null uin, message id, content and media path are each mapped to an empty string. The owner
     * uin and the privacy setting are read at conversion time, not taken from the MessageItem.
     */
    public QQMessageItem convertMessagItemToJce(MessageItem messageItem) {
        QQMessageItem jceMsg = new QQMessageItem();
        jceMsg.uin = messageItem.uin == null ? "" : messageItem.uin;
        jceMsg.uinType = messageItem.uinType;
        jceMsg.msgId = messageItem.msgId == null ? "" : messageItem.msgId;
        jceMsg.msgType = messageItem.msgType;
        jceMsg.isSendFromLocal = messageItem.isSendFromLocal ? 1 : 0;
        jceMsg.msgContent = messageItem.msgContent == null ? "" : messageItem.msgContent;
        jceMsg.mediaPath = messageItem.mediaPath == null ? "" : messageItem.mediaPath;
        jceMsg.mediaStatus = messageItem.mediaStatus;
        jceMsg.ownerUin = UinDao.getInstance(mContext).getCurrentUin();
        jceMsg.time = messageItem.time;
        //带上当前QQ通知的隐私设置
        jceMsg.privacyStatus = NotificationPrivacyStatus.getQQPrivacy();
        return jceMsg;
    }
    
    /**
     * QQ业务请求发送消息
     * */
    public QQStringResult sendQQMessage(QQMessageItem item) {
        // A null item returns null and sends no reply to the watch.
        if (item != null) {
            QRomLog.d(TAG + ".sendQQMessage()", "id:" + item.id);
            // Checked first so that an offline phone answers at once instead of calling QQ; in
            // that case the method returns null.
            boolean isNetConnected = isNetConnected();
            QQStringResult result = null;
            if ( isNetConnected ) {
                MessageItem msg = convertJceToMessagItem(item);
                // The API gets the item's uin and type plus the converted message, whose target is
                // that same uin.
                result = mQqApi.sendMessage(item.uin, item.uinType, msg);
                if ( result != null )
                {
                    QRomLog.d(TAG + ".sendQQMessage()", "result.rsCode:" + result.rsCode);
                    // The watch gets a reply keyed by item.id, carrying QQ's string result as the
                    // message id and QQ's code. Example: rsCode 0 with rsString m1 sends (id, m1,
                    // 0) and counts a success.
                    sendQQMessageRes(item.id, result.rsString, result.rsCode); 
                    //功能描述：进行相关联的统计工作
                    if ( result.rsCode == 0 ) {
                        QStatExecutor.triggerUserActionCntByWifi(StatKeyCode.TWS_DM_WIFI_SEND_QQ_MSG_SUCCESS);
                    } else {
                        QStatExecutor.triggerCountContent(StatKeyCode.TWS_DM_WIFI_SEND_QQ_MSG_FAILED, "" + result.rsCode);
                    }
                } else {
                    // A null API result is reported to the watch as code -1 with an empty message
                    // id.
                    sendQQMessageRes(item.id, "", -1);
                    QStatExecutor.triggerCountContent(StatKeyCode.TWS_DM_WIFI_SEND_QQ_MSG_FAILED, "-1");
                }
            } else {
                //无网络下，快速返回无法连接网络 错误码为-10000
                sendQQMessageRes(item.id, "", -10000);
                QStatExecutor.triggerCountContent(StatKeyCode.TWS_DM_WIFI_SEND_QQ_MSG_FAILED, "-10000");
            }
            return result;
        }
        return null;
    }
    
    /**
     * 功能描述：网络连接状态相关方法
     * */
    public static ConnectivityManager getConnectivityManager() {
      // Uses the global application context rather than mContext. The string "connectivity" is the
      // value of Context.CONNECTIVITY_SERVICE.
      return (ConnectivityManager)GlobalObj.g_appContext.getSystemService("connectivity");
    }
    
    /**
     * Returns null when the service is unavailable or no network is active.
     */
    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager mConnMgr = getConnectivityManager();
        if (mConnMgr != null) {
          return mConnMgr.getActiveNetworkInfo();
        }
        return null;
    }

    /**
     * Returns false when there is no active network; otherwise it returns what
     * NetworkInfo.isConnected reports, so a network that is still connecting counts as offline.
     */
    public static boolean isNetConnected() {
      NetworkInfo networkInfo = getActiveNetworkInfo();
      if (networkInfo != null) {
        return networkInfo.isConnected();
      }
      return false;
    }
    
    /**
     * Replies to the watch's send request with command 105. Returns the sendCmd id, or 0 with
     * nothing sent when no device was last connected. A null msgId is sent as an empty string.
     */
    public long sendQQMessageRes(long id, String msgId, int result) {
        Device oConnectedDev = DevMgr.getInstance().lastConnectedDev();
        long lMsgId = 0;
        if(oConnectedDev != null) {
            SendQQMessageRes oReq = new SendQQMessageRes();
            oReq.id = id;
            oReq.msgId = msgId != null ? msgId : "";
            oReq.result = result;
            
            lMsgId = MsgSender.getInstance().sendCmd(oConnectedDev, 105, oReq, null);
        }
        
        QRomLog.d(TAG + ".sendQQMessageRes()", "bMsgId is :" + lMsgId);
        
        return lMsgId;
    }
    /**
     * Every path returns 0, since sendQQFaceToWatch returns 0; the result does not report how many
     * faces changed.
     */
    public int checkFaceUpdateAndSendQQFaceToWatch() {
        QRomLog.d(TAG + ".checkFaceUpdateAndSendQQFaceToWatch", "into sendQQFaceToWatch");
        // Only contacts stored under the current QQ account are checked.
        ArrayList<QQContactModel> models = mContactDao.getContacts(UinDao.getInstance(mContext).getCurrentUin());
        ArrayList<QQMessageItem> msgList = new ArrayList<QQMessageItem>();
        if ( models != null && models.size() > 0 ) {
            for ( QQContactModel model : models ) {
                if ( model != null ) {
                    long lastTime = model.lastGetFaceTime;
                    // A contact whose face time is 0 is skipped entirely, so faces are refreshed
                    // here only for contacts that already have a recorded face time.
                    if ( lastTime == 0 ) {
                        QRomLog.d(TAG + ".checkFaceUpdateAndSendQQFaceToWatch()", "uin: " + model.uin + " lasttime is 0 ");
                        continue;
                    }
                    // Uses the same 1,440,000 ms (24 minute) age limit as nicknames; fresher faces
                    // are not queried.
                    if ( ( System.currentTimeMillis() - lastTime ) > 1440000 ) {
                        QRomLog.d(TAG + ".checkFaceUpdateAndSendQQFaceToWatch()", "check facePath logic");
                        QQStringResult result = mQqApi.getFacePath(model.uin, model.uinType);
                        if ( result.rsCode == 0 ) {
                            String facePath = result.rsString;
                            File file = new File(facePath);
                            // The current face file's MD5 is compared with the MD5 stored on the
                            // contact. A null MD5 is never queued.
                            String faceMd5 = MD5Util.getMd5ByFile(file);
                            //头像有变化时加入待发送列表
                            if(faceMd5 != null && !faceMd5.equals(model.faceMd5)) {
                                // Only the uin and type are queued; sendQQFaceToWatch asks QQ for
                                // the path again and computes the MD5 itself.
                                QQMessageItem item = new QQMessageItem();
                                item.uin = model.uin;
                                item.uinType = model.uinType;
                                msgList.add(item);
                            }
                        }
                    }
                }
            }
            if ( msgList.size() > 0 ) {
                // A fresh sequence id ties this batch of transfers to its contacts in mFaceTask.
                long reqid = SeqGenerator.getInstance().genSeq();
                return sendQQFaceToWatch(msgList, reqid);
            } else {
                return 0;
            }
        } else {
            QRomLog.d(TAG + ".sendQQFaceToWatch", "models is empty");
            return 0;
        }
    }
    
    /**
     * The caller supplies the request id. The same id is used for every file in the batch and as
     * the mFaceTask key, so onTransferComplete can tell the files apart only by name.
     */
    public int sendQQFaceToWatch(ArrayList<QQMessageItem> msgList, long reqId) {
        QRomLog.d(TAG + ".sendQQFaceToWatch()", "into sendQQFaceToWatch()");
        ArrayList<QQContactModel> models = new ArrayList<QQContactModel>();

        // mFaceTask is static and created on first use; its entries are keyed by request id.
        if ( mFaceTask == null ) {
            mFaceTask = new HashMap<Long, ArrayList<QQContactModel>>();
        } 
        for ( QQMessageItem msg : msgList ) {
            QQContactModel model = new QQContactModel();
            model.uin = msg.uin;
            QQStringResult result = mQqApi.getFacePath(msg.uin, msg.uinType);
            // An item whose path query returns a non-zero code or a null path gets no contact
            // update and no transfer.
            if ( result.rsCode == 0 ) {
                QRomLog.d(TAG + ".sendQQFaceToWatch()", "result.rsString:" + result.rsString);
                model.facePath = result.rsString;
                if (result.rsString == null) {
                    QRomLog.e(TAG + ".sendQQFaceToWatch()", "get path from mobile qq failed");
                    continue;
                }
                File file = new File(result.rsString);
                String faceMd5 = MD5Util.getMd5ByFile(file);
                if ( mContactDao != null ) {
                    // Stores the new path and MD5, passing null for the nickname. The next face
                    // check then compares against this MD5.
                    mContactDao.updateContactInfo(msg.uin, null,model.facePath, faceMd5);
                }
                models.add(model);
            }
        }
        // The models are registered before any transfer starts, so a completion callback for this
        // request id can find them. A batch with no valid face still stores an empty list.
        mFaceTask.put(reqId, models);
        for ( QQContactModel model : models ) {
            // Each file is sent with the "qq_face" tag and the shared listener; the outcome of
            // each transfer comes back only through that listener.
            FileTransferManager.getInstance().sendFile(reqId, model.facePath, "qq_face", mFileTransferListenerImpl);
        }
        return 0;
    }
    
    /**
     * 功能描述：头像文件传输结果回调，传输完成后通知手环端
     * */
    public class FileTransferListenerImpl implements FileTransferListener{
        /**
         * Errors are only logged. The watch is not told about the failed face, and the mFaceTask
         * entry stays.
         */
        @Override
        public void onTransferError(long requestId, String fileName, int errorCode) {
            QRomLog.d(TAG + "_FileTransferListenerImpl.onError()", "requestId:" + requestId + "|errorCode:" + errorCode);
        }

        @Override
        public void onTransferComplete(long requestId, String filePath) {
            QRomLog.d(TAG + "_FileTransferListenerImpl.onTransferComplete()", "filePath:" + filePath);
            // Looks up the contacts that sendQQFaceToWatch registered for this request id; an
            // unknown id does nothing.
            ArrayList<QQContactModel> models = mFaceTask.get(requestId);
            if ( models != null ) {
                String responseFileName = FileUtils.getFileName(filePath);
                QRomLog.d(TAG + "_FileTransferListenerImpl.onTransferComplete()", "responseFileName:" + responseFileName);
                for ( QQContactModel model : models ) {
                    // Matches on the end of the locally queried face path. Every contact whose
                    // path ends with the received file name is notified, and the watch is given
                    // filePath, the path reported by the transfer.
                    if ( model.facePath.endsWith(responseFileName)) {
                        QRomLog.d(TAG + "_FileTransferListenerImpl.onTransferComplete()", "responseFileName:" + responseFileName + " is match");
                        pushGetFaceRes(model.uin, filePath);
                    }
                    QRomLog.d(TAG + "_FileTransferListenerImpl.onTransferComplete()", "qq model.facePath:" + model.facePath);
                }
            }
            
        }
        /**
         * A cancellation is only logged.
         */
        @Override
        public void onTransferCancel(long requestId, int reason) {
            QRomLog.d(TAG + "_FileTransferListenerImpl.onTransferCancel()", "reason:" + reason);
        }

        /**
         * Progress is only logged, once per callback.
         */
        @Override
        public void onTransferProgress(long requestId, String fileName, long progress) {
            QRomLog.d(TAG + "_FileTransferListenerImpl.onTransferProgress()", "fileName:" + fileName + "|progress:" + progress);
        }
        
    }
    
    /**
     * Uses DevMgr.connectedDev, whereas the other senders in this class use lastConnectedDev. With
     * no device the reply is skipped and only 0 is logged.
     */
    public void pushGetFaceRes(String uin, String facePath) {
        Device oConnectedDev = DevMgr.getInstance().connectedDev();
        long lMsgId = 0;
        if(oConnectedDev != null) {
            GetQQFaceRes oReq = new GetQQFaceRes();
            oReq.uin = uin;
            oReq.facePath = facePath;
            lMsgId = MsgSender.getInstance().sendCmd(oConnectedDev, 103, oReq, null);
        }
        
        QRomLog.d(TAG + ".pushGetFaceRes()", "bMsgId is :" + lMsgId);
    }

    
    /**
     * Forwards the request straight to QQ; the API result is neither checked nor reported to the
     * watch.
     */
    public void setQQMsgReaded(String uin, int uinType, String msgId) {
        QRomLog.d(TAG + ".setQQMsgReaded()", "uin:" + uin + "|msgId:" + msgId);
        mQqApi.setReaded(uin, uinType, msgId);
    }

    
    /**
     * The QQ result code is sent to the watch as it is, with command 113, whatever its value. With
     * no device the code is only logged.
     */
    public void openAIO(String uin, int uinType) {
        int result = mQqApi.openAIO(uin, uinType);
        QRomLog.d(TAG + ".openAIO" , "result:" + result);
        QQOpenAioRsp rsp = new QQOpenAioRsp();
        rsp.result = result;
        Device connectedDev = DevMgr.getInstance().lastConnectedDev();
        if ( connectedDev != null ) {
            MsgSender.getInstance().sendCmd(connectedDev, 113, rsp, null);
        }
    }
    
    /**
     * 说明：QQ消息已读，将已读标识发送到手环端
     */
    public void qqMsgReadNotify(String uin, int uinType) {
        QRomLog.d(TAG + ".qqMsgReadNotify()", "uin:" + uin);
        // A null or empty uin sends nothing.
        if ( uin != null && !uin.equals("")) {
            Device oConnectedDev = DevMgr.getInstance().lastConnectedDev();
            long lMsgId = 0;
            if(oConnectedDev != null) {
                SetQQMsgReaded oReq = new SetQQMsgReaded();
                oReq.uin = uin;
                oReq.uinType = uinType;
                lMsgId = MsgSender.getInstance().sendCmd(oConnectedDev, 107, oReq, null);
            } else {
                QRomLog.e(TAG + ".qqMsgReadNotify()", "蓝牙断开，任务丢弃");
            }
            
            QRomLog.d(TAG + ".qqMsgReadNotify()", "bMsgId is :" + lMsgId);
        } else {
            QRomLog.d(TAG + ".qqMsgReadNotify()", "uin is null");
        }
        return ;
    }
    
    /**
     * 条件：手环端请求屏蔽某人消息，需要将此UIN插入到屏蔽通知列表
     * */
    public void insertBlockUin(String uin) {
        // The block row is stored under the current QQ account. The cache is appended only when
        // the insert returns a positive id, so a failed insert leaves the cache and the table
        // matching.
        long id = mBlockDao.insertBlock(uin, UinDao.getInstance(mContext).getCurrentUin());
        if ( id > 0 ) {
            QRomLog.d(TAG + ".insertBlockUin()", "uin:" + uin);
            insertBlockUinsCache(uin);
        }
    }
    /**
     * 删除屏蔽人
     */
    public void deleteBlockUin(String uin){
        // Deletes the row for the current account and drops every copy of the uin from the cache.
        // If the cache has not been loaded yet, its next load reads the table after this delete.
        mBlockDao.deleteBlock(uin, UinDao.getInstance(mContext).getCurrentUin());
        if (mCacheBlockUins != null) {
            mCacheBlockUins.removeAll(java.util.Collections.singleton(uin));
        }
    }
    
    /**
     * 功能描述：根据QQ开关的状态，进行QQ服务的打开和关闭工作
     * */
    public int notifyQQApi(boolean open) {
        // Starts at -1, but that value is always replaced by the code from registration or
        // unregistration.
        int resultCode = -1;
        if ( open ) {
            resultCode = registMsgService();
        } else {
            resultCode = unregistMsgService();
        }
        
        QRomLog.d(TAG + ".notifyQQApi()", "open:" + open + ", resultCode= " + resultCode);
        return resultCode;
    } 
        
    /**
     * Returns QQ's own result code unchanged.
     */
    private int unregistMsgService() {
    	return mQqApi.unregisterMsgReceiver(mContext);
    }
    
    /**
     * Registers with the fixed arguments 1 and 1073741951 plus the broadcast permission; both
     * registration paths in this class go through this method.
     */
    private QQResult.QQRegResult registerMsgReceiver(Context context, long sessionId){
    	return mQqApi.registerMsgReceiver(
        		/*context=*/context, 
        		1, 
        		1073741951, 
        		sessionId,
        		/*permission=*/QQ_BROADCAST_PERMISSION);
    }
    
    /**
     * Runs after a -18 registration. The stored uins are exchanged first, then the receiver is
     * registered again with the new session key. The session id, current uin and exchanged rows
     * are saved only when that second registration returns 0. Its code becomes the result of
     * registMsgService.
     */
    private int handleSessionExpired(long oldSessionId,long newSessionId,String oldUin){
    	// Starts at 0 but is always replaced by the second registration's code.
    	int resultCode = 0;
    	// This uses the old session id, so it runs before the new registration is tried.
    	UinObj uinObj = exchangeUin(oldSessionId,newSessionId, oldUin);
        QQResult.QQRegResult result2 = registerMsgReceiver(mContext, newSessionId);
        resultCode = result2.rsCode;
        QRomLog.d(TAG + ".notifyQQApi()", "result2.resultCode:" + result2.rsCode);
        // On any non-zero code, nothing is stored, the caches stay as they are and the watch is
        // not told; UinDao keeps the old session id.
        if ( result2.rsCode == 0 ) {
            String currentUin = result2.currentUin;
            //存储sessionId到UinDao
            UinDao.getInstance(mContext).setSessionId(newSessionId);
            UinDao.getInstance(mContext).setCurrentUin(currentUin);
            //将旧的UIN更新成为新的UIN
            mBlockDao.updateUins(uinObj.oldUins, uinObj.newUins, currentUin, oldUin);
            mContactDao.updateContactUins(uinObj.oldUins, uinObj.newUins, currentUin, oldUin);
            // Clearing both caches makes the next block and contact checks reload from the tables
            // under the new current uin.
            mCacheBlockUins = null;
            mCacheContactUins = null;
            // The watch learns of the new uin before it receives the uin mapping.
            changeCurrentUin(currentUin);
            if ( uinObj != null ) {
                // postExchangeUinsReq sends nothing when newUins is null or empty. A session
                // change with no stored contacts therefore reaches the watch only as the uin
                // change.
                postExchangeUinsReq(uinObj.oldUins, uinObj.newUins, currentUin);
            } else {
                QRomLog.d(TAG + ".notifyQQApi()", "obj is null");
            }
        }
        return resultCode;
    }
    
    /**
     * Reads the stored session id and current uin, registers with them, then acts on QQ's code. A
     * code of 0 stores the current uin, -18 hands over to handleSessionExpired, and any other code
     * stores nothing.
     */
    private int registMsgService() {
        int resultCode = -1;
        //-18注册失败，sessionid会话过期，需要处理
        
        long sessionId = UinDao.getInstance(mContext).getSessionId();
        String oldUin = UinDao.getInstance(mContext).getCurrentUin();
        
        QRomLog.d(TAG + ".notifyQQApi()", "sessionId:" + sessionId + "|oldUin:" + oldUin);
        QQResult.QQRegResult result = registerMsgReceiver(mContext,sessionId);

        resultCode = result.rsCode;
        QRomLog.d(TAG + ".notifyQQApi()", "resultCode:" + resultCode);
        switch (result.rsCode) {
        case -18:
        	long newSessionId = result.newSessionKey;
        	// The returned code replaces the first one, so a successful re-registration reports 0
        	// to the caller.
        	resultCode = handleSessionExpired(sessionId, newSessionId, oldUin);
            break;
        case 0:
            QRomLog.d(TAG + ".notifyQQApi()", "register first time ok");
            // The current uin is stored even when it is null, but the watch is told only of a
            // non-null uin.
            UinDao.getInstance(mContext).setCurrentUin(result.currentUin);
            if (result.currentUin != null) {
                changeCurrentUin(result.currentUin);
            }
            break;
        default:
            QRomLog.d(TAG + ".notifyQQApi()", "其他注册返回值");
            break;
        }

        return resultCode;
    }
    
    /**
     * 将旧uin和新uin封装为一个java对象
     */
    public class UinObj{
    	 /**
    	  * Entry i of newUins is the replacement for entry i of oldUins.
    	  */
    	 String[] oldUins;
         String[] newUins;
    	/**
    	 * Keeps the given array references, so when postExchangeUinsReq changes those arrays in
    	 * place, the change shows here too.
    	 */
    	public UinObj(String[] oldUins,String[] newUins){
    		this.oldUins = oldUins;
    		this.newUins = newUins;
    	}
    }
    
    /**
     * 功能描述：会话过期后，通过新旧会话将联系人及屏蔽列表中的旧uin换成新uin
     * */
    public UinObj exchangeUin(long oldSessionId, long newSessionId, String oldUin) {
        // Returns arrays aligned by index: newUins[i] belongs to oldUins[i]. When there are no old
        // uins or QQ returns no results, newUins stays null. The returned object itself is never
        // null.
        String[] newUins = null;
        QRomLog.d(TAG + ".exchangeUin()", "into exchangeUin");
        // The old uins are the contacts stored under the previous account uin.
        String[] oldUins = mContactDao.getUinList(oldUin).toArray(new String[0]);
        if (oldUins != null && oldUins.length > 0) {
            QRomLog.d(TAG + ".exchangeUin()", "oldUins not empty");
            // Both session ids and the whole array go to QQ in one call.
            QQStringResult[] results = mQqApi.exchangeUins(oldSessionId, newSessionId, oldUins);
            if(results != null && results.length > 0) {
                QRomLog.d(TAG + ".exchangeUin()", "newUins not empty results.length:" + results.length);
                newUins = new String[results.length];
                // Example: oldUins [a, b] with results [code 0 giving x, code 5] produce newUins
                // [x, ""]. A null result leaves its slot null.
                for ( int i=0;i< results.length; i++ ) {
                    QQStringResult result = results[i];
                    if ( result != null ) {
                        if ( result.rsCode == 0) {
                            newUins[i] = result.rsString;
                        } else {
                            newUins[i] = "";
                        }
                    }
                }
            }
        }
        return new UinObj(oldUins, newUins);
    }
    
    /**
     * Sends nothing and returns 0 unless both arrays are non-empty and currentUin is non-empty.
     */
    public long postExchangeUinsReq(String[] oldUins, String[] newUins, String currentUin) {
        QRomLog.d(TAG + ".postExchangeUinsReq()", "currentUin:" + currentUin);
        if ( oldUins != null && newUins != null && oldUins.length > 0 && newUins.length > 0 
                && currentUin != null && !currentUin.isEmpty()) {
            Device oConnectedDev = DevMgr.getInstance().lastConnectedDev();
            long lMsgId = 0;
            if(oConnectedDev != null) {
                QQExchangeUinsReq oReq = new QQExchangeUinsReq();
                //UIN可能是null，替换为空串
                for ( int i=0; i< oldUins.length; i++) {
                    String oldUin = oldUins[i];
                    // Nulls are replaced inside the caller's own arrays, which
                    // handleSessionExpired has already passed to the DAOs before this call.
                    if ( oldUin == null ) {
                        oldUins[i] = "";
                    }
                }
                
                for ( int i=0; i< newUins.length; i++) {
                    String newUin = newUins[i];
                    if ( newUin == null ) {
                        newUins[i] = "";
                    }
                }
                oReq.oldUins =  oldUins;
                oReq.newUins = newUins;
                oReq.ownerUin = currentUin;
                // Command 112 carries both arrays and the new owner uin.
                lMsgId = MsgSender.getInstance().sendCmd(oConnectedDev, 112, oReq, null);
            } else {
                QRomLog.e(TAG + ".postExchangeUinsReq()", "蓝牙断开，任务丢弃");
            }
            
            QRomLog.d(TAG + ".postExchangeUinsReq()", "bMsgId is :" + lMsgId);
            return lMsgId;
        }
        return 0;
    }
    
    /**
     * Forwards a send result with command 110. Unlike in sendQQMessageRes, msgId is passed on
     * without a null check.
     */
    public long qqMsgSendedNofity(int result, String msgId) {
        QRomLog.d(TAG + ".qqMsgSendedNofity()", "msgId is :" + msgId);
        Device oConnectedDev = DevMgr.getInstance().lastConnectedDev();
        long lMsgId = 0;
        if(oConnectedDev != null) {
            SetQQMsgSender oReq = new SetQQMsgSender();
            oReq.result = result;
            oReq.msgId = msgId;
            lMsgId = MsgSender.getInstance().sendCmd(oConnectedDev, 110, oReq, null);
        } else {
            QRomLog.e(TAG + ".qqMsgSendedNofity()", "蓝牙断开，任务丢弃");
        }
        
        QRomLog.d(TAG + ".qqMsgSendedNofity()", "bMsgId is :" + lMsgId);
        return lMsgId;
    }
    /**
     * Tells the watch which QQ account is current, with command 111. With no device the notice is
     * neither sent nor kept, and 0 is returned.
     */
    public long changeCurrentUin(String uin) {
        QRomLog.d(TAG + ".changeCurrentUin()", "uin is :" + uin);
        Device oConnectedDev = DevMgr.getInstance().lastConnectedDev();
        long lMsgId = 0;
        if(oConnectedDev != null) {
            QQChangeCurrentUin oReq = new QQChangeCurrentUin();
            oReq.uin = uin;
            lMsgId = MsgSender.getInstance().sendCmd(oConnectedDev, 111, oReq, null);
        } else {
            QRomLog.e(TAG + ".changeCurrentUin()", "蓝牙断开，任务丢弃");
        }
        
        QRomLog.d(TAG + ".changeCurrentUin()", "bMsgId is :" + lMsgId);
        return lMsgId;
    }

    /**
     * On connect, QQ registration runs only if the stored QQ switch is on. Each of the three
     * disconnect or failure actions unregisters.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            QRomLog.d(TAG + ".mReceiver.onReceive()", "action:" + action);
            if ( action.equals(DevMgr.ACTION_CONNECTED) ) {
                QRomLog.d(TAG + ".mReceiver.onReceive()", "BroadcastDef.DEVICE_CONNECTED");
                boolean open = NotifyDatabaseUtil.querySwitch("com.tencent.mobileqq");
                if ( open ) {
                    notifyQQApi(true);
                } else {
                    QRomLog.d(TAG + ".mReceiver.onReceive()", "settingItem==null or not open");
                }
            } else if ( action.equals(DevMgr.ACTION_ACTIVE_DISCONNECTED) || 
                    action.equals(DevMgr.ACTION_CONNECT_FAIL) || 
                    action.equals(DevMgr.ACTION_PASSIVE_DISCONNECTED)) {
                QRomLog.d(TAG + ".mReceiver.onReceive()", "BroadcastDef.DEVICE_ACTIVE_DISCONNECTED");
                notifyQQApi(false);
            }
        }
    };
    
    /**
     * Searches the launcher activities for the QQ package and starts the first match; if QQ is not
     * installed, nothing happens.
     */
    public void pullQQLauncher() {
        PackageManager pm = mContext.getPackageManager();  
        Intent intent = new Intent(Intent.ACTION_MAIN, null);  
        intent.addCategory(Intent.CATEGORY_LAUNCHER);  
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);  
        for(ResolveInfo info:infos){  
            if("com.tencent.mobileqq".equals(info.activityInfo.packageName))  
            {   
                String pkg = info.activityInfo.packageName;     
                String cls = info.activityInfo.name;  
                ComponentName componet = new ComponentName(pkg, cls);  
                Intent i = new Intent();  
                //设置打开新task
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on mContext,
                // which need not be an Activity.
                i.setComponent(componet);       
                mContext.startActivity(i); 
                // Stops after the first matching activity.
                break;
            }  
        }  
    }
    
    /**
     * Logs and delegates. The returned list is never null, though it may be empty.
     */
    public List<PayCodeMsg> doPayCodeMsgWithQQ(PayCodeMsg msg){
        QRomLog.d(TAG, "doPayCodeMsgWithQQ");
        return doPayCodeMsgWithQQInner(msg);
    }
    
    private List<PayCodeMsg> doPayCodeMsgWithQQInner(PayCodeMsg msg){
        List<PayCodeMsg> retMsgs = new ArrayList<PayCodeMsg>();
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = null;
        // The uin is appended as text, so a null uin becomes the string null in the query.
        String uin = UinDao.getInstance(mContext).getCurrentUin();
        
        // The base query carries an app id, this package's name, the broadcast permission and the
        // current uin.
        Uri uri = ApiConstants.Provider.URI_PAYCODE_CHANNEL.buildUpon()
                .appendQueryParameter("appid", "YOUR_APP_ID")
                .appendQueryParameter("pkgName", mContext.getPackageName())
                .appendQueryParameter("permission", QQ_BROADCAST_PERMISSION)
                .appendQueryParameter("uin", uin+"").build();
        // A null msg sends only the base query. A null sMsg leaves out msgSummary, but msg_type is
        // still added.
        if(msg!=null){
            uri = uri.buildUpon().appendQueryParameter("msg_type", String.valueOf(msg.iType)).build();
            if(msg.sMsg!=null){
                uri = uri.buildUpon().appendQueryParameter("msgSummary", msg.sMsg).build();
            }
        }
        try{
        	// Any exception from the query or from reading rows is caught and printed; rows
        	// already read are still returned.
        	cursor = cr.query(uri, null, null, null, null);
        	PayCodeMsg tmp = null;
        	if(cursor!=null && cursor.moveToFirst()){
        		do{
        			tmp = new PayCodeMsg();
        			// Every returned row gets iRetry 2.
        			tmp.iRetry = 2;
        			tmp.iCode = cursor.getInt(cursor.getColumnIndex("rs_code"));
        			// Provider codes map to three values: -1 and -1000 become 4, 0 stays 0, and
        			// anything else becomes 7. Example: rs_code -1000 yields iCode 4, and rs_code
        			// 3 yields 7.
        			switch(tmp.iCode){
    				case -1:
    				case -1000://映射为4
    				    tmp.iCode = 4;
    					break;
    				case 0:
    				    tmp.iCode = 0;
    					break;
    				default:
    					QRomLog.d(TAG, "doPayCodeMsgWithQQ the resultCode:"+tmp.iCode+" , I set it to PayConstants.RSP_ERROR_UNKNOWN");
    					tmp.iCode = 7;
    					break;
        			}
        			// msgSummary and msg_type are copied only when the cursor has those columns;
        			// otherwise the fields keep PayCodeMsg's defaults.
        			if(cursor.getColumnIndex("msgSummary")!=-1){
                        tmp.sMsg = cursor.getString(cursor.getColumnIndex("msgSummary"));
                    }
        			if(cursor.getColumnIndex("msg_type")!=-1){
                        tmp.iType = cursor.getInt(cursor.getColumnIndex("msg_type"));
                    }
        			
        			retMsgs.add(tmp);
        		}while(cursor.moveToNext());
        	}
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // The cursor is closed whether or not the query failed, and any exception from closing
            // is swallowed as well.
            try{
                if(cursor!=null){
                    cursor.close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return retMsgs;
    }
}
