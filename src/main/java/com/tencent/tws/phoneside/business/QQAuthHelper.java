/*
 * Singleton that runs a QQ quick login through the wtlogin SDK and keeps the saved A2 ticket
 * fresh. init must run first: it builds the WtloginHelper, registers mWtLoginListener and starts a
 * worker HandlerThread. quickLogin launches the login activity with REQ_QLOGIN, and the caller
 * passes the returned Intent to handleLoginResult. That method requests tickets asynchronously, so
 * the outcome arrives in OnGetStWithPasswd. asyncRefreshToken moves to the worker thread, where
 * refreshTokenImpl either asks for a relogin or requests a new ticket, answered in
 * OnGetStWithoutPasswd; both callbacks save the account through AccountManager and report to the
 * single QQLoginListener.
 */
package com.tencent.tws.phoneside.business;

import TRom.RomAccountInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.Toast;

import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.sharelib.R;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

import qrom.component.log.QRomLog;

public class QQAuthHelper {
	private final String TAG = "QQAuthHelper";
	/**
	 * Request code used to launch the quick-login activity; the caller's onActivityResult should
	 * match it before handing the data Intent to handleLoginResult.
	 */
	public final static int REQ_QLOGIN = 0x100;
	private Context mGlobalContext;
	private static volatile QQAuthHelper instance = null;
	private static Object lockObject = new Object();
	private final String WORK_THREAD = "work_thread";
	private HandlerThread mHandlerThread;
	private Handler mWorkHandler;
	private Handler mHandler;
	private WtloginHelper mWtLoginHelper;
	/**
	 * Main signature map passed to both GetStWithPasswd and GetStWithoutPasswd; it is public and
	 * mutable, so a change affects every later ticket request.
	 */
	public static int mMainSigMap = 4288;
	private long mAppId;
	private long mSubAppId;
	private final int MSG_ASYNC_REFRESH_TOKEN = 0x01;
	/**
	 * Only one listener is held: setting a new one replaces the old, and every notification is
	 * skipped while it is null.
	 */
	private QQLoginListener mQQLoginListener;
	private final int MSG_UI_SHOW_QQ_RELOGIN_DIALOG = 0x0b;
	
	public void setQQLoginListener(QQLoginListener qqLoginListener){
		mQQLoginListener = qqLoginListener;
	}
	
	/**
	 * Double-checked locking: the volatile field lets the first null check skip the lock once the
	 * instance is published, and the second check inside the lock stops two threads from each
	 * constructing one.
	 */
	public static QQAuthHelper getInstance() {
		if (instance == null) { 
			synchronized (lockObject) { 
				if (instance == null) {
					instance = new QQAuthHelper();
				}
			}
		}
		return instance; 
	}
	
	/**
	 * Must run before quickLogin, handleLoginResult, asyncRefreshToken or getNickName do real
	 * work, since they use the helper and handlers created here; each call starts another worker
	 * thread.
	 */
	public void init(long appId, long subAppId) {
		mGlobalContext = GlobalObj.g_appContext;
		mWtLoginHelper = new WtloginHelper(mGlobalContext);
		mWtLoginHelper.SetImgType(4);
		mWtLoginHelper.SetListener(mWtLoginListener);	
		mAppId = appId;
		mSubAppId = subAppId;
		mHandlerThread = new HandlerThread(WORK_THREAD);
		mHandlerThread.start();
		mWorkHandler = new Handler(mHandlerThread.getLooper(), new WorkCallback());
		// Handler(Callback) binds to the Looper of the thread calling init, so init must run on a
		// thread that has a Looper.
		mHandler = new Handler(new UICallback());
	}
	
	public interface QQLoginListener{
		public void onLoginFail(String message);
		public void onHeadImgUrlGet(String headImgUrl);
		public void onNeedRelogin();
	}
	
	private class UICallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case MSG_UI_SHOW_QQ_RELOGIN_DIALOG:
				AccountManager.getInstance().notifyQQNeedRelogin();
				break;
			default:
				break;
			}
			return false;
		}

	} 
	
	private class WorkCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case MSG_ASYNC_REFRESH_TOKEN:
				// Runs on the worker thread, so the account lookups and wtlogin calls in
				// refreshTokenImpl stay off the thread that called asyncRefreshToken.
				refreshTokenImpl();
				break;
			default:
				break;
			}
			return false;
		}

	}

	/**
	 * 快捷登录，先验证手Q是否安装，  安装之后 ，才能获取授权 
	 * @param activity
	 */
	public void quickLogin( Activity activity){
		String versionName = getAppVerName();
		String appName = mGlobalContext.getResources().getString(R.string.app_name);
		// A null Intent from PrepareQloginIntent is what the check below treats as quick login
		// being unavailable.
		Intent intent = mWtLoginHelper.PrepareQloginIntent(mAppId, mSubAppId, versionName);
		// The signature bytes are only logged; nothing else uses them.
		byte[] dstAppSign = util.getPkgSigFromApkName(mGlobalContext,appName);
		QRomLog.d(TAG,"appsig" + util.buf_to_string(dstAppSign));

		boolean isSupportQLogin = (intent != null);
		QRomLog.d(TAG,"support quick login？" + isSupportQLogin);
		if (!isSupportQLogin) {
			Toast.makeText(activity, R.string.qq_quick_login_support, Toast.LENGTH_LONG).show();
			return;
		}

		// If launching fails the exception is only logged and no listener is notified.
		try {
			activity.startActivityForResult(intent, REQ_QLOGIN);
		} catch (Exception e) {
			QRomLog.d(TAG, "quick login fail, please input account and password");
		}
	}
	
	/**
	 * Returns true once the ticket request is issued, not when login succeeds; the outcome arrives
	 * later in OnGetStWithPasswd. A null Intent, an unresolvable Intent or any exception returns
	 * false, and only the unresolvable case notifies the listener.
	 */
	public boolean handleLoginResult(Intent intent){
		if(intent == null){
			QRomLog.d(TAG, "user back abnormal");
			return false;
		}
		try {
			WUserSigInfo sigInfo = mWtLoginHelper.ResolveQloginIntent(intent);
			if (sigInfo == null) {
				QRomLog.e(TAG, "sigInfo is null");
				handleQQLoginFail(mGlobalContext.getResources().getString(R.string.qq_quick_login_fail));
				return false;
			}
			String uin = sigInfo.uin;
			//获取A2
			mWtLoginHelper.GetStWithPasswd(uin, mAppId, 1, mMainSigMap, "", sigInfo);
			return true;
		} catch (Exception e) {
			QRomLog.d(TAG, e.getMessage());
			return false;
		}
	}
	
	private void handleQQLoginFail(String errMsg) {
		if (mQQLoginListener != null) {
			mQQLoginListener.onLoginFail(errMsg);
		}
	}
	
	WtloginListener mWtLoginListener = new WtloginListener() {
		@Override
		public void OnGetStWithPasswd(String userAccount, long dwSrcAppid, int dwMainSigMap, long dwSubDstAppid, String userPasswd, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
			QRomLog.d(TAG, "OnGetStWithPasswd, ret is : " + ret + ", thread id is : " + Thread.currentThread().getId());
			// ret 0 means success; any other value forwards the SDK error message to onLoginFail.
			if (ret == 0) {
				Ticket ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo, WtloginHelper.A2_TYPE);// 获取uin的A2
				if (ticket == null || ticket._sig == null) {
					QRomLog.e(TAG, "OnGetStWithPasswd, ticket or ticket._sig is null");
					handleQQLoginFail(mGlobalContext.getResources().getString(R.string.qq_quick_login_fail));
					return;
				}
				// The ticket bytes are turned into a string by util.buf_to_string, and that string
				// is what AccountManager stores as the credential.
				String a2 = util.buf_to_string(ticket._sig);
				QRomLog.d(TAG,"a2 create_time:" + ticket._create_time + " expire_time:" + ticket._expire_time);
				WloginSimpleInfo wloginSimpleInfo = new WloginSimpleInfo();
				mWtLoginHelper.GetBasicUserInfo(userAccount, wloginSimpleInfo);//获取登陆成功之后uin的基本信息
				String headimgUrl = new String(wloginSimpleInfo._img_url);
				QRomLog.d(TAG, "account is : " + userAccount + ", UIN is : " + wloginSimpleInfo._uin + ", nick is : " + wloginSimpleInfo._nick + 
						", face is : " + (headimgUrl == null?"empty url":headimgUrl));
				// The account is saved only when nobody is logged in or the current login is
				// already QQ, so another account type is never overwritten; the head image URL is
				// reported either way.
				if (AccountManager.getInstance().getLoginAccountType() == AccountManager.ACCOUNT_LOGOUT || 
						AccountManager.getInstance().getLoginAccountType() == AccountManager.ACCOUNT_QQ) {
					AccountManager.getInstance().saveAccount(AccountManager.ACCOUNT_QQ, userAccount, a2);
				}
				if (mQQLoginListener != null) {
					mQQLoginListener.onHeadImgUrlGet(headimgUrl);
				}
			} else {
				handleQQLoginFail(errMsg.getMessage());
			}
		}

		@Override
		public void OnGetStWithoutPasswd(String userAccount, long dwSrcAppid, long dwDstAppid, int dwMainSigMap, long dwSubDstAppid, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
			QRomLog.d(TAG, "refresh a2, OnGetStWithoutPasswd");
			Ticket ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo, WtloginHelper.A2_TYPE);// 获取刷新后uin的A2
			if (ticket == null || ticket._sig == null) {
				QRomLog.e(TAG, "OnGetStWithoutPasswd, ticket or ticket._sig is null");
				 handleRelogin();
				 return;
			}
			
			String a2 = util.buf_to_string(ticket._sig);
			WloginSimpleInfo wloginSimpleInfo = new WloginSimpleInfo();
			mWtLoginHelper.GetBasicUserInfo(userAccount, wloginSimpleInfo);//获取登陆成功之后uin的基本信息
			String headimgUrl = new String(wloginSimpleInfo._img_url);
			QRomLog.d(TAG, "imgUrl is : " + (headimgUrl == null ? "empty url" : headimgUrl));
			// Unlike the password path, the listener hears about the head image first; the account
			// is then saved under the same type rule, and AccountManager is told the refresh
			// finished.
			if (mQQLoginListener != null) {
				mQQLoginListener.onHeadImgUrlGet(headimgUrl);
			}
			if (AccountManager.getInstance().getLoginAccountType() == AccountManager.ACCOUNT_LOGOUT || 
					AccountManager.getInstance().getLoginAccountType() == AccountManager.ACCOUNT_QQ) {
				AccountManager.getInstance().saveAccount(AccountManager.ACCOUNT_QQ, userAccount, a2);
			}
			AccountManager.getInstance().notifyQQRefreshToken();
		}
	};
	
	/**
	 * Returns at once; refreshTokenImpl runs later on the worker thread.
	 */
	public void asyncRefreshToken() {
		mWorkHandler.sendEmptyMessage(MSG_ASYNC_REFRESH_TOKEN);
	}
	private void handleRelogin(){
		if(mQQLoginListener != null)
			mQQLoginListener.onNeedRelogin();
	}
	private void refreshTokenImpl() {
		// With no logged-in account, or when the SDK says a password login is required, the
		// listener gets onNeedRelogin; otherwise a passwordless ticket request is sent.
		if (needReLogin()) {
			QRomLog.e(TAG, "need re login");
			//重新登录
			handleRelogin();
		} else {//need to refresh a2 ticket
			QRomLog.e(TAG, "do not need re login, to refresh a2 ticket");
			RomAccountInfo romAccountInfo = AccountManager.getInstance().getLoginAccountIdInfo();
			// The account is read again here; if it is now null the refresh is dropped without
			// notifying anyone.
			if (romAccountInfo == null) {
				QRomLog.e(TAG, "romAccountInfo is null");
				return;
			}
			String qqId = romAccountInfo.getSAccount();
			WUserSigInfo uNewUserSigInfo = new WUserSigInfo();
			// The result is delivered asynchronously to OnGetStWithoutPasswd.
			mWtLoginHelper.GetStWithoutPasswd(qqId, 1600000642, 1600000642, 1, mMainSigMap, uNewUserSigInfo);
		}
	}
	
	private boolean needReLogin() {
		boolean isNeedLogin = false;
		RomAccountInfo romAccountInfo = AccountManager.getInstance().getLoginAccountIdInfo();
		if (romAccountInfo == null) {
			QRomLog.e(TAG, "romAccountInfo is null");
			// No stored account counts as needing a relogin.
			return true;
		}
		String qqId = romAccountInfo.getSAccount();
		isNeedLogin = mWtLoginHelper.IsNeedLoginWithPasswd(qqId, 1600000642);
		return isNeedLogin;
	}

	  /**
	   * Returns an empty string if the package lookup fails, and that value is then passed to
	   * PrepareQloginIntent.
	   */
	  private String getAppVerName() {
		  String appVerName = "";
		  try {
			  PackageManager pkManager = GlobalObj.g_appContext.getPackageManager();
			  PackageInfo pkInfo = pkManager.getPackageInfo(mGlobalContext.getPackageName(), 0);
			  appVerName = pkInfo.versionName;
		  } catch (PackageManager.NameNotFoundException e) {
			  e.printStackTrace();
		  }
		  return appVerName;
	  }
	  
	  /**
	   * Returns null only when init has not run; otherwise it decodes the nickname bytes that
	   * GetBasicUserInfo fills in, using the platform default charset.
	   */
	  public String getNickName(String userAccount) {
		  if (mWtLoginHelper != null) {
			  WloginSimpleInfo info = new WloginSimpleInfo();
			  mWtLoginHelper.GetBasicUserInfo(userAccount, info);
			  return new String(info._nick);
		  }
		  
		  return null;
	  }
}
