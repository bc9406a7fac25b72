/*
 * Keeps the app's push registration with TCMManager in line with the latest requested goal,
 * register or unregister. regPush and unRegPush record that goal in m_nFinalOp and queue a request
 * object. The queue is drained on a HandlerThread after a 500 ms delay, and each request starts
 * the TCM call and then blocks the worker until its callback calls notifyReqDone. Callbacks update
 * the state and store the token in SharedPreferences, and a registration that returns an empty
 * token is retried a limited number of times. A connectivity broadcast re-queues the goal whenever
 * the network is available and the state does not yet match it.
 */
package com.tencent.tws.phoneside.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.tencent.tws.framework.global.GlobalObj;

import java.util.LinkedList;

import qrom.component.push.TCMManager;
import qrom.component.push.TCMRegisterCallback;
import qrom.component.push.TCMUnRegisterCallback;
import qrom.component.wup.QRomQuaFactory;

public class PushHelper extends BroadcastReceiver implements Handler.Callback {
	/**
	 * REGGING and UN_REGGING mark a call in progress and the others hold its outcome; the starting
	 * value comes from loadData.
	 */
	private final static int REG_SUC = 0;
	private final static int UN_REG_SUC = 1;
	private final static int REGGING = 2;
	private final static int UN_REGGING = 3;
	private final static int REG_FAIL = 4;
	private final static int UN_REG_FAIL = 5;

	//定义共享信息文件名, 和信息关键字
	private static final String INFO_RELATED_WITH_PUSH = "InfoRelatedWithPush";
	private static final String TOKEN_INFO = "Token";
	
	//cache个毫秒数
	private static final int CACHE_MILLI_SECS = 500;
	
	private class CallBackOfRegPush implements TCMRegisterCallback {

		@Override
		public void onFailed(int errCode) {
			// The state change and the wake-up happen for every failure code, and only codes other
			// than 103 and 104 get an error log. No retry is scheduled here, but state REG_FAIL
			// makes the next connectivity broadcast queue registration again.
			setState(REG_FAIL);
			if (errCode != 103 && errCode != 104) {
				Log.e(TAG, "reg push onFailed, un cover err code: " + errCode);
			}
			resetRegRetryTime();
			notifyReqDone();
			Log.i(TAG, "CallBackOfRegPush, onFailed");
		}

		@Override
		public void onSuccess(String tokenId) {
			// An empty token counts as a failure, but the worker is still woken so the queue keeps
			// moving while a delayed retry may be pending.
			if (isTokenValid(tokenId) == false) {
				setState(REG_FAIL);
				Log.e(TAG, "reg push, onScuccess, but the tokenId is invalid, may retry");
				reRegIfNeed();
				notifyReqDone();
				return;
			}
			
			setState(REG_SUC);
			m_strTokenId = tokenId;
			resetRegRetryTime();
			// The token is written before the worker is woken, so it is stored before the next
			// queued request runs.
			saveData();
			notifyReqDone();
			Log.i(TAG, "CallBackOfRegPush, onSuccess");
		}
		
		protected boolean isTokenValid(String strTokenId) {
			if (strTokenId.isEmpty()) {
				return false;
			}
			return true;
		}
		
		private void reRegIfNeed() {
			// Example with a limit of 3: the first and second empty-token results each schedule a
			// retry 5 s later, and the third resets the counter and stops. Any success or onFailed
			// also resets it.
			++m_nRegRetryTime;
			if (m_nRegRetryTime >= MAX_REG_RETRY_TIME) {
				Log.i(TAG, "reRegIfNeed, retry time reach max limit");
				resetRegRetryTime();
				return;
			} else {
				m_oHandler.sendEmptyMessageDelayed(EVENT_RETRY_REG, RETRY_REG_DELAY_MILLISEC);
			}
		}
		
		private void resetRegRetryTime() {
			m_nRegRetryTime = 0;
		}
	}
	
	private class CallBackOfUnRegPush implements TCMUnRegisterCallback {

		@Override
		public void onFailed(int errCode) {
			setState(UN_REG_FAIL);
			if (errCode != 103 && errCode != 104) {
				Log.e(TAG, "unReg push onFailed, un cover err code: " + errCode);
			}
			notifyReqDone();
			Log.i(TAG, "CallBackOfUnRegPush, onFailed");
		}

		@Override
		public void onSuccess() {
			setState(UN_REG_SUC);
			// The cleared token is stored as an empty string, which loadData reads back as
			// unregistered.
			m_strTokenId = null;
			saveData();
			notifyReqDone();
			Log.i(TAG, "CallBackOfUnRegPush, onSuccess");
		}
	}
	
	/**
	 * Each queued operation runs on the worker thread and, after calling TCM, blocks until the
	 * matching callback signals completion.
	 */
	private abstract class PushOpReq {
		public abstract void doReq();
	}
	
	private class RegPushReq extends PushOpReq {

		@Override
		public void doReq() {
			regPushImpl();
		}
	
		private void regPushImpl() {
			if (!isNeedDoWork()) {
				return;
			}
			setState(REGGING);
			Log.i(TAG, "regPushImpl, qua is " + getQua());
			TCMManager oTcmMgr = TCMManager.initInstance(GlobalObj.g_appContext, getQua());
			oTcmMgr.register(new CallBackOfRegPush());
			// Blocks the worker until a register callback calls notifyReqDone, so queued
			// operations never overlap.
			waitReqDone();
		}
		
		private boolean isNeedDoWork() {
			// Registration is skipped when already registered or in progress, and also while the
			// state is UN_REG_FAIL.
			if (getState() == REG_SUC || getState() == REGGING || getState() == UN_REG_FAIL) {
				return false;
			}
			return true;
		}
	}
	
	private class UnRegPushReq extends PushOpReq {

		@Override
		public void doReq() {
			unRegPushImpl();
		}
	
		private void unRegPushImpl() {
			if (!isNeedDoWork()) {
				return;
			}
			setState(UN_REGGING);
			TCMManager oTcmMgr = TCMManager.initInstance(GlobalObj.g_appContext, getQua());
			oTcmMgr.unRegister(m_strTokenId, new CallBackOfUnRegPush());
			waitReqDone();
		}
		
		private boolean isNeedDoWork() {
			// Unregistering is skipped when already unregistered or in progress, and also while
			// the state is REG_FAIL.
			if (getState() == UN_REG_SUC || getState() == UN_REGGING || getState() == REG_FAIL) {
				return false;
			}
			return true;
		}
	}

	/**
	 * For singleton
	 */
	public static PushHelper getInstance() {
		if (g_instance != null) {
			return g_instance;
		}
		synchronized (g_oLockOfInstance) {
			if (g_instance != null) {
				return g_instance;
			}
			g_instance = new PushHelper();
			return g_instance;
		}
	}

	/**
	 * Only for get singleton instance
	 */
	public PushHelper() {
		// The worker thread, handler and list must exist before init, because init registers for
		// broadcasts that can immediately queue requests and post messages.
		m_oWorkerThread = new HandlerThread( "PushHelper_workerThread" );
        m_oWorkerThread.start();
       
        m_oHandler = new Handler(m_oWorkerThread.getLooper(), this);
        m_oListOp = new LinkedList<PushOpReq>();
		
		init();
	}

	/**
	 * 注册push
	 */
	public void regPush() {
		Log.i(TAG, "enter regPush");
		
		// A repeated call with the same goal is ignored. The lock keeps the goal and the queue in
		// step with the network and retry paths.
		synchronized (m_oLockOfFinalOp) {
			if (m_nFinalOp == FINAL_OP_REG_PUSH) {
				Log.i(TAG, "m_nFinalOp had already FINAL_OP_REG_PUSH, no need to regPush again");
				return;
			}
			m_nFinalOp = FINAL_OP_REG_PUSH;
			addRegPushReq();
		}
	}
	
	public void unRegPush() {
		synchronized (m_oLockOfFinalOp) {
			if (m_nFinalOp == FINAL_OP_UNREG_PUSH) {
				return;
			}
			m_nFinalOp = FINAL_OP_UNREG_PUSH;
			addUnRegPushReq();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(TAG, "enter, onReceive, action is " + action);
		// Only connectivity changes are acted on.
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			handleLogicWhenNetworkOk(context);
		}
	}
	
	private void init() {
		//先loadData, 再观察网络
		loadData();
		observeNetworkChang();
	}

	/**
	 * 从配置文件中load数据,如果之前不存在,那么Token还是为null
	 */
	private void loadData() {
		SharedPreferences oPreference = GlobalObj.g_appContext.getSharedPreferences(INFO_RELATED_WITH_PUSH,
				Context.MODE_PRIVATE);
		// A missing value and an empty value both mean unregistered, so goal and state start
		// consistent and nothing is queued until the goal changes or they diverge.
		String strToken = oPreference.getString(TOKEN_INFO, "");
		if (strToken.isEmpty()) {
			m_strTokenId = null;
		} else {
			m_strTokenId = strToken;
		}
		if (m_strTokenId == null) {
			m_nFinalOp = FINAL_OP_UNREG_PUSH;
			m_nState = UN_REG_SUC;
		} else {
			m_nFinalOp = FINAL_OP_REG_PUSH;
			m_nState = REG_SUC;
		}
	}
	
	/**
	 * 保存所修改的数据到共享文件
	 */
	private void saveData() {
		String strToken = m_strTokenId;
		if (m_strTokenId == null) {
			strToken = "";
		}

		SharedPreferences oPreference = GlobalObj.g_appContext.getSharedPreferences(INFO_RELATED_WITH_PUSH,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor oEditor = oPreference.edit();
		oEditor.putString(TOKEN_INFO, strToken);
		// commit writes synchronously before returning.
		oEditor.commit();
	}

	private void handleLogicWhenNetworkOk(Context context) {
		if (!isNetworkConnected(context)) {
			Log.i(TAG, "handleLogicWhenNetworkOk, network is not connected");
			return;
		}
		
		synchronized (m_oLockOfFinalOp) {
			// Example: goal register with state REG_FAIL queues a registration, and goal register
			// with state REG_SUC queues nothing.
			if (m_nFinalOp == FINAL_OP_REG_PUSH && getState() != REG_SUC) {
				addRegPushReq();
			}
			else if (m_nFinalOp == FINAL_OP_UNREG_PUSH && getState() != UN_REG_SUC) {
				addUnRegPushReq();
			}
		}
	}

	private boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConMgr.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		// A null context or no active network counts as disconnected.
		return false;
	}
	
	private void observeNetworkChang() {
		IntentFilter oFilter = new IntentFilter();
		oFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		GlobalObj.g_appContext.registerReceiver(this, oFilter);
	}
	
	private void addRegPushReq() {
		synchronized (m_oListOp) {
			m_oListOp.add(new RegPushReq());
			notifyHandlerToWorkIfNeed();
		}
	}
	
	private void addUnRegPushReq() {
		synchronized (m_oListOp) {
			m_oListOp.add(new UnRegPushReq());
			notifyHandlerToWorkIfNeed();
		}
	}
	
	private void notifyHandlerToWorkIfNeed() {
		// Callers hold the list lock. Only the add that makes the list non-empty posts
		// EVENT_DO_WORK, and the 500 ms delay lets requests arriving in that window be handled in
		// the same doWork pass.
		if (m_oListOp.size() == 1) {
			m_oHandler.sendEmptyMessageDelayed(EVENT_DO_WORK, CACHE_MILLI_SECS);
		}
	}

	private PushOpReq takeReq() {
		PushOpReq oReq;
		synchronized (m_oListOp) {
			oReq = m_oListOp.pollFirst();
		}
		return oReq;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case EVENT_DO_WORK:
			doWork();
			break;
		case EVENT_RETRY_REG:
			retryRegImpl();
			break;
		default:break;
		}
		return true;
	}
	
	private void retryRegImpl() {
		Log.i(TAG, "enter retryRegImpl");
		synchronized (m_oLockOfFinalOp) {
			// A retry that fires after unRegPush is dropped because the goal has changed.
			if (m_nFinalOp != FINAL_OP_REG_PUSH) {
				Log.i(TAG, "retryRegImpl, m_nFinalOp is not FINAL_OP_REG_PUSH, no need to retry reg");
				return;
			}
			addRegPushReq();
		}
		Log.i(TAG, "out retryRegImpl");
	}

	private void doWork() {
		PushOpReq oReq = takeReq();
		// Drains the list in order, including requests added while earlier ones were blocked.
		while (oReq != null) {
			oReq.doReq();
			oReq = takeReq();
		}
	}

	/**
	 * 设定状态
	 */
	private void setState(int nState) {
		synchronized (m_oLockOfState) {
			m_nState = nState;
		}
	}

	/**
	 * 获取当前状态
	 */
	private int getState() {
		synchronized (m_oLockOfState) {
			return m_nState;
		}
	}
	
	/**
	 * The flag is cleared after waking so the next request waits again, and the while loop handles
	 * spurious wakeups; an exception ends the wait early.
	 */
	private void waitReqDone() {
		try {
			synchronized (m_oLockOfDoingReq) {
				while (!m_bReqDone) {
					m_oLockOfDoingReq.wait();
				}
				m_bReqDone = false;
			}
		} catch (Exception ex) {
			Log.e(TAG, "waitReqDone, exception: " + ex.toString());
		}
	}
	
	private void notifyReqDone() {
		synchronized (m_oLockOfDoingReq) {
			m_bReqDone = true;
			// Because the flag is set before notifying, a callback that finishes before the wait
			// begins is not lost.
			m_oLockOfDoingReq.notify();
		}
	}
	
	private String getQua() {
		// The QUA is built once and then cached.
		if (null == m_strQua) {
			m_strQua = QRomQuaFactory.buildQua(GlobalObj.g_appContext);
		}
		return m_strQua;
	}

	private static volatile PushHelper g_instance;
	private static Object g_oLockOfInstance = new Object();
	private final static String TAG = PushHelper.class.getName();

	/**
	 * The locks are static and shared by every instance, while the fields they guard belong to
	 * each instance.
	 */
	private static Object m_oLockOfState = new Object();
	private int m_nState = UN_REG_SUC;

	private static Object m_oLockOfDoingReq = new Object();
	private boolean m_bReqDone = false;

	private final static int FINAL_OP_REG_PUSH = 0;
	private final static int FINAL_OP_UNREG_PUSH = 1;
	/**
	 * The last goal asked for; the queue, the network handler and the retry all work toward it.
	 */
	private int m_nFinalOp = FINAL_OP_UNREG_PUSH;
	private static Object m_oLockOfFinalOp = new Object();

	private String m_strTokenId = null;

	private String m_strQua = null;
	
	//定义通信机制和工作者线程相关的对象\信息
	private HandlerThread m_oWorkerThread;
	private Handler m_oHandler;

	//event定义
	private final int EVENT_DO_WORK = 1;
	private final int EVENT_RETRY_REG = 2;
	
	//retry reg为机制,需要的相关信息
	private final int RETRY_REG_DELAY_MILLISEC = 5 * 1000;
	private final int MAX_REG_RETRY_TIME = 3;
	private int m_nRegRetryTime = 0;//Retry compute
	
	/**
	 * List for PushOpReq adding and getting, all access must be syn
	 */
	private LinkedList<PushOpReq> m_oListOp = null;
}
