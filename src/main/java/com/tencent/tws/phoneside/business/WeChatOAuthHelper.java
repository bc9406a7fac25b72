/*
 * Obtains WeChat OAuth access tokens on one worker thread, either with a fresh auth code (WeChat
 * SDK request, then a WUP call to a private token server) or with a stored refresh token over
 * HTTPS. asyncGetAccessToken() chooses the kind of request from cached token info, queues it, and
 * the handler runs queued requests one at a time. m_lReqIdOfGetAccessToken marks the fetch in
 * flight, and accessToken() reads the cached result. Every result passes through handlers that
 * check, under m_oLockForSerialOp, the account-changing flag and that the request ID is still
 * current before observers are told. init() must run before asyncGetAccessToken(), because it
 * creates the queue, handler and preferences.
 */
package com.tencent.tws.phoneside.business;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.qq.TRom.GenAccessTokenReq;
import com.qq.TRom.GenAccessTokenRsp;
import com.qq.jce.wup.UniPacket;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tws.devicemanager.WeChatMsgRecvLogic;
import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.LocalDevice;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.phoneside.framework.WupMgr;
import com.tencent.tws.phoneside.wechat.WechatSDKSwitcherRetriever;
import com.tencent.tws.proto.NotifyUserGetWeChatAuthOnPhoneReq;
import com.tencent.tws.util.FileUtils;
import com.tencent.tws.util.HttpUtil;
import com.tencent.tws.util.SeqGenerator;
import com.tencent.tws.util.StreamUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.http.util.ByteArrayBuffer;

import qrom.component.log.QRomLog;
import qrom.component.wup.QRomWupDataBuilder;

/**
 * 微信独立版本SDK的OAuth流程帮助类
 * <p>
 * 使用方法： 调用一次asyncGetAccessToken()后，反复调用accessToken()获取AccessToken
 */
public class WeChatOAuthHelper implements WeChatAccountMgr.IWeChatAccountObserver, Handler.Callback {

	private static final String WORKER_THREAD = "WeChatOAuthHelper_WorkerThread";
	private static final String TAG = "WECHAT.PHONE_DM.WeChatOAuthHelper";
	
	/**
	 * AccessToken异步获取流程执行的实际结果
	 * <p>
	 * GET_ATOKEN_SUC：异步获取流程结束，获取AccessToken成功 <p>
	 * GET_ATOKEN_FAIL_WITH_AGETTING: 本次访问返回，但AccessToken正在异步获取中
	 * <p>
	 * GET_ATOKEN_FAIL_WITH_NOTGETED：本次访问返回，我们尚未进行AccessToken的异步获取，
	 * 建议调用asyncGetAccessToken()进行异步获取
	 * <p>
	 * GET_ATOKEN_FAIL_WITH_ACCOUNTCHANGING：用户账号切换
	 */
	public enum ENUM_GET_ATOKEN_RESULT {
		GET_ATOKEN_SUC, GET_ATOKEN_FAIL_WITH_AGETTING, GET_ATOKEN_FAIL_WITH_NOTGETED, GET_ATOKEN_FAIL_WITH_ACCOUNTCHANGING, 
	}

	/**
	 * Set to true when the WeChat auth response reaches the current auth-code request, and set
	 * back to false once a result is reported in handleGetAccessTokenResult() or login info is
	 * saved in updateLoginInfo().
	 */
	public boolean isReceivedWXRsp = false;
	
	/**
	 * AccessToken异步获取流程结束，AccessToken异步获取过程的观察者
	 */
	public interface IAccessTokenObserver {

		/**
		 * 告知异步获取AccessToken流程的结束，异步获取成功与失败的结果
		 * 
		 * @param lReqId
		 *            异步获取流程的请求ID
		 * @param bSuc
		 *            true：异步获取AccessToken成功 false：异步获取AccessToken失败
		 */
		public void onGetAccessTokenResult(long lReqId, boolean bSuc);

		/**
		 * 告知用户切换成功后，可以进行TOKEN的异步获取
		 */
		public void onCanGetATokenWithNewAccount(String strCurAccountOpenId);
	}

	/**
	 * 微信事件数据请求，里面代表所有请求数据的基类
	 * 
	 */
	private abstract class GetATokenReq {

		/**
		 * The ID is the value asyncGetAccessToken() handed out; handlers compare it with
		 * m_lReqIdOfGetAccessToken so that results of a cancelled or replaced fetch are dropped.
		 */
		public GetATokenReq(long lReqId, String recvMsgOpenId, int authType){
			m_lReqId = lReqId;
			this.recvMsgOpenId = recvMsgOpenId;
			this.authType = authType;
		}

		public long getReqId() {
			return m_lReqId;
		}
		
		public String getRecvOpenId(){
			return recvMsgOpenId;
		}
		
		public int getAuthType(){
			return authType;
		}

		/**
		 * 执行请求
		 */
		public abstract void doReq();
		
		/**
		 * Each request object is built once per fetch and run once by the worker; these values do
		 * not change after construction.
		 */
		private long m_lReqId;
		private String recvMsgOpenId;
		private int authType;
	}

	/**
	 * Clearing the ID first makes every later result of the running request fail the ID check, so
	 * observers are not told. Then the blocked worker is woken if it is waiting on an auth-code
	 * request.
	 */
	public void clearLoginReq() {

		synchronized (m_oLockForSerialOp) {
			m_lReqIdOfGetAccessToken = -1;
		}
		
		// m_oCurReq is read once into a local because the worker thread can set it to null between
		// the check and the cast.
		final GetATokenReq oCurReq = m_oCurReq;
		if( oCurReq == null || !(oCurReq instanceof GetATokenWithACodeReq) )
			return;
		
		GetATokenWithACodeReq oReq = (GetATokenWithACodeReq)(oCurReq);
		oReq.notifyReqFinish();
	}
	
	/**
	 * 使用AuthCode获取AccessToken的请求
	 */
	private class GetATokenWithACodeReq extends GetATokenReq implements WupMgr.WupResultObserver {

		private static final String TAG = "WECHAT.PHONE_DM.WeChatOAuthHelper.GetATokenWithACodeReq";

		public GetATokenWithACodeReq(long lReqId, String recvMsgOpenId, int authType){
			super( lReqId, recvMsgOpenId, authType);
		}

		@Override
		public void doReq() {			
			QRomLog.d(TAG, "getATokenWithACodeReq");
			getAccessTokenWithAuthCodeImpl();
			// Blocks the worker thread until notifyReqFinish() has run (also if it ran before the
			// wait, as on a failed sendReq): from a WUP callback, a failed auth-code step, or
			// clearLoginReq(). While it waits, m_oCurReq stays set, so onRecvSendAuthResp() can
			// find this request, and no queued request starts.
			synchronized (this) {
				try {
					while (!m_bReqFinished) {
						this.wait();
					}
				} catch (InterruptedException e) {
					QRomLog.e(TAG, "wait be interrupt");
				}
			}
		}

		@Override
		public void onReceiveAllData(int fromModelType, int nReqId, int operType, byte[] oResponse) {
			QRomLog.d(TAG, "onReceiveAllData, threadId is : " + Thread.currentThread().getId());

			// Only the response to this request's own WUP ID is parsed, but any callback still
			// ends the worker's wait.
			if (nReqId == m_nWupGetAccessTokenReqId) {
				handleRecvGenAccessTokenRsp(oResponse, getRecvOpenId(), getAuthType());
			}
			notifyReqFinish();
		}

		@Override
		public void onReceiveError(int fromModelType, int nReqId, int operType, int nErrCode, String strDescription) {
			// A failure is reported only for this request's own WUP ID; the wait ends in either
			// case.
			if (nReqId == m_nWupGetAccessTokenReqId) {
				QRomLog.e(TAG, "onReceiveError from wup, err code is " + String.valueOf(nErrCode) + " Des:" + strDescription);
				handleGetAccessTokenFail(getReqId());
			}
			notifyReqFinish();
		}

		/**
		 * 请求从微信服务器获取授权码的返回，用授权码向私有Token Server请求AccessToken
		 * 
		 * @param oResp
		 *            SendAuth.Resp 请求从微信服务器获取授权码的返回
		 */
		public void onRecvSendAuthResp(SendAuth.Resp oResp) {
			// Runs on the thread that delivered the WeChat response, not on the worker. If the
			// code cannot be sent, the request fails and the worker is released. On success the
			// worker keeps waiting for the WUP callback.
			WeChatOAuthHelper.this.isReceivedWXRsp = true;
			QRomLog.d(TAG, "onRecvSendAuthResp: asyncGetAccessTokenFromPrivateServer");
			boolean bRet = asyncGetAccessTokenFromPrivateServer(oResp.code);
			if (!bRet) {
				handleGetAccessTokenFail(getReqId());
                notifyReqFinish();
			}else{
				if(mIHaveSendReqToGetATokenFromPriServerListener != null){
					mIHaveSendReqToGetATokenFromPriServerListener.onHaveSendReqToGetATokenFromPriServer();
				}
			}
		}
		
		private final String WECHAT_AUTH_FILE_PATH = "wechatAuthInfo.txt";
		/**
		 * 获取微信access_token辅助类的WUP模块号
		 */
		private final int WECHAT_OAUTH_HELPER_MODULE = 0;
		/**
		 * 获取微信access_token命令的操作类型
		 */
		private final int WECHAT_GETACCESSTOKEN_OP = 0;
		/**
		 * 使用微信AuthCode获取AccessToken请求Wup的超时时间
		 */
		private final int GET_ACCESS_TOKEN_TIME_OUT = 10000;
		/**
		 * ID returned by WupMgr.reqWup(); -1 means the send failed. Callbacks compare against it.
		 */
		private int m_nWupGetAccessTokenReqId;
		/**
		 * 请求私有Token Server，添加参数所需业务ID
		 */
		private final String BUSSID = "2";

		/**
		 * 被异步线程调用，通过微信公开SDK获取AuthCode
		 */
		private void getAccessTokenWithAuthCodeImpl() {			
			// A send failure ends the request; doReq() then returns without waiting.
			if (!getCodeFromWeChat()) {
				QRomLog.e(TAG, "GetCodeFromWeChat fail");
                handleGetAccessTokenFail(getReqId());
                notifyReqFinish();
                return;
                }
			notifyUserToGetWeChatAuthOnPhone();
		}

		/**
		 * getAccessTokenWithAuthCodeImpl()触发，调用微信sdk
		 */
		private boolean getCodeFromWeChat() {
			// sendReq() only reports whether the request was handed to the WeChat app; the code
			// itself arrives later through onRecvSendAuthResp().
			final String strScope = "snsapi_userinfo,snsapi_friend,snsapi_message";
			SendAuth.Req oReq = new SendAuth.Req();
			oReq.scope = strScope;
			oReq.state = "none";
			return m_oApi.sendReq(oReq);
		}

		/**
		 * getAccessTokenWithAuthCodeImpl()触发，通知已连接设备需要在手机上授权
		 */
		private void notifyUserToGetWeChatAuthOnPhone() {
			// The remote device is told only when one is connected and it is not a LocalDevice.
			Device oDev = DevMgr.getInstance().connectedDev();
			if (oDev == null || oDev instanceof LocalDevice) {
				return;
			}
			String strExtend = "need to auth on phone";
			NotifyUserGetWeChatAuthOnPhoneReq oReq = new NotifyUserGetWeChatAuthOnPhoneReq(strExtend);
			MsgSender.getInstance().sendCmd(oDev, 17, oReq, null);
		}

		/**
		 * @param strCode
		 *            通过微信公开SDK授权得到的授权码
		 * @return 表示是否成功发送了请求
		 */
		private boolean asyncGetAccessTokenFromPrivateServer(String strCode) {
			// A null code sends nothing and returns false, which the caller turns into a failed
			// fetch.
			if (strCode == null) {
				return false;
			}

			boolean bRet = false;
			GenAccessTokenReq oReq = new GenAccessTokenReq();
			oReq.setSWxCode(strCode);
			oReq.setSBussId(BUSSID);
			final String SERVANTNAME = "wxmrouter";
			final String FUNCNAME = "genAccessToken";
			final String REQ_NAME = "stReq";
			// The request is packed into a UniPacket for the named servant and function, then sent
			// with a 10000 ms timeout and this object as the result observer.
			UniPacket oPacket = QRomWupDataBuilder.createReqUnipackageV3(SERVANTNAME, FUNCNAME, REQ_NAME, oReq);
			m_nWupGetAccessTokenReqId = WupMgr.getInstance().reqWup(WECHAT_OAUTH_HELPER_MODULE, WECHAT_GETACCESSTOKEN_OP, oPacket, GET_ACCESS_TOKEN_TIME_OUT, this);
			if (m_nWupGetAccessTokenReqId == -1) {
				QRomLog.e(TAG, "AsyncGetAccessTokenFromPrivateServer, fail");
			} else {
				bRet = true;
			}
			return bRet;
		}

		/**
		 * 处理收到从移动门户AuthCode生成AccessToken的WUP返回
		 */
		private void handleRecvGenAccessTokenRsp(byte[] oResponse, String openId, int authType) {
			// iRet 0 means the server issued a token; any other value fails the fetch and is
			// logged.
			GenAccessTokenRsp oRsp = new GenAccessTokenRsp();
			oRsp = (GenAccessTokenRsp) QRomWupDataBuilder.parseWupResponseByFlgV3(oResponse, "stRsp", oRsp);
			final int iRet = oRsp.getIRet();
			switch (iRet) {
			case 0: {
				QRomLog.i(TAG, "suc Recv Access Token from Token Server");
				handleSucGetATokenWithACode(oRsp, openId, authType);
				break;
			}
			default:
				handleGetAccessTokenFail(getReqId());
				QRomLog.e(TAG, "fail recv Access Token from Token Server, err code is " + String.valueOf(iRet));
				break;
			}
		}

		/**
		 * 将远程返回的典型AccessToken结构转化为AccessTokenInfo结构
		 */
		private void handleSucGetATokenWithACode(GenAccessTokenRsp oRsp, String openId, int authType) {
			// The scope string is comma separated, so "snsapi_userinfo,snsapi_friend" becomes a
			// two-element array. The refresh time is stamped only on this auth-code path, so the
			// 25-to-30-day window counts from the last fresh authorisation.
			final String strScope = oRsp.getSScope();
			WeChatAccessTokenInfo oInfo = new WeChatAccessTokenInfo(oRsp.getSAccessToken(), oRsp.getIExpires(), 
				oRsp.getSRefreshToken(), oRsp.getSOpenId(),	strScope.split(","));
			QRomLog.d(TAG + ".handleSucGetATokenWithACode()", "into handleSucGetATokenWithACode()");
			handleAccessTokenSucGet(oInfo, getReqId(), openId, authType);
			QRomLog.d(TAG, "handleSucGetATokenWithACode, setRefreshTokenTime, notifyWXRTokenGetSuc");
			setRefreshTokenTimeToCurrentTime();
		}
			
		/**
		 * Set once and never reset, which is fine because each request object is used for a single
		 * fetch.
		 */
		private boolean m_bReqFinished = false;

		private void notifyReqFinish() {
			synchronized (this) {
				m_bReqFinished = true;
				notify();
			}
		}
	}
	
	/**
	 * Stores the current wall-clock time in milliseconds; commit() writes synchronously before
	 * returning.
	 */
	public void setRefreshTokenTimeToCurrentTime(){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(KEY_REFRESH_TOKEN_TIME, System.currentTimeMillis());
		editor.commit();
	}
	
	/**
	 * Returns 0 when nothing was stored. The difference from now is then the whole epoch time, far
	 * beyond 30 days.
	 */
	private long getLastRefreshTokenTime(){
		return mSharedPreferences.getLong(KEY_REFRESH_TOKEN_TIME, 0);
	}
	
	/**
	 * The difference is truncated to whole days. For example, 26.5 days is 2289600000 ms, and
	 * dividing by 86400000 gives 26, so the result is true. Exactly 30 days gives 30 and false. A
	 * zero or negative difference, such as a stored time ahead of the clock, also gives false.
	 */
	public boolean isMoreThan25DaysLessThan30Days(){
		long currentTime = System.currentTimeMillis();
		long lastRefreshTokenTime = getLastRefreshTokenTime();
		long diffTime = currentTime - lastRefreshTokenTime;
		if (diffTime <= 0) {
			QRomLog.e(TAG, "diffTime <=0, the time is before");
			return false;
		}
		
		final long ONE_DAY_MILLIS = 86400000;
		int days = (int) (diffTime / ONE_DAY_MILLIS);
		if(days >= 25 && days < 30){
			return true;
		}
		return false;
	}

	/**
	 * 通过RefreshToken获取AccessToken的请求
	 */
	private class GetATokenWithRTokenReq extends GetATokenReq {

		/**
		 * Keeps the previous token info only to read its refresh token when the request runs.
		 */
		public GetATokenWithRTokenReq(long lReqId, WeChatAccessTokenInfo oPreATokenInfo, String recvMsgOpenId, int authType){
			super( lReqId, recvMsgOpenId, authType );
			m_oPreATokenInfo = oPreATokenInfo;
		}

		@Override
		public void doReq() {
			QRomLog.d(TAG, "GetATokenWithRTokenReq");
			refreshAccessTokenImpl(m_oPreATokenInfo.refreshToken(), getRecvOpenId(), getAuthType());
		}

		/**
		 * 通过Refresh Token获取Access Token，若失败则做相应的处理
		 * 
		 * @param strRefreshToken
		 *            使用的Refresh Token
		 */
		private void refreshAccessTokenImpl(String strRefreshToken, String openId, int authType) {
			// Outcomes: an empty response fails. A body that parses as token info succeeds. A body
			// that parses as an error with an expired or invalid refresh token goes to
			// handleRTokenExpire(), which reports to AccountManager instead of observers. Any
			// other error or unparsable body fails.
			final String strResp = getRespFromRefreshAccessTokenUrl(strRefreshToken);
			if (TextUtils.isEmpty(strResp)) {
				QRomLog.e(TAG, "getRespFromRefreshAccessTokenUrl, return null");
				handleGetAccessTokenFail(getReqId());
				return;
			}

			WeChatAccessTokenInfo oInfo = WeChatAccessTokenInfo.parseFrom(strResp);
			if (oInfo != null) {
				QRomLog.d(TAG + ".refreshAccessTokenImpl()","RefreshAccessTokenImpl suc");
				handleAccessTokenSucGet(oInfo, getReqId(), openId, authType);
				return;
			}

			WeChatOpenPlatformErrRsp oErrRsp = WeChatOpenPlatformErrRsp.parseFrom(strResp);
			if (oErrRsp == null) {
				QRomLog.e(TAG, "RefreshAccessTokenImpl fail with parse resp");
				handleGetAccessTokenFail(getReqId());
				return;
			}

			QRomLog.e(TAG, "refreshAccessTokenImpl, err code = " + oErrRsp.errCode());
			if (oErrRsp.errCode() == WeChatOpenPlatformErrRsp.ERR_CODE_EXPIRE_RTOKEN || oErrRsp.errCode() == WeChatOpenPlatformErrRsp.ERR_CODE_INVALID_REFRESH_TOKEN) {
				QRomLog.e(TAG, "RefreshAccessTokenImpl, Refresh Token expired, openId is : " + openId);
				handleRTokenExpire(getReqId(), openId, authType);
				return;
			}
			handleGetAccessTokenFail(getReqId());
		}

		/**
		 * refreshAccessTokenImpl()触发，访问微信公开服务器刷新AccessToken
		 */
		private String getRespFromRefreshAccessTokenUrl(String strRefreshToken) {
			// The app ID comes from init(), and the URL is passed through HttpUtil.serverUrl()
			// before use.
			final String strRenewTokenUrl = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=" + m_strAppid + "&grant_type=refresh_token&refresh_token=" + strRefreshToken;
			URL oURL = null;
			try {
				oURL = new URL(HttpUtil.serverUrl(strRenewTokenUrl));
			} catch (MalformedURLException e) {
				QRomLog.e(TAG, e);
				return null;
			}

			HttpURLConnection oCon = null;
			try {
				oCon = (HttpURLConnection) oURL.openConnection();
			} catch (IOException e) {
				QRomLog.e(TAG, e);
				return null;
			}

			try {
				oCon.setRequestMethod(GET_METHOD);
			} catch (ProtocolException e) {
				QRomLog.e(TAG, e);
				return null;
			}

			// Caching is off, and each of connect and read waits at most 15000 ms.
			oCon.setUseCaches(false);
			oCon.setConnectTimeout(CONNECT_TIMEOUT);
			oCon.setReadTimeout(READ_TIMEOUT);
			try {
				oCon.connect();
			} catch (IOException e) {
				// 不记录refresh_token
				QRomLog.e(TAG, "GetRespFromRefreshAccessTokenUrl,Connect Refresh token fail, url is " + oURL.getProtocol() + "://" + oURL.getHost() + oURL.getPath());
				return null;
			}

			/*
			 * 读取返回内容
			 */
			InputStream oIn = null;
			// The outer try/finally closes the stream and disconnects on every return once the
			// connection was opened, including the early returns inside.
			try {
			try {
				oIn = oCon.getInputStream();
			} catch (IOException e) {
				QRomLog.e(TAG, "GetRespFromRefreshAccessTokenUrl,get inputstream fail");
				return null;
			}

			// With a Content-Length the buffer is sized exactly to it. Without one (-1) at most
			// MAX_CONTENT_LENGTH (5120) bytes are read, and any longer body is cut there without
			// an error.
			final int nContentLength = oCon.getContentLength();
			boolean bHasContentLength = true;
			int nPreAllocLength = nContentLength;
			if (nContentLength == -1) {
				nPreAllocLength = MAX_CONTENT_LENGTH;
				bHasContentLength = false;
			}

			int nOffset = 0;
			int nCntBytesToRead = nPreAllocLength - nOffset;
			int nBytesReaded = 0;
			ByteArrayBuffer oByteArrBuf = new ByteArrayBuffer(nPreAllocLength);
			// Reads until the buffer is full or the stream ends. For example, Content-Length 300
			// with the stream ending at 250 leaves nOffset at 250, so the check below returns
			// null. Content-Length 0 reads 0 bytes, stops at once and returns an empty string,
			// which the caller treats as failure.
			do {
				try {
					nBytesReaded = oIn.read(oByteArrBuf.buffer(), nOffset, nCntBytesToRead);
				} catch (IOException e) {
					QRomLog.e(TAG, "GetRespFromRefreshAccessTokenUrl,Reads byte from inputstream err");
					return null;
				}
				if (nBytesReaded != -1) {
					nOffset += nBytesReaded;
				}
				nCntBytesToRead = nPreAllocLength - nOffset;
			} while (nOffset < nPreAllocLength && nBytesReaded != -1);
			QRomLog.d(TAG, "gotoGetWechatUserInfo, nOffset is : " + nOffset + ", nContentLength is : " + nPreAllocLength + ", bHasContentLength is : " + bHasContentLength);
			if (bHasContentLength && nOffset != nContentLength) {
				QRomLog.e(TAG, "GetRespFromRefreshAccessTokenUrl,cant read full msg from http, err");
				return null;
			}
			// Decoded with the platform default charset.
			return new String(oByteArrBuf.buffer(), 0, nOffset);
			} finally {
				StreamUtil.closeInputStream(oIn);
				oCon.disconnect();
			}
		}

		private WeChatAccessTokenInfo m_oPreATokenInfo;
		/**
		 * 未返回Content-Length时读取应答的最大字节数
		 */
		private final int MAX_CONTENT_LENGTH = 5 * 1024;
		private final String GET_METHOD = "GET";
		private final int CONNECT_TIMEOUT = 15000;
		private final int READ_TIMEOUT = 15000;
		private static final String TAG = "WECHAT.PHONE_DM.GetATokenWithRTokenReq";
	}
	
	/**
	 * Told after the auth-code WUP request has been sent, before its result arrives.
	 */
	public interface IHaveSendReqToGetATokenFromPriServerListener{
		void onHaveSendReqToGetATokenFromPriServer();
	}
	
	private IHaveSendReqToGetATokenFromPriServerListener mIHaveSendReqToGetATokenFromPriServerListener;
	
	public void setOnHaveSendReqToGetATokenFromPriServerListener(IHaveSendReqToGetATokenFromPriServerListener iHaveSendReqToGetATokenFromPriServerListener){
		mIHaveSendReqToGetATokenFromPriServerListener = iHaveSendReqToGetATokenFromPriServerListener;
	}

	/**
	 * @return 本单例对象
	 */
	public static WeChatOAuthHelper getInstance() {
		// Double-checked locking; g_instance is volatile so other threads see a fully constructed
		// instance.
		if (g_instance == null) {
			synchronized (g_instanceLock) {
				if (g_instance == null) {
					g_instance = new WeChatOAuthHelper();
				}
			}
		}
		return g_instance;
	}

	/**
	 * 添加从对AccessToken执行异步获取过程的结束后所要通知的对象
	 * 
	 * @param oObserver
	 *            监听异步获取AccessToken流程结束的对象
	 */
	public void addAccessTokenObserver(IAccessTokenObserver oObserver) {
		// The set already ignores duplicates; the contains() check gives the same result
		// explicitly.
		synchronized (m_oSetOfAccessTokenObserver) {
			if (!m_oSetOfAccessTokenObserver.contains(oObserver)) {
				m_oSetOfAccessTokenObserver.add(oObserver);
			}
		}
	}

	/**
	 * 移除从对AccessToken执行异步获取流程的结束后所要通知的对象
	 * 
	 * @param oObserver
	 *            监听异步获取AccessToken流程结束的对象
	 */
	public void removeAccessTokenObserver(IAccessTokenObserver oObserver) {
		synchronized (m_oSetOfAccessTokenObserver) {
			m_oSetOfAccessTokenObserver.remove(oObserver);
		}
	}

	/**
	 * 进行初始化：保存wxapi与APP_ID，启动工作线程
	 * 
	 * @param oApi
	 *            WXAPIFactory.createWXAPI产生的实例
	 * @param strAppid
	 *            从微信开放平台网站得到的APP_ID
	 */
	public void init(IWXAPI oApi, String strAppid) {
		// Each call starts a new HandlerThread and replaces the queue, so one call is expected.
		// GlobalObj.g_appContext must be set before this runs.
		m_oApi = oApi;
		m_strAppid = strAppid;
		m_oWorkerThread = new HandlerThread(WORKER_THREAD);
		m_oWorkerThread.start();
		m_oHandler = new Handler(m_oWorkerThread.getLooper(), this);
		m_oReqQue = new ArrayBlockingQueue<GetATokenReq>(MAX_REQ_NUM);
		mSharedPreferences = GlobalObj.g_appContext.getSharedPreferences(SP_REFRESH_TOKEN_TIME, GlobalObj.g_appContext.MODE_PRIVATE);
	}

	/**
	 * 返回微信公开SDK的IWXAPI实例
	 */
	public IWXAPI wxApi() {
		return m_oApi;
	}

	/**
	 * 进行AccoutToken的异步获取，获取结束后会通过IAccessTokenObserver告知调用者，调用者需根据自己的逻辑来决定要不要重发从前进行且失败了的请求 可以多次调用，无需在上一次异步获取流程结束后执行
	 * 
	 * @return 本次异步调用的唯一流程ID，标识本次对AccessToken执行的异步过程，需要两件事情可以区分一次异步流程: 1、本次调用返回的seq 2、onGetAccessTokenResult()携带的seq
	 */
	public long asyncGetAccessToken(int authType) {
		// Returns -1 while an account change is in progress. A caller arriving during a fetch gets
		// the existing ID, so concurrent callers share one fetch and tell results apart by that
		// ID.
		synchronized (m_oLockForSerialOp) {
			if (m_bAccountChanging) {
				QRomLog.i(TAG, "AsyncGetAccessToken, AccountChanging, return INVALID_SEQ");
				return -1;
			}
			if (m_lReqIdOfGetAccessToken != -1) {
				QRomLog.i(TAG, "AsyncGetAccessToken, already async getting, return");
				return m_lReqIdOfGetAccessToken;
			}
			m_lReqIdOfGetAccessToken = SeqGenerator.getInstance().genSeq();
			String openId = "";
			// For login the stored login token is used. For messages the stored login token is
			// reused when the actual receive open ID matches the login one; otherwise the
			// per-open-ID file is read.
			if(authType == AccountManager.AUTH_TYPE_LOGIN){
				openId = AccountManager.getInstance().getRecvMsgOpenIdOfLogin();
				QRomLog.d(TAG, "asyncGetAccessToken, auth type is login, open id is : " + openId);
				m_oAccessTokenInfo = AccountManager.getInstance().getWeChatAccessTokenInfo();
			}else{
				openId = AccountManager.getInstance().getRecvMsgOpenIdOfActual();
				QRomLog.d(TAG, "asyncGetAccessToken, auth type is msg, open id is : " + openId);
				final String recvMsgOpenId = AccountManager.getInstance().getRecvMsgOpenIdOfLogin();
				if(openId.equals(recvMsgOpenId)){
					m_oAccessTokenInfo = AccountManager.getInstance().getWeChatAccessTokenInfo();
				}else{
					m_oAccessTokenInfo =getWeChatAccessTokenInfoFromRomFile(openId);
				}
			}

			GetATokenReq oReq = null;
			// No cached token means a full auth-code flow; otherwise the refresh token is tried
			// first.
			if (m_oAccessTokenInfo == null) {
				oReq = new GetATokenWithACodeReq(m_lReqIdOfGetAccessToken, openId, authType);
			} else {
				oReq = new GetATokenWithRTokenReq(m_lReqIdOfGetAccessToken, m_oAccessTokenInfo, openId, authType);
			}

			// put() waits while MAX_REQ_NUM requests are queued; only an exception from it clears
			// the ID, and -1 is then returned.
			if (!postReq(oReq)) {
				m_lReqIdOfGetAccessToken = -1;
			}

			return m_lReqIdOfGetAccessToken;
		}
	}

	/**
	 * 取得当前的AccessToken，返回时，笔者强烈建议开发者检测返回值的结果是否是ENUM_GET_ATOKEN_RESULT. GET_ATOKEN_SUC：AccessToken已获取，本次返回的AccessToken有效
	 * 对于其他返回：我们强烈建议开发者在记录log后不执行重试逻辑 <br>
	 * GET_ATOKEN_FAIL_WITH_AGETTING：AccessToken正在异步获取中
	 * <br>
	 * GET_ATOKEN_FAIL_WITH_NOTGETED：AccessToken尚未未进行异步获取，若要获取，请调用asyncGetAccessToken()
	 * <br>
	 * GET_ATOKEN_FAIL_WITH_ACCOUNTCHANGING：用户切换，AccessToken暂时无法获取
	 * <br>
	 * oTokenBuf和oOpenId为执行结果的输出参数
	 * 
	 * @return 表示本次对AccessToken的访问结果
	 */
	public ENUM_GET_ATOKEN_RESULT accessToken(StringBuffer oTokenBuf, StringBuffer oOpenId) {
		// Checks run in order: account change, then fetch in flight, then cache. After a
		// successful fetch the ID is -1 and info is set, so both buffers are cleared and refilled
		// and GET_ATOKEN_SUC is returned.
		synchronized (m_oLockForSerialOp) {
			if (m_bAccountChanging) {
				return ENUM_GET_ATOKEN_RESULT.GET_ATOKEN_FAIL_WITH_ACCOUNTCHANGING;
			}
			if (m_lReqIdOfGetAccessToken != -1) { 
				return ENUM_GET_ATOKEN_RESULT.GET_ATOKEN_FAIL_WITH_AGETTING;
			}
			if (m_oAccessTokenInfo != null) { //当重登登陆后必须再触发一次异步获取，否则m_oAccessTokenInfo为空
				oTokenBuf.setLength(0);
				oTokenBuf.append(m_oAccessTokenInfo.accessToken());
				oOpenId.setLength(0);
				oOpenId.append(m_oAccessTokenInfo.openId());
				return ENUM_GET_ATOKEN_RESULT.GET_ATOKEN_SUC;
			} else {
				return ENUM_GET_ATOKEN_RESULT.GET_ATOKEN_FAIL_WITH_NOTGETED;
			}
		}
	}

	/**
	 * 通过WXEntryActivity获取授权码的返回，转交给当前执行的AuthCode请求
	 * 
	 * @param oResp
	 *            SendAuth.Resp 请求从微信服务器获取授权码的返回
	 */
	public void onRecvSendAuthResp(SendAuth.Resp oResp) {
		QRomLog.d(TAG, "onRecvSendAuthResp: Wechat resp");
		// A response that arrives while no auth-code request is running on the worker is dropped.
		if (m_oCurReq == null || !(m_oCurReq instanceof GetATokenWithACodeReq)) {
			return;
		}

		GetATokenWithACodeReq oReq = (GetATokenWithACodeReq) m_oCurReq;
		oReq.onRecvSendAuthResp(oResp);
	}

	/**
	 * 清空之前未结束的异步过程，调用该方法不会触发onGetAccessTokenResult参数
	 */
	public void reset() {
		// The ID is cleared without the lock, while the flag is cleared under it in
		// resetAccountChanging().
		m_lReqIdOfGetAccessToken = -1;
		resetAccountChanging();
	}
	private void resetAccountChanging(){
		QRomLog.d(TAG, "resetAccountChanging");
		synchronized (m_oLockForSerialOp) {
			m_bAccountChanging = false;
		}
	}
	
	@Override
	public void onAccountBeginChange(String strPreAccountOpenId) {
		synchronized (m_oLockForSerialOp) {
			m_bAccountChanging = true;
			m_lReqIdOfGetAccessToken = -1;
			QRomLog.i(TAG, "onAccountBeginChange   set m_oAccessTokenInfo to null !");
			m_oAccessTokenInfo = null;
		}
	}

	@Override
	public void onAccountChangeSuc(String strCurAccountOpenId) {
		synchronized (m_oLockForSerialOp) {
			m_bAccountChanging = false;
			m_oAccessTokenInfo = getWeChatAccessTokenInfoFromRomFile(strCurAccountOpenId);
			synchronized (m_oSetOfAccessTokenObserver) {
				Iterator<IAccessTokenObserver> it = m_oSetOfAccessTokenObserver.iterator();
				while (it.hasNext()) {
					IAccessTokenObserver oObserver = it.next();
					oObserver.onCanGetATokenWithNewAccount(strCurAccountOpenId);
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// One EVENT_REQ_ADD is sent per queued request, so each message runs exactly one request.
		// Requests run strictly one after another on the worker thread.
		switch (msg.what) {
		case EVENT_REQ_ADD: {
			GetATokenReq oReq = m_oReqQue.poll();
			if (oReq == null) {
				break;
			}

			// m_oCurReq stays set while doReq() runs, so onRecvSendAuthResp() and clearLoginReq()
			// on other threads can reach a blocked auth-code request.
			m_oCurReq = oReq;
			oReq.doReq();
			m_oCurReq = null;
			break;
		}
		default:
			break;
		}
		return true;
	}

	private boolean postReq(GetATokenReq oReq) {
		try {
			m_oReqQue.put(oReq);
		} catch (Exception e) {
			QRomLog.e(TAG, e);
			return false;
		}
		m_oHandler.sendEmptyMessage(EVENT_REQ_ADD);
		return true;
	}

	/**
	 * Stale or account-change results are ignored. Otherwise the cache is cleared, so the next
	 * asyncGetAccessToken() starts a full auth-code flow instead of a refresh.
	 */
	private void handleGetAccessTokenFail(long lReqId) {
		synchronized (m_oLockForSerialOp) {
			if (m_bAccountChanging) {
				QRomLog.i(TAG, "HandleGetAccessTokenFail, AccountChanging, return without notify observer");
				return;
			}
			if (m_lReqIdOfGetAccessToken != lReqId) {
				return;
			}
			QRomLog.i(TAG, "handleGetAccessTokenFail   set m_oAccessTokenInfo to null !");
			m_oAccessTokenInfo = null;
			handleGetAccessTokenResult(false);
		}
	}

	/**
	 * The first locked block records the token. The second re-checks because, while saving ran
	 * unlocked, an account change or clearLoginReq() may have cleared the ID.
	 */
	private void handleAccessTokenSucGet(WeChatAccessTokenInfo oInfo, long lReqId, String openId, int authType) {
		final boolean bWaitRecvMsgOpenId;
		synchronized (m_oLockForSerialOp) {
			if (m_bAccountChanging) {
				QRomLog.i(TAG, "HandleAccessTokenSucGet, AccountChanging, return without notify observer");
				return;
			}
			if (m_lReqIdOfGetAccessToken != lReqId) {
				return;
			}
			m_oAccessTokenInfo = oInfo;
			// Example: authType AUTH_TYPE_MSG, SDK enabled and an empty open ID gives true, since
			// saving will start a receive-open-ID registration whose callback finishes the fetch.
			bWaitRecvMsgOpenId = authType == AccountManager.AUTH_TYPE_MSG && WechatSDKSwitcherRetriever.getInstance().isWechatSDKEnable() && TextUtils.isEmpty(openId);
			if (bWaitRecvMsgOpenId) {
				m_lReqIdWaitingRecvMsgOpenId = lReqId;
			}
		}

		// Saving may fetch user info over the network, so it runs outside the lock.
		saveWeChatAccessTokenInfo(oInfo, openId, authType);
		synchronized (m_oLockForSerialOp) {
			if (m_bAccountChanging || m_lReqIdOfGetAccessToken != lReqId) {
				return;
			}
			// Message-type results (authType 2) with the SDK on and no receive open ID are not
			// reported here. The ID stays set, so accessToken() keeps answering
			// GET_ATOKEN_FAIL_WITH_AGETTING until the registration result arrives through
			// onSaveMsgAccessTokenInfoSuc() or onRegRecvMsgOpenIdError().
			if(bWaitRecvMsgOpenId){
				QRomLog.d(TAG, "handleAccessTokenSucGet, AUTH_TYPE_MSG, isWechatSDKEnable, but recvMsgOpenId is empty");
				return;
			}

			handleGetAccessTokenResult(true);
		}
	}

	/**
	 * The waiting ID is consumed exactly once; the result is reported only if that fetch is still
	 * the current one.
	 */
	private void handleRecvMsgOpenIdResult(boolean bSuc) {
		synchronized (m_oLockForSerialOp) {
			final long lReqId = m_lReqIdWaitingRecvMsgOpenId;
			m_lReqIdWaitingRecvMsgOpenId = -1;
			if (m_bAccountChanging || lReqId == -1 || m_lReqIdOfGetAccessToken != lReqId) {
				return;
			}
			handleGetAccessTokenResult(bSuc);
		}
	}

	/**
	 * Branches: SDK disabled stores the login token with an empty receive open ID. An empty
	 * receive open ID starts registration through WeChatApiModule. Login saves the account. A
	 * message token goes to its open-ID file and marks the message refresh token as not expired.
	 */
	private void saveWeChatAccessTokenInfo(WeChatAccessTokenInfo oInfo, String recvMsgOpenId, int authType){		
		if(oInfo == null){
			QRomLog.e(TAG, "saveWeChatAccessTokenInfo, oInfo is null");
			return;
		}
		
		QRomLog.i(TAG, "saveWeChatAccessTokenInfo, authType is " + authType + ", msg open id is = " + (recvMsgOpenId == null ? "null" : recvMsgOpenId) + ", login open id is : " + oInfo.openId());
		
		if(!WechatSDKSwitcherRetriever.getInstance().isWechatSDKEnable()){
			QRomLog.d(TAG, "saveWeChatAccessTokenInfo, wx sdk is disable");
			handleWXSDKDisable(oInfo);

			return ;
		}
		
		if(TextUtils.isEmpty(recvMsgOpenId)){
			QRomLog.d(TAG, "saveWeChatAccessTokenInfo, recvMsgOpenid is empty, to register recv msg to wechat");

			WeChatApiModule.getInstance().registerRecvMsgToWechat(oInfo, authType);
		}else{

			if(authType == AccountManager.AUTH_TYPE_LOGIN){
				/*
				 * 步骤 ：1.获取wx user info 2.保存user info
				 * 3.保存登录信息，access token and refresh token等
				 * 4.isReceivedWXRsp = false;
				 */
				QRomLog.d(TAG, "saveWeChatAccessTokenInfo authType is login, to sp, and updateLoginInfo");

					updateLoginInfo(recvMsgOpenId, oInfo);
			}else{
				QRomLog.d(TAG, "saveWeChatAccessTokenInfo authType is msg, to file, file name is : "
						+ WeChatAccountMgr.getInstace().curAccountOpenId() + ".txt");
				
				saveAccessTokenToFile(recvMsgOpenId, oInfo);
				AccountManager.getInstance().setWXMsgRTokenNotExpire();
			}
		}
		
	}
	
	private void handleWXSDKDisable(WeChatAccessTokenInfo oInfo){
		String msgOpenIdForLogin = "";
		AccountManager.getInstance().saveWeChatAccessTokenInfo(oInfo);
		
		updateLoginInfo(msgOpenIdForLogin, oInfo);
	}

	/**
	 * Runs only when logged out or already on a WeChat account. A null user info skips the
	 * listener and user-info save, but the account, token and receive open ID are still saved.
	 */
	private void updateLoginInfo(String msgOpenId, WeChatAccessTokenInfo oInfo) {	
		if(AccountManager.getInstance().getLoginAccountType() == AccountManager.ACCOUNT_LOGOUT || AccountManager.getInstance().getLoginAccountType() == AccountManager.ACCOUNT_WX){
			final String loginOpenId = oInfo.openId();
			final String accessToken = oInfo.accessToken();
	        QRomLog.i(TAG, "msgOpenIdForLogin is : " + msgOpenId + ", loginOpenId is : " + loginOpenId);
	        QRomLog.i(TAG, "go to get wechat user info");
	        long beginTime = System.currentTimeMillis();
	        WeChatUserInfo weChatUserInfo = mWeChatGetUserInfo.getWeChatUserInfo(oInfo);
	        QRomLog.i(TAG, "go to get wechat user info end cost=" + (System.currentTimeMillis()-beginTime) + "weChatUserInfo=" + weChatUserInfo);
	        if(weChatUserInfo != null){
	        	if(iWechatUserInfoListener != null){	
	        		iWechatUserInfoListener.onWechatUserInfoGet(weChatUserInfo);
	        	}
	        	AccountManager.getInstance().saveWXUserInfo(weChatUserInfo);
	        }
	        AccountManager.getInstance().saveAccount(AccountManager.ACCOUNT_WX, loginOpenId, accessToken);
			AccountManager.getInstance().saveWeChatAccessTokenInfo(oInfo);
	        AccountManager.getInstance().saveRecvMsgOpenIdOfLogin(msgOpenId);
	        
	        isReceivedWXRsp = false;
		}
	}

	/**
	 * Told with the user info fetched during updateLoginInfo(); it may be null if never set.
	 */
	private IWechatUserInfoListener iWechatUserInfoListener;
	
	public interface IWechatUserInfoListener{
		void onWechatUserInfoGet(WeChatUserInfo weChatUserInfo);
	}
	
	public void setWechatUserInfoListener(IWechatUserInfoListener iWechatUserInfoListener){
		this.iWechatUserInfoListener = iWechatUserInfoListener;
	}

	private static volatile WeChatOAuthHelper g_instance = null;
	private static Object g_instanceLock = new Object();
	private IWXAPI m_oApi;

	/**
	 * Callers hold m_oLockForSerialOp. The ID is cleared before observers run, so an observer
	 * calling accessToken() or asyncGetAccessToken() sees no fetch in flight.
	 */
	private void handleGetAccessTokenResult(boolean bSuc) {
		final long lReqId = m_lReqIdOfGetAccessToken;
		m_lReqIdOfGetAccessToken = -1;

		notifyGetAccessTokenResult(bSuc, lReqId);
		isReceivedWXRsp = false;
	}

	/**
	 * Builds "accessToken;expireIn;refreshToken;openId;scope1,scope2", for example
	 * "A;7200;R;O;snsapi_userinfo,snsapi_friend". It returns null if any field is null or expireIn
	 * is 0, and an empty scope array gives an empty last field.
	 */
	private StringBuffer getAccessTokenBuffer(WeChatAccessTokenInfo oInfo){ // 要处理oInfo为null的情况
		final String strAccessToken = oInfo.accessToken();
		if(strAccessToken == null){
			QRomLog.e(TAG, "strAccessToken is null");
			return null;
		}
		final int nExpireIn = oInfo.expireIn();
		if(nExpireIn == 0){
			QRomLog.e(TAG, "nExpireIn is 0");
			return null;
		}
		final String strRefreshToken = oInfo.refreshToken();
		if(strRefreshToken == null){
			QRomLog.e(TAG, "strRefreshToken is null");
			return null;
		}
		final String strOpenId = oInfo.openId();
		if(strOpenId == null){
			QRomLog.e(TAG, "strOpenId is null");
			return null;
		}
		final String strScopeArray[] = oInfo.arrOfScope();
		if(strScopeArray == null){
			QRomLog.e(TAG, "strScopeArray is null");
			return null;
		}
        final StringBuffer strScopeBuffer = new StringBuffer();
        for (int i = 0; i < strScopeArray.length; i++) {
            if (i != strScopeArray.length - 1) {
                strScopeBuffer.append(strScopeArray[i] + ",");
            } else {
                strScopeBuffer.append(strScopeArray[i]);
    }
        }	
		
        final StringBuffer saveContentBuffer = new StringBuffer();
		saveContentBuffer.append(strAccessToken).append(";").append(nExpireIn).append(";").append(strRefreshToken).append(";").append(strOpenId).append(";").append(strScopeBuffer.toString());	
		
		return saveContentBuffer;
	}
	
	/**
	 * Stored as the folder plus the receive open ID plus ".txt". The whole file is overwritten
	 * with the content in the platform default charset, and write errors are only printed.
	 */
	public void saveAccessTokenToFile(String recvMsgOpenId, WeChatAccessTokenInfo oInfo) {
		final StringBuffer saveContentBuffer = getAccessTokenBuffer(oInfo);
		if(saveContentBuffer == null){
			QRomLog.e(TAG, "saveAccessTokenToFile, saveContentBuffer is null");
			return;
		}
		final String loginAccountFile = AccountManager.ACCOUNT_WX_FILE_FOLDER + recvMsgOpenId + ".txt";
		final File accountFile = new File(loginAccountFile);
		if (!accountFile.exists()) {
			try {
				accountFile.createNewFile();
			} catch (IOException e) {
				QRomLog.e(TAG, "accountFile.createNewFile(), exception : " + e);
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(loginAccountFile);
			fos.write(saveContentBuffer.toString().getBytes());
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.closeOutputStream(fos);
		}
	}

    public WeChatAccessTokenInfo getWeChatAccessTokenInfoFromRomFile(String strCurAccountOpenId) {
    	if(TextUtils.isEmpty(strCurAccountOpenId)){
			QRomLog.e(TAG, "getWeChatAccessTokenInfoFromRomFile, strCurAccountOpenId is empty");
			return null;
    	}
    	WeChatAccessTokenInfo weChatAccessTokenInfo = null;
    	final String weChatAccessTokenPath = AccountManager.ACCOUNT_WX_FILE_FOLDER + strCurAccountOpenId + ".txt";
    	if(!FileUtils.isFileExist(weChatAccessTokenPath)){
    		QRomLog.e(TAG, "getWeChatAccessTokenInfoFromRomFile err, file not exist");
    		return null;
    	}
    	final byte[] result = FileUtils.getBytes(weChatAccessTokenPath);
        if (result != null) {  
            // The -1 limit keeps trailing empty fields, so "A;7200;R;O;" still yields five parts,
            // and the scope becomes a single empty string. Fewer than five parts or a non-numeric
            // expireIn returns null.
            final String[] resultContent = new String(result).split(";", -1);
            if (resultContent.length < 5) {
                QRomLog.e(TAG, "getWeChatAccessTokenInfoFromRomFile err, content incomplete");
                return null;
            }
            final String strAccessToken = resultContent[0];
            final int nExpireIn;
            try {
                nExpireIn = Integer.parseInt(resultContent[1]);
            } catch (NumberFormatException e) {
                QRomLog.e(TAG, "getWeChatAccessTokenInfoFromRomFile err, bad expireIn");
                return null;
            }
            final String strRefreshToken = resultContent[2];
            final String strOpenId = resultContent[3];
            final String strScope = resultContent[4];
            weChatAccessTokenInfo = new WeChatAccessTokenInfo(strAccessToken, nExpireIn, strRefreshToken, strOpenId, strScope.split(","));
        }
        return weChatAccessTokenInfo;
    }

    /**
     * Unlike a plain failure, observers are not told. The cache and ID are cleared and
     * AccountManager is notified with the auth type so it can react.
     */
    private void handleRTokenExpire(long lReqId, String openId, int authType) {
    	
		synchronized (m_oLockForSerialOp) {
			if (m_bAccountChanging) {
				QRomLog.i(TAG, "HandleRTokenExpire, AccountChanging, return without notify observer");
				return;
			}
			if (m_lReqIdOfGetAccessToken != lReqId) {
				return;
			}		
			QRomLog.i(TAG, "handleRTokenExpire   set m_oAccessTokenInfo to null !");
			m_oAccessTokenInfo = null;
			m_lReqIdOfGetAccessToken = -1;
		
			QRomLog.e(TAG, "HandleRTokenExpire, showNotification and showDialog, authType(1 is login; 2 is msg) = " + authType + ", openId = " + openId);	

			AccountManager.getInstance().notifyWXRTokenExpire(authType);
		}
	}
	
	/**
	 * Callbacks run on the calling thread while the observer set is locked.
	 */
	private void notifyGetAccessTokenResult(boolean bSuc, long lReqId) {
		synchronized (m_oSetOfAccessTokenObserver) {
			Iterator<IAccessTokenObserver> it = m_oSetOfAccessTokenObserver.iterator();
			while (it.hasNext()) {
				IAccessTokenObserver oObserver = it.next();
				oObserver.onGetAccessTokenResult(lReqId, bSuc);
			}
		}
	}

	private HashSet<IAccessTokenObserver> m_oSetOfAccessTokenObserver;
	/**
	 * 包含所有请求数据的阻塞队列
	 */
	private BlockingQueue<GetATokenReq> m_oReqQue;
	/**
	 * Handler message meaning one request has been added to m_oReqQue.
	 */
	private final int EVENT_REQ_ADD = 1;
	/**
	 * Written only by the worker thread and read by other threads without a lock.
	 */
	private GetATokenReq m_oCurReq = null;
	private static final int MAX_REQ_NUM = 10;
	private String m_strAppid;
	/**
	 * Guards m_bAccountChanging, m_lReqIdOfGetAccessToken, m_lReqIdWaitingRecvMsgOpenId and
	 * m_oAccessTokenInfo.
	 */
	private Object m_oLockForSerialOp = new Object();
	public WeChatAccessTokenInfo m_oAccessTokenInfo = null;
	private boolean m_bAccountChanging = false;
	/**
	 * -1 means no fetch is in flight; any other value is the ID of the running fetch.
	 */
	public long m_lReqIdOfGetAccessToken = -1;
	/**
	 * Set when a message-type fetch waits for the receive-open-ID registration; -1 when none
	 * waits.
	 */
	private long m_lReqIdWaitingRecvMsgOpenId = -1;
	private HandlerThread m_oWorkerThread;
	private Handler m_oHandler;

	/**
	 * Registers as an account observer and as the WeChatApiModule listener once, when the
	 * singleton is created.
	 */
	private WeChatOAuthHelper() {
		m_oSetOfAccessTokenObserver = new HashSet<IAccessTokenObserver>();

		WeChatAccountMgr.getInstace().addAccountObserver(this);
		mWeChatGetUserInfo = new WeChatGetUserInfo();
		setSaveLoginAccessTokenInfoListener();
	}
	
	private WeChatMsgRecvLogic.RecvMsgOpenIdListener mSaveLoginAccessTokenInfoListener;
	private void setSaveLoginAccessTokenInfoListener() {
		mSaveLoginAccessTokenInfoListener = new WeChatMsgRecvLogic.RecvMsgOpenIdListener() {

			@Override
			public void onRegRecvMsgOpenIdError() {
				// A failed registration clears the account-changing flag and reports failure for
				// the message fetch waiting on it.
				resetAccountChanging();
				// Clears the account-changing flag and reports failure for the message fetch
				// waiting on this registration.
				handleRecvMsgOpenIdResult(false);
			}

			@Override
			public void onSaveMsgAccessTokenInfoSuc() {
				handleRecvMsgOpenIdResult(true);
			}

			@Override
			public void onMsgOpenIdOfLoginGetSuc(String msgOpenId, WeChatAccessTokenInfo oInfo) {
				 // Saves login info with the receive open ID that registration obtained.
				 updateLoginInfo(msgOpenId, oInfo);
			}
		};

		WeChatApiModule.getInstance().setSaveLoginAccessTokenInfoListener(mSaveLoginAccessTokenInfoListener);
	}
	
	private WeChatGetUserInfo mWeChatGetUserInfo;
	private final String SP_REFRESH_TOKEN_TIME = "refresh_token_time";
	private final String KEY_REFRESH_TOKEN_TIME = "key_refresh_token_time";
	private SharedPreferences mSharedPreferences;

	/**
	 * The cache is cleared under the lock at once, and the token files are deleted on a separate
	 * thread so the caller does not wait on disk work. Only direct children of the folder are
	 * deleted.
	 */
	public void clearAccountInfo() {
		synchronized (m_oLockForSerialOp) {
			if(m_oAccessTokenInfo != null){
				QRomLog.i(TAG, "clearAccountInfo   set m_oAccessTokenInfo to null !");
				m_oAccessTokenInfo = null;
			}
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				File loginAccountForWechatFile = new File(AccountManager.ACCOUNT_WX_FILE_FOLDER);
				if (loginAccountForWechatFile.isDirectory()) {
					File[] childFiles = loginAccountForWechatFile.listFiles();
					if (childFiles == null || childFiles.length == 0) {
						return;
					}
					for (int i = 0; i < childFiles.length; i++) {
						childFiles[i].delete();
					}
				}
			}
		}).start();
	}

}
