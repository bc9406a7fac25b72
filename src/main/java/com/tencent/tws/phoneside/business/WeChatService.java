/*
 * Bound Android service that exposes the IWeChatApiService binder and forwards WeChat requests
 * from other apps to the local device through MsgSender. Each forwarding method follows the same
 * order. It resolves the caller's token from the given caller string and the binder UID, then
 * checks WeChatSupport. It then builds the matching proto request, sends it with its own command
 * number, and maps the returned message id to a WeChatApiResult. The binder stub is the only
 * state; it is created once per service instance and returned to every client.
 */
package com.tencent.tws.phoneside.business;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.tws.api.IWeChatApiService;
import com.tencent.tws.api.WeChatApiResult;
import com.tencent.tws.api.WeChatHeadIconReq;
import com.tencent.tws.api.WeChatMsgSetReaded;
import com.tencent.tws.api.WeChatTextMsg;
import com.tencent.tws.api.WeChatVoiceMsg;
import com.tencent.tws.framework.common.LocalDevice;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TokenHelper;
import com.tencent.tws.proto.GetCurrentAccountReq;
import com.tencent.tws.proto.GetHeadIconReq;
import com.tencent.tws.proto.MsgSetReadedReq;
import com.tencent.tws.proto.RegRecvMsgReq;
import com.tencent.tws.proto.SendTextMsgReq;
import com.tencent.tws.proto.SendVoiceMsgReq;
import com.tencent.tws.proto.TwsCallerToken;
import com.tencent.tws.proto.UnRegRecvMsgReq;
import com.tencent.tws.util.FileUtils;

import qrom.component.log.QRomLog;

public class WeChatService extends Service {
  private static final String TAG = WeChatService.class.getName();
  
  /**
   * Every bind gets the same stub; its methods run on binder threads, where getCallingUid reports
   * the UID of the client making the call.
   */
  public IBinder onBind(Intent oIntent){
    return m_oBinder;
  }
  
  private final IWeChatApiService.Stub m_oBinder = new IWeChatApiService.Stub() {
    
    @Override
    public WeChatApiResult registRecvMsg(String caller) throws RemoteException {
      //检测当前微信是否支持，调用开关
      TwsCallerToken oToken = TokenHelper.getToken(caller, this.getCallingUid());
      // A null token means the caller could not be matched to its UID. This check comes before the
      // support check, so an unknown caller gets code 1 even when WeChat is unsupported.
      if(oToken == null){
        QRomLog.e(TAG, "RegistRecvMsg, cant get caller info, fail");
        return genCantGetCallerInfoResult();
      }
      
      // When WeChat is unsupported, the method returns code 7 with message id -1 and sends
      // nothing.
      if(WeChatSupport.isSupportWeChat() == false){
          QRomLog.e(TAG, "RegistRecvMsg, wx version not support");
          return genWXNotSupport();
      }
      
      RegRecvMsgReq oReq = new RegRecvMsgReq(oToken);
      // sendCmd gets the local device, a command number and the request; its returned id goes
      // straight to genCommonResult, which turns -1 into code 2.
      long lMsgId = MsgSender.getInstance().sendCmd(LocalDevice.getInstance(), 
          4, oReq, null);
      return genCommonResult(lMsgId);
    }

    @Override
    public WeChatApiResult unRegistRecvMsg(String caller) throws RemoteException {
      //检测当前微信是否支持，调用开关
      TwsCallerToken oToken = TokenHelper.getToken(caller, this.getCallingUid());
      if(oToken == null){
        Log.e(TAG, "UnRegistRecvMsg, cant get caller info, fail");
        return genCantGetCallerInfoResult();
      }
      
      if(WeChatSupport.isSupportWeChat() == false){
        QRomLog.e(TAG, "unRegistRecvMsg, wx version not support");
        return genWXNotSupport();
      }
      
      // Same token and support checks as registration, but with its own request type and command
      // number 6.
      UnRegRecvMsgReq oReq = new UnRegRecvMsgReq(oToken);
      long lMsgId = MsgSender.getInstance().sendCmd(LocalDevice.getInstance(), 
          6, oReq, null);
      return genCommonResult(lMsgId);
    }
    
    public WeChatApiResult asyncGetCurrentAccount(java.lang.String caller) throws RemoteException{
      //检测当前微信是否支持，调用开关
      TwsCallerToken oToken = TokenHelper.getToken(caller, this.getCallingUid());
      if(oToken == null){
          Log.e(TAG, "UnRegistRecvMsg, cant get caller info, fail");
          return genCantGetCallerInfoResult();
      }
      
      if(WeChatSupport.isSupportWeChat() == false){
            QRomLog.e(TAG, "asyncGetCurrentAccount, wx version not support");
            return genWXNotSupport();
      }
      
      // The request carries only the caller token; the account itself is not returned here, only
      // the id of the sent message.
      GetCurrentAccountReq oReq = new GetCurrentAccountReq(oToken);
      long lMsgId = MsgSender.getInstance().sendCmd(LocalDevice.getInstance(), 
            26, oReq, null);
      return genCommonResult(lMsgId);
    }

    @Override
    public WeChatApiResult sendNotificationIconSyncStatus(String caller,
        String iconKey, int flag) throws RemoteException {
      return null;
    }
    
    public WeChatApiResult isBluetoothConnected(String caller) throws RemoteException{
      return null;
    }

		@Override
		public WeChatApiResult sendTextMsg(String caller, WeChatTextMsg msg)
				throws RemoteException {
			TwsCallerToken oToken = TokenHelper.getToken(caller, this.getCallingUid());
			if(oToken == null){
  		  Log.e(TAG, "SendTextMsg, cant get caller info, fail");
    		return genCantGetCallerInfoResult();
    	}
			
			if(WeChatSupport.isSupportWeChat() == false){
        QRomLog.e(TAG, "sendTextMsg, wx version not support");
        return genWXNotSupport();
	    }
			
			// msg is not null-checked, so a null message ends in NullPointerException at this
			// line.
			SendTextMsgReq oReq = new SendTextMsgReq(oToken, msg.toUser(), msg.text());
			long lMsgId = MsgSender.getInstance().sendCmd(LocalDevice.getInstance(), 
    			7, oReq, null);
			return genCommonResult(lMsgId);
		}

		@Override
		public WeChatApiResult sendVoiceMsg(String caller, WeChatVoiceMsg msg)
				throws RemoteException {
			TwsCallerToken oToken = TokenHelper.getToken(caller, this.getCallingUid());
	    if(oToken == null){
      	Log.e(TAG, "SendVoiceMsg, cant get caller info, fail");
    		return genCantGetCallerInfoResult();
    	}
	    
	    if(WeChatSupport.isSupportWeChat() == false){
        QRomLog.e(TAG, "sendVoiceMsg, wx version not support");
        return genWXNotSupport();
	    }
	    
	    // The limit is 128*2000 = 256000 in the units FileUtils.getFileSize returns; a size of
	    // 256001 gives code 3, while exactly 256000 passes.
	    long MAX_VOICE_FILE_SIZE = 128*2000l;
	    // The size is checked before the bytes are read, so an oversized file is rejected without
	    // loading it into memory.
	    long lVoiceFileTotalSize = FileUtils.getFileSize(msg.voiceFileFullPath());
	    if(lVoiceFileTotalSize > MAX_VOICE_FILE_SIZE){
	    	Log.e(TAG, "SendVoiceMsg, voice file is bigger than size " + String.valueOf(MAX_VOICE_FILE_SIZE));
	    	return new WeChatApiResult(3, -1);
	    }
	    
	    // When getBytes returns null, the call ends with code 4 and nothing is sent; otherwise the
	    // whole file content travels inside the request.
	    byte[] oVoiceFileData = FileUtils.getBytes(msg.voiceFileFullPath());
	    if(oVoiceFileData == null){
	    	Log.e(TAG, "SendVoiceMsg, cant read from voice file: " + msg.voiceFileFullPath());
	    	return new WeChatApiResult(4, -1);
	    }
			
			SendVoiceMsgReq oReq = new SendVoiceMsgReq(oToken, msg.toUserId(), 
				msg.voiceType(), oVoiceFileData);
			long lMsgId = MsgSender.getInstance().sendCmd(LocalDevice.getInstance(), 
    			19, oReq, null);
			return genCommonResult(lMsgId);
		}
		
		@Override
	    public WeChatApiResult asyncGetHeadIcon(String caller, WeChatHeadIconReq req) throws RemoteException {
	      //检测当前微信是否支持，调用开关
	      TwsCallerToken oToken = TokenHelper.getToken(caller, this.getCallingUid());
	      if(oToken == null){
	        Log.e(TAG, "asyncGetHeadIcon, cant get caller info, fail");
	        return genCantGetCallerInfoResult();
	      }
        
        if(WeChatSupport.isSupportWeChat() == false){
          QRomLog.e(TAG, "asyncGetHeadIcon, wx version not support");
          return genWXNotSupport();
        }
	      
	      // The open ids, own open id, icon size, height and width are copied from the AIDL
	      // request in the order the GetHeadIconReq constructor takes them.
	      GetHeadIconReq oReq = new GetHeadIconReq(oToken, 
	    		  req.getVecOpenIds(), req.getStrSelfOpenId(),
	    		  req.getnIconSize(), req.getnIconHeight(), req.getnIconWidth());
	      long lMsgId = MsgSender.getInstance().sendCmd(LocalDevice.getInstance(), 
	    		  21, oReq, null);
	      return genCommonResult(lMsgId);
	    }
		
		@Override
	    public WeChatApiResult asyncMsgSetReaded(String caller, WeChatMsgSetReaded req) throws RemoteException {
	      //检测当前微信是否支持，调用开关
	      TwsCallerToken oToken = TokenHelper.getToken(caller, this.getCallingUid());
	      if(oToken == null){
	        QRomLog.d(TAG, "asyncMsgSetReaded, cant get caller info, fail");
	        return genCantGetCallerInfoResult();
	      }
        
        if(WeChatSupport.isSupportWeChat() == false){
          QRomLog.e(TAG, "asyncMsgSetReaded, wx version not support");
          return genWXNotSupport();
        }
	      
	      // Only the caller token and the message ids from the request are forwarded.
	      MsgSetReadedReq oReq = new MsgSetReadedReq(oToken, req.getMsgIds());
	      long lMsgId = MsgSender.getInstance().sendCmd(LocalDevice.getInstance(), 
	    		  25, oReq, null);
	      return genCommonResult(lMsgId);
	    }
    
    private WeChatApiResult genWXNotSupport(){
        return new WeChatApiResult(7,-1);
    }

    // Result codes in this stub: 0 sent, 1 unknown caller, 2 send failed, 3 voice file too large,
    // 4 voice file unreadable, 7 WeChat unsupported. For example, an id of 42 gives (0, 42), while
    // -1 gives (2, -1).
    private WeChatApiResult genCommonResult(long lMsgId){
      int nErrCode = 0;
      if(lMsgId == -1){
        nErrCode = 2;
      }
      
      return new WeChatApiResult(nErrCode, lMsgId);
    }

    // Built fresh on each call; the message id -1 marks that nothing was sent.
    private WeChatApiResult genCantGetCallerInfoResult() {
      return new WeChatApiResult(1, -1);
    }
  };
}
