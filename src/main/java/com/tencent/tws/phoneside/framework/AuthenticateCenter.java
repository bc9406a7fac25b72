/*
 * Keeps an in-memory table of which caller packages may use which API permissions, answers
 * registration requests arriving from devices, and keeps that table in step with a local encrypted
 * database and a remote WUP service. A singleton sets itself up by seeding built-in entries, then
 * queues a database load and a server update check on its own worker thread. Registration messages
 * are answered at once from the table, or batched for a delayed server query when the package is
 * unknown. Package-removed broadcasts batch deletions that clear memory and database before
 * telling the server. The table is guarded by locking on the map itself, and the two batch caches
 * by locking on themselves.
 */
package com.tencent.tws.phoneside.framework;

import TRom.AckReq;
import TRom.AppPerm;
import TRom.CheckUpdatesReq;
import TRom.CheckUpdatesRsp;
import TRom.DelReq;
import TRom.DelRsp;
import TRom.EntityItem;
import TRom.QueryReq;
import TRom.QueryRsp;
import TRom.RomBaseInfo;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.kingkong.database.SQLiteDatabase;
import com.tencent.tws.api.TwsApiPerm;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.ICommandHandler;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.proto.RespondHead;
import com.tencent.tws.proto.TwsAuthRegAppReq;
import com.tencent.tws.proto.TwsAuthRegAppResult;
import com.tencent.tws.proto.TwsAuthReqAppRespond;
import com.tencent.tws.proto.TwsCallerToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import qrom.component.log.QRomLog;
import qrom.component.wup.QRomWupDataBuilder;

/**
 * Acts as command handler, worker-thread message callback and package-removed receiver, so one
 * instance handles all three sources of work.
 */
public class AuthenticateCenter extends BroadcastReceiver implements ICommandHandler, Handler.Callback
{
    private static final String TAG = AuthenticateCenter.class.getName();
    
    private static final String WORKER_THREAD = "AuthenticateCenter_WorkerThread";
    private static final String AUTHENTICATION_DB_NAME = "AuthenticateDb.db";
    /**
     * Passed as the encryption key when the database helper is first built in getDbHelper.
     */
    private String m_strKey = "YOUR_DB_KEY";
    
    private static AuthenticateCenter g_instance = null;
    /**
     * Keyed by package name; every read and write locks on this map, and the worker thread and
     * callers on other threads both touch it.
     */
    private HashMap<String, AuthorizationRecord> m_oMapOfAuthorizationInfo;
    
    private TwsAuthDbHelper m_oDbHelper = null;
    
    /**
     * Every database and network step runs on this thread through m_oHandler, so those steps never
     * overlap each other.
     */
    private HandlerThread m_oWorkerThread;
    private Handler m_oHandler;
    /**
     * The four message codes handled by handleMessage.
     */
    private static final int EVENT_LOAD_AUTHENTICATE_DATA = 1;
    private static final int EVENT_UPDATE_AUTHENTICATE_DATA_FOMR_SERVER = 2;
    private static final int EVENT_INQUIRE_AUTHENTICATE_DATA_FROM_SERVER = 3;
    private static final int EVENT_DEL_AUTHENTICATE_PKG_FROM_SERVER = 4;
    
    /**
     * Batching window: registrations or removals that arrive within this time after the first one
     * share a single server request.
     */
    private static final int INQUIRE_DELAY_MILLISEC = 2000; // 2s 后执行查询网络鉴权数据
    private static final int DEL_DELAY_MILLISED = 2000; // 2s 后执行删除鉴权包名
    
    /**
     * One package's permission entry; isDirty marks entries that saveAuthDataToDb must write. Each
     * accessor is atomic by itself, but reading signMd5 and then apiPerm is not one atomic step.
     */
    private class AuthorizationRecord
    {
    	private boolean m_bDirty;
    	private long m_lApiPerm;
    	private String m_strPackageName;
    	private String m_strSignMd5;
    	
    	public AuthorizationRecord(String strPkgname, String strSignMd5, long lApiPerm)
    	{
    		m_strPackageName = strPkgname;
    		m_strSignMd5 = strSignMd5;
    		m_lApiPerm = lApiPerm;
    	}
    	
    	// 保证 set 操作的原子性
    	public synchronized void setDirty(boolean bDirty) { m_bDirty = bDirty; }
    	public synchronized void setApiPerm(long lApiPerm) { m_lApiPerm = lApiPerm; }
    	public synchronized void setSignMd5(String strSignMd5) { m_strSignMd5 = strSignMd5; }
    	// 保证 get 操作的原子性
    	public synchronized boolean isDirty() { return m_bDirty; }
    	public synchronized long apiPerm() { return m_lApiPerm; }
    	public synchronized String pkgName() { return m_strPackageName; }
    	public synchronized String signMd5() { return m_strSignMd5; }
    }
    
    /**
     * Lazily builds the one instance under the class lock; building it starts the worker thread
     * and registers the broadcast receiver, so the application context in GlobalObj must already
     * be set.
     */
    public static synchronized AuthenticateCenter getInstance()
    {
    	if(null == g_instance)
    	{
    		g_instance = new AuthenticateCenter();
    	}
    	return g_instance;
    }
    
    /**
     * Passes only if the package has an entry and either both package name and signature match
     * ignoring case, or it is the package accepted by isSelfPkgName. A package with no entry is
     * rejected even if isSelfPkgName would accept it, because the null check returns first.
     */
    public boolean callerValid(String strPkgName, String strSignMd5)
    {
    	boolean bRet = false;
    	AuthorizationRecord oInfo = null;
    	synchronized(m_oMapOfAuthorizationInfo)
    	{
    		oInfo = m_oMapOfAuthorizationInfo.get(strPkgName);
    	}
		if(null == oInfo)
		{
			QRomLog.e(TAG, "oInfo is null, pkgName : " + strPkgName + " , MapSize : " + m_oMapOfAuthorizationInfo.size());
			return false;
		}
		// The package-name compare cannot fail for an entry found by this key; the signature
		// compare decides the result.
		if((oInfo.pkgName().equalsIgnoreCase(strPkgName) && oInfo.signMd5().equalsIgnoreCase(strSignMd5))
				|| isSelfPkgName(strPkgName))
		{
			bRet = true;
		}
		return bRet;
    }
    
    /**
     * Compares ignoring case against one fixed package name.
     */
    private boolean isSelfPkgName(String strPkgName)
    {
    	if(strPkgName.equalsIgnoreCase("com.tencent.tws.wechatagent"))
    	{
    		return true;
    	}
    	return false;
    }
    
    /**
     * 启动时，应更新鉴权数据
     */
    public void updateAuthData()
    {
        // Only queues EVENT_UPDATE_AUTHENTICATE_DATA_FOMR_SERVER; the check itself runs later on
        // the worker thread.
        updateAuthDataFromNetwork();
    }
    
    /**
     * Only command 2100 is acted on; any command, handled or not, is reported as handled by
     * returning true.
     */
    @Override
    public boolean doCommand(TwsMsg oMsg, Device oDeviceFrom)
    {
    	switch(oMsg.cmd())
    	{
	    	case 2100:
	    		handleRegApp(oMsg, oDeviceFrom);
	    		break;
    	}
    	return true;
    }
    
	/**
	 * Runs on the worker thread, one message at a time, so database and network work never run
	 * concurrently with each other.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		switch(msg.what)
		{
			// No break here: after the database load, the queued-registration step also runs, and
			// it returns at once when no requests are cached.
			case EVENT_LOAD_AUTHENTICATE_DATA:
				loadAuthenticationData();
			case EVENT_INQUIRE_AUTHENTICATE_DATA_FROM_SERVER:
				inquireAuthDataImpl();
				break;
			case EVENT_UPDATE_AUTHENTICATE_DATA_FOMR_SERVER:
				updateAuthDataImpl();
				break;
			case EVENT_DEL_AUTHENTICATE_PKG_FROM_SERVER:
				delAuthPkgImpl();
				break;
		}
		return true;
	}

	/**
	 * Receives removals from the package scheme filter set up in regApkRemovedBroadcastReceiver.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String strAction = intent.getAction();
		if(strAction.equals(Intent.ACTION_PACKAGE_REMOVED))
		{
			// A removal that is part of an upgrade keeps the package's permissions.
			if(intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
			{
				return;
			}
			// For a package URI the scheme-specific part is the bare package name.
			String strPkgName = intent.getData().getSchemeSpecificPart();
			if(TextUtils.isEmpty(strPkgName))
			{
				QRomLog.e(TAG, "onReceive ACTION_PACKAGE_REMOVED but pkgName is empty, return");
				return;
			}
			
			// 不能删除 watchside 和 wechatagent 包的鉴权数据(尽管现在已经将这两个包的鉴权数据硬编码)
			if(strPkgName.equals("com.tencent.tws.watchside") || strPkgName.equals("com.tencent.tws.wechatagent"))
			{
				QRomLog.e(TAG, "onReceive ACTION_PACKAGE_REMOVED : " + strPkgName + ", return");
				return;
			}
			
			// Only packages that currently have an entry start a delayed deletion; unknown
			// packages are ignored.
			boolean bContains = false;
			synchronized(m_oMapOfAuthorizationInfo)
			{
				bContains = m_oMapOfAuthorizationInfo.containsKey(strPkgName);
			}
			if(bContains)
			{
				delAuthPkgNameFromNetwork(strPkgName);
			}
		}
	}
    
    /**
     * Private so getInstance is the only way to build the singleton.
     */
    private AuthenticateCenter()
    {
    	init();
    }
    
    /**
     * Order matters: the handler must exist before initAuthorizationInfo posts the load message,
     * and both caches must exist before the receiver can deliver removals or registrations arrive.
     */
    private void init()
    {
    	m_oWorkerThread = new HandlerThread(WORKER_THREAD);
    	m_oWorkerThread.start();
    	m_oHandler = new Handler(m_oWorkerThread.getLooper(), this);
    	
    	// Created here rather than at declaration so they are ready before any callback that uses
    	// them can run.
    	m_oArrRegReqCached = new ArrayList<RegAppReq>();
    	m_oSetDelPkgCached = new HashSet<String>();
    	
    	// 初始化内置包名鉴权
    	initAuthorizationInfo();
    	
    	PushHelper.getInstance().regPush();
    	// Posted after the load message, and the looper handles messages in order, so the database
    	// contents are in memory before the server update is applied.
    	updateAuthDataFromNetwork();
    	regApkRemovedBroadcastReceiver();
    }
    
    /**
     * Listens for ACTION_PACKAGE_REMOVED; the package data scheme is needed or no removal intents
     * match.
     */
    private void regApkRemovedBroadcastReceiver()
    {
    	IntentFilter oFilter = new IntentFilter();
    	oFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    	oFilter.addDataScheme("package");
    	GlobalObj.g_appContext.registerReceiver(this, oFilter);
    }
    
    // 初始化内置鉴权包记录
    private void initAuthorizationInfo()
    {
        // Seeds built-in packages with full permissions; rows loaded later from the database
        // replace these for the same package name.
        m_oMapOfAuthorizationInfo = new HashMap<String, AuthenticateCenter.AuthorizationRecord>();
        m_oMapOfAuthorizationInfo.put("com.example.testgetdata", new AuthorizationRecord("com.example.testgetdata", "54be22c232e03c9ebe886667e6857c71", TwsApiPerm.PERM_ALL));
        m_oMapOfAuthorizationInfo.put("com.tencent.tws.watchside", new AuthorizationRecord("com.tencent.tws.watchside", "54be22c232e03c9ebe886667e6857c71", TwsApiPerm.PERM_ALL));
        m_oMapOfAuthorizationInfo.put("com.tencent.tws.launcherui", new AuthorizationRecord("com.tencent.tws.launcherui", "54be22c232e03c9ebe886667e6857c71", TwsApiPerm.PERM_ALL));
        m_oMapOfAuthorizationInfo.put("com.tencent.tws.launcher", new AuthorizationRecord("com.tencent.tws.launcher", "8ddb342f2da5408402d7568af21e29f9", TwsApiPerm.PERM_ALL));
        m_oMapOfAuthorizationInfo.put("com.tencent.tws.wechatagent", new AuthorizationRecord("com.tencent.tws.wechatagent", "54be22c232e03c9ebe886667e6857c71", TwsApiPerm.PERM_ALL));
        m_oMapOfAuthorizationInfo.put("com.example.androidtest", new AuthorizationRecord("com.example.androidtest", "54be22c232e03c9ebe886667e6857c71", TwsApiPerm.PERM_ALL));
        m_oMapOfAuthorizationInfo.put("com.tencent.tws.gdevicemanager", new AuthorizationRecord("com.tencent.tws.gdevicemanager", "54be22c232e03c9ebe886667e6857c71", TwsApiPerm.PERM_ALL));
        m_oMapOfAuthorizationInfo.put("com.example.lbsapitest", new AuthorizationRecord("com.example.lbsapitest", "54be22c232e03c9ebe886667e6857c71", TwsApiPerm.PERM_ALL));
        m_oMapOfAuthorizationInfo.put("com.tencent.tws.api.watch", new AuthorizationRecord("com.tencent.tws.api.watch", "54be22c232e03c9ebe886667e6857c71", TwsApiPerm.PERM_ALL));
        m_oMapOfAuthorizationInfo.put("com.tencent.tws.api.phone", new AuthorizationRecord("com.tencent.tws.api.phone", "54be22c232e03c9ebe886667e6857c71", TwsApiPerm.PERM_ALL));
        
        // The database is read on the worker thread, not in the constructor, so getInstance does
        // not block on disk access.
        m_oHandler.sendEmptyMessage(EVENT_LOAD_AUTHENTICATE_DATA);
    }
    
    /**
     * (由self-thread执行process) 从数据库加载鉴权数据
     * @return
     */
    private boolean loadAuthenticationData()
    {
    	// Returns false only when the helper cannot be built; query errors are not caught here.
    	boolean bRet = false;
    	TwsAuthDbHelper oDbHelper = getDbHelper();
    	if(null == oDbHelper)
    	{
    		Log.e(TAG, "loadAuthenticationData, fail to getDbHelper");
    		return bRet;
    	}
    	SQLiteDatabase db = oDbHelper.getReadableDatabase();
    	
    	// Reads every stored row; recordDataFromCursor overwrites any map entry with the same
    	// package.
    	String strSql = "SELECT * FROM TwsAuthTable";
    	Cursor oCr = db.rawQuery(strSql, null);
    	
    	recordDataFromCursor(oCr);
    	
    	// Cursor and database are closed after each load, so each later DB step opens the database
    	// again.
    	oCr.close();
    	db.close();
    	
    	bRet = true;
    	return bRet;
    }
    
    /**
     * 懒加载
     * @return
     */
    private TwsAuthDbHelper getDbHelper()
    {
    	// Fast path skips the lock once the helper exists.
    	if(null != m_oDbHelper)
    	{
    		return m_oDbHelper;
    	}
    	
    	// Second check inside the lock so two threads racing here build only one helper.
    	synchronized(this)
    	{
    		if(null == m_oDbHelper)
    		{
    			// The native library must load before any database use; on failure null is
    			// returned, and each caller treats null as a failed step.
    			boolean bRet = SQLiteDatabase.LoadLib("kkdb");
                if (!bRet) 
                {
                    QRomLog.e(TAG, "Load kingkong fail");
                    return null;
                }
    			// Database version 1 on the application context; the helper is built once and
    			// reused after that.
    			m_oDbHelper = new TwsAuthDbHelper(GlobalObj.g_appContext, AUTHENTICATION_DB_NAME, m_strKey, null, 1, null);
    		}
    		return m_oDbHelper;
    	}
    }
    
    
    /**
     * Loaded records start with dirty false, so saveAuthDataToDb does not write them back unless
     * they change later.
     */
    private void recordDataFromCursor(Cursor oCr)
    {
    	if(null == oCr)
    	{
    		QRomLog.i(TAG, "recordDataFromCursor, cursor is null");
    		return;
    	}
    	
    	// Column indexes are looked up on every row; the lock is taken per row so other threads
    	// can read the map between rows.
    	while(oCr.moveToNext())
    	{
    		String strPkgName = oCr.getString(oCr.getColumnIndex(TwsAuthDbHelper.PKGNAME_FIELD));
    		String strSigMd5 = oCr.getString(oCr.getColumnIndex(TwsAuthDbHelper.SIGMD5_FIELD));
    		long lApiPerm = oCr.getLong(oCr.getColumnIndex(TwsAuthDbHelper.APIPERM_FIELD));
    		
    		synchronized(m_oMapOfAuthorizationInfo)
    		{
    			m_oMapOfAuthorizationInfo.put(strPkgName, new AuthenticateCenter.AuthorizationRecord(strPkgName, strSigMd5, lApiPerm));
    		}
    	}
    }
    
    /**
     * 从数据库删除暂时已删除应用的鉴权信息
     * @param oArrRemovePkgName
     * @return
     */
    private boolean removeAuthDataToDb(ArrayList<String> oArrRemovePkgName)
    {
    	// Null or empty input counts as success, since there is nothing to delete.
    	if(null == oArrRemovePkgName || oArrRemovePkgName.isEmpty())
	    {
	    	// 默认为成功, 因为没有数据需要删除
	    	Log.e(TAG, "removeAuthDataToDb, oArrRemovePkgName is null or empty");
	    	return true;
	    }
    	
    	// Returns false without touching the database when the helper cannot be built.
    	TwsAuthDbHelper oDbHelper = getDbHelper();
    	if(null == oDbHelper)
    	{
    		Log.e(TAG, "removeAuthDataToDb, fail to getDbHelper");
    		return false;
    	}
    	SQLiteDatabase db = oDbHelper.getWritableDatabase();
    	
    	// All deletes share one transaction so they are committed together.
    	db.beginTransaction();
    	
    	String strWhereClause = "PkgName =? ";
    	// Delete results are not checked, so a missing row still yields true.
    	for(String strPkgName : oArrRemovePkgName)
    	{
    		db.delete(TwsAuthDbHelper.TWSAUTH_TABLE, strWhereClause, new String[]{ strPkgName });
    	}
    	
    	db.setTransactionSuccessful();
    	db.endTransaction();
    	
    	db.close();
    	
    	return true;
    }
    
    /**
     * Writes all dirty entries with replace, so new rows are inserted and existing ones
     * overwritten. Returns true when nothing is dirty and false if the helper cannot be built or
     * any write fails.
     */
    private boolean saveAuthDataToDb()
    {
    	TwsAuthDbHelper oDbHelper = getDbHelper();
    	if(null == oDbHelper)
    	{
    		Log.e(TAG, "saveAuthDataToDb, fail to getDbHelper");
    		return false;
    	}
    	
    	// Dirty entries are copied under the map lock, so the slow database writes run without
    	// holding it.
    	ArrayList<AuthorizationRecord> oArrToSave = new ArrayList<AuthenticateCenter.AuthorizationRecord>();
    	
    	synchronized(m_oMapOfAuthorizationInfo)
    	{
    		Iterator<Map.Entry<String, AuthorizationRecord>> it = m_oMapOfAuthorizationInfo.entrySet().iterator();
    		while(it.hasNext()) 
    	    {
    	        Map.Entry<String, AuthorizationRecord> oEntry = it.next();
    	        AuthorizationRecord oRecord = oEntry.getValue();
    	        if(oRecord.isDirty())
    	        {
    	        	oArrToSave.add(oRecord);
    	        }
    	    }
    	}
    	
    	// With nothing dirty the database is not opened at all.
    	int nCntOfRecordsNeedToSave = oArrToSave.size();
    	if(0 == nCntOfRecordsNeedToSave)
    	{
    		Log.i(TAG, "saveAuthDataToDb, no dirty data");
    		// 默认为成功, 因为没有数据需要保存
    		return true;
    	}
    	
    	// The fields are read again through the synchronized accessors, so a record changed after
    	// the snapshot is written with its newest values.
    	SQLiteDatabase db = oDbHelper.getWritableDatabase();
    	
    	db.beginTransaction();
    	
    	boolean bSuc = true;
    	for(int nIndex = 0; nIndex < nCntOfRecordsNeedToSave; nIndex++)
    	{
    		AuthorizationRecord oRecord = oArrToSave.get(nIndex);
    		ContentValues values = new ContentValues();
	        values.put(TwsAuthDbHelper.PKGNAME_FIELD, oRecord.pkgName());
	        values.put(TwsAuthDbHelper.SIGMD5_FIELD, oRecord.signMd5());
	        values.put(TwsAuthDbHelper.APIPERM_FIELD, oRecord.apiPerm());
	        
	        // replace returns -1 on failure; the loop stops and the transaction is left unmarked,
	        // so endTransaction rolls back every earlier replace in this batch.
	        if(-1 == db.replace(TwsAuthDbHelper.TWSAUTH_TABLE, null, values))
	        {
	        	bSuc = false;
	        	break;
	        }
    	}
    	
    	if(bSuc)
    	{
    		db.setTransactionSuccessful();
    	}
    	db.endTransaction();
    	db.close();
    	
    	return bSuc;
    }
    
    // 应用重新注册时，取消缓存中待删除的该包名
    private void cancelAuthDelApkInCache(String strPkgName)
    {
    	// If the app registers again before the delayed deletion runs, its name is dropped from
    	// the pending set, so its entry survives.
    	synchronized(m_oSetDelPkgCached)
    	{
    		if(m_oSetDelPkgCached.contains(strPkgName))
    		{
    			Log.i(TAG, "cancelAuthDelApkInCache, cancel del pkg " + strPkgName);
    			m_oSetDelPkgCached.remove(strPkgName);
    		}
    	}
    }
    
    /**
     * Registration requests waiting for the next batched server query; guarded by locking on
     * itself.
     */
    private ArrayList<RegAppReq> m_oArrRegReqCached;
    
    /**
     * Keeps what a delayed reply needs: the original message id, caller identity and the device to
     * answer.
     */
    private class RegAppReq
    {
    	private long m_lReqId;
        private String m_strPkgName;
        private String m_strSigMd5;
        private Device m_oDevFrom;
        
    	public RegAppReq(long lReqId, String strPkgName, String strSigMd5, Device oDevFrom)
    	{
    		m_lReqId = lReqId;
    		m_strPkgName = strPkgName;
    		m_strSigMd5 = strSigMd5;
    		m_oDevFrom = oDevFrom;
    	}
    	
    	public long reqId() { return m_lReqId; }
    	public String pkgName() { return m_strPkgName; }
    	public String sigMd5() { return m_strSigMd5; }
    	public Device devFrom() { return m_oDevFrom; }
    }
    
    /**
     * Names of removed packages waiting for the next batched delete; guarded by locking on itself.
     */
    private HashSet<String> m_oSetDelPkgCached;
    
    /**
     * 收到 APP 注册请求
     * @param oMsg
     * @param oDeviceFrom
     */
    private void handleRegApp(TwsMsg oMsg, Device oDeviceFrom)
    {
    	// 解析 req 包括请求包名，签名，callback
    	JceInputStream oIn = oMsg.getInputStreamUTF8();
    	// The request is decoded in UTF-8; the caller token carries package name and signature.
    	TwsAuthRegAppReq oReq = new TwsAuthRegAppReq();
    	oReq.readFrom(oIn);
    	TwsCallerToken oCallerToken = oReq.getOCallerToken();
    	String strPkgName = oCallerToken.getStrPkgName();
    	String strSig = oCallerToken.getStrPkgSignature();
    	
    	// Any registration cancels a pending deletion for that package, whether or not it ends up
    	// authorised.
    	cancelAuthDelApkInCache(strPkgName);
    	
    	// 查询本地鉴权表
    	AuthorizationRecord oInfo = null;
    	synchronized(m_oMapOfAuthorizationInfo)
    	{
    		oInfo = m_oMapOfAuthorizationInfo.get(strPkgName);
    	}
    	
    	// Unknown packages get no reply now; the reply is sent later by notifyInquireResult after
    	// the server query.
    	if(null == oInfo)
    	{
    		QRomLog.d(TAG, "native m_oMapOfAuthorizationInfo dont have package name : " + strPkgName + " authorization info, get from network");
    		// 从网络拉取该app的鉴权信息
    		inquireAuthDataFromNetwork(oMsg.msgId(), oCallerToken, oDeviceFrom);
    	}
    	else
    	{
    		// 如果有则直接返回
    		int nRegAppErrCode = 0;
    		// A known package whose signature differs is still answered with error code 0, but
    		// with PERM_NONE.
    		long lApiPerms = oInfo.apiPerm();
    		// 是否还需比对附加参数信息？
    		if(!oInfo.signMd5().equalsIgnoreCase(strSig))
    		{
    			lApiPerms = TwsApiPerm.PERM_NONE;
    		}
    		
    		// Replies reuse the request's message id so the device can match the answer to its
    		// request.
    		sendRespOfRegApp(oMsg.msgId(), strPkgName, nRegAppErrCode, lApiPerms, oDeviceFrom);
    	}
    }
    
    /**
     * Wraps the result as command 2101, the reply to command 2100, and sends it to the given
     * device.
     */
    private void sendRespOfRegApp(long lMsgId, String strPkgName, int nRegAppErrCode, long lApiPerms, Device oTargetDev)
    {
    	RespondHead oHead = new RespondHead(lMsgId, strPkgName);
    	TwsAuthRegAppResult oResult = new TwsAuthRegAppResult(nRegAppErrCode, lApiPerms);
    	TwsAuthReqAppRespond oRespond = new TwsAuthReqAppRespond(oHead, oResult);
    	MsgSender.getInstance().sendCmd(oTargetDev, 2101, oRespond, null);
    }
    
    /**
     * Runs AuthUpdateTask later on the worker thread through the message queue.
     */
    private void updateAuthDataFromNetwork()
    {
    	m_oHandler.sendEmptyMessage(EVENT_UPDATE_AUTHENTICATE_DATA_FOMR_SERVER);
    }
    
    /**
     * 本地无鉴权信息时，从网络拉取
     * @param lReqId
     * @param oCallToken
     * @param oDevFrom
     */
    private void inquireAuthDataFromNetwork(long lReqId, TwsCallerToken oCallToken, Device oDevFrom)
    {
    	// Example: registrations at 0 s, 0.5 s and 1.5 s; only the first finds the list empty and
    	// posts the message, so one query at about 2 s carries all three.
    	synchronized (m_oArrRegReqCached)
    	{
    		RegAppReq oReq = new RegAppReq(lReqId, oCallToken.getStrPkgName(), oCallToken.getStrPkgSignature(), oDevFrom);
    		// Decided before adding so only the request that starts a batch posts the message; if
    		// a query has already cleared the list, the next request starts a new batch.
    		boolean bNeedTrigerInquire = (0 == m_oArrRegReqCached.size());
    		m_oArrRegReqCached.add(oReq);
    		// delay 2s, 如果 cache size 大于0时，不再发送,只更新 reqinfo
    		if(bNeedTrigerInquire)
    		{
    			m_oHandler.sendEmptyMessageDelayed(EVENT_INQUIRE_AUTHENTICATE_DATA_FROM_SERVER, INQUIRE_DELAY_MILLISEC);
    		}
    	}
    }
    
    /**
     * Same batching as inquireAuthDataFromNetwork, but a set is used, so a package removed twice
     * is deleted once.
     */
    private void delAuthPkgNameFromNetwork(String strPkgName)
    {
    	synchronized(m_oSetDelPkgCached)
    	{
    		boolean bNeedTrigerDel = (0 == m_oSetDelPkgCached.size());
    		m_oSetDelPkgCached.add(strPkgName);
    		// delay 2s, 如果 cache size 大于0时，不再发送,只记录下删除包名
    		if(bNeedTrigerDel)
    		{
    			m_oHandler.sendEmptyMessageDelayed(EVENT_DEL_AUTHENTICATE_PKG_FROM_SERVER, DEL_DELAY_MILLISED);
    		}
    	}
    }
    
    /**
     * Checks RomBaseInfo first because every request packet embeds it; with none, no network call
     * is made.
     */
    private void updateAuthDataImpl()
    {
    	// 获取ROM相关信息，包括(RomBaseInfo)
    	// 更新请求(CheckUpdateReq)
    	// 加载应用鉴权表
    	Log.i(TAG, "updateAuthDataImpl, enter");
    	RomBaseInfo oRomBaseInfo = RomBaseInfoHelper.getRomBaseInfo();
    	if(null == oRomBaseInfo)
    	{
    		Log.e(TAG, "updateAuthDataImpl, getRomBaseInfo fail");
			return;
    	}
    	// syncDoTask blocks the worker thread until the request completes or times out, so later
    	// messages wait.
    	AuthUpdateTask oTask = new AuthUpdateTask();
    	oTask.syncDoTask();
    }
    
    private void inquireAuthDataImpl()
    {
    	ArrayList<RegAppReq> oArrRegAppReq = null;
    	// The batch is copied and the cache cleared under its lock, so requests added from now on
    	// start a new delayed batch.
    	synchronized(m_oArrRegReqCached)
    	{
    		if(m_oArrRegReqCached.size() <= 0)
    		{
    			return;
    		}
    		
    		oArrRegAppReq = new ArrayList<AuthenticateCenter.RegAppReq>(m_oArrRegReqCached);
    		m_oArrRegReqCached.clear();
    	}
    	// With no RomBaseInfo the whole batch is still answered, with error code 2, so no caller
    	// is left waiting.
    	RomBaseInfo oRomBaseInfo = RomBaseInfoHelper.getRomBaseInfo();
    	if(null == oRomBaseInfo)
    	{
    		Log.e(TAG, "inquireAuthDataImpl, getRomBaseInfo fail");
			notifyInquireResult(oArrRegAppReq, AuthConfigBaseTask.ERR_FAIL_WITH_NO_ROMBASE_INFO);
			return;
    	}
    	
    	// Queries the server for all batched packages in one request.
    	AuthQueryTask oTask = new AuthQueryTask(oArrRegAppReq);
    	oTask.syncDoTask();
    }
    
    private void delAuthPkgImpl()
    {
    	// Checked before the pending set is touched, so on failure the names stay cached.
    	RomBaseInfo oRomBaseInfo = RomBaseInfoHelper.getRomBaseInfo();
    	if(null == oRomBaseInfo)
    	{
    		Log.e(TAG, "delAuthPkgImpl, getRomBaseInfo fail");
			return;
    	}
    	
    	ArrayList<String> oArrDelPkg = null;
    	// Memory and database removal happen while the set lock is held, so a registration
    	// arriving meanwhile cannot cancel a name that is already being deleted.
    	synchronized(m_oSetDelPkgCached)
    	{
    		if(m_oSetDelPkgCached == null || m_oSetDelPkgCached.size() <= 0)
    		{
    			return;
    		}
    		oArrDelPkg = new ArrayList<String>(m_oSetDelPkgCached);
    		m_oSetDelPkgCached.clear();
    		
    		// Local removal happens before the server call and does not depend on its result.
    		delAuthDataRecord(oArrDelPkg);
    		// 内存删除鉴权信息记录, 接下来必须从DB删除, 不然就需要记录dirty 以方便覆盖
    		removeAuthDataToDb(oArrDelPkg);
    	}
    	Log.i(TAG, "begin do AuthPkgDelTask");
    	
    	AuthPkgDelTask oTask = new AuthPkgDelTask(oArrDelPkg);
    	oTask.syncDoTask();
    }
    
    /**
     * Each item's detail bytes are decoded as AppPerm. New packages are inserted, existing ones
     * get their signature and permissions overwritten, and both are marked dirty for
     * saveAuthDataToDb.
     */
    private void updateAuthRecord(ArrayList<EntityItem> oArrPkgPermItems)
    {
    	for(EntityItem oEntityItem : oArrPkgPermItems)
		{
			// Decoding starts at tag 0 of the item's detail bytes.
			JceInputStream oIn = new JceInputStream(oEntityItem.getVDetail(), 0);
			AppPerm oAppPerm = new AppPerm();
			oAppPerm.readFrom(oIn);
			
			String strSignMd5 = oAppPerm.getSSigMd5();
			ArrayList<Integer> oArrPerms = oAppPerm.getVtPerms();
			
			// 1 对于本地没有的应用，插入
    		// 2 对于本地有的应用，覆盖
			// 3 对于服务器未返回数据的，删除 (当前未实现)
			synchronized(m_oMapOfAuthorizationInfo)
			{
				String strPkgName = oAppPerm.getSPackage();
				// Lookup and update happen under one lock so another thread cannot insert the same
				// package in between.
				AuthorizationRecord oAuthRecord = m_oMapOfAuthorizationInfo.get(strPkgName);
	    		if(null == oAuthRecord)
	    		{
	    			// 乐观更新，直接将 dirty 设置为 true
	    			oAuthRecord = new AuthorizationRecord(strPkgName, strSignMd5, convertToApiPermFromPermArr(oArrPerms));
	    			m_oMapOfAuthorizationInfo.put(strPkgName, oAuthRecord);
	    		}
	    		else
	    		{
	    			oAuthRecord.setSignMd5(strSignMd5);
	    			oAuthRecord.setApiPerm(convertToApiPermFromPermArr(oArrPerms));
	    		}
	    		// Set after every insert or overwrite, so each server-supplied entry gets written
	    		// by the next save.
	    		oAuthRecord.setDirty(true);
			}
		}
    }
    
    /**
     * Removes from memory only; removeAuthDataToDb deletes the matching rows.
     */
    private void delAuthDataRecord(ArrayList<String> oArrPkgName)
    {
    	synchronized(m_oMapOfAuthorizationInfo)
    	{
    		for(String strPkgName : oArrPkgName)
    		{
    			m_oMapOfAuthorizationInfo.remove(strPkgName);
    		}
    	}
    }
    
    /**
     * Sends one reply per batched request. A matching entry with matching signature always gets
     * code 0 with its permissions, even if the task failed; otherwise PERM_NONE with the code
     * mapped from the task error.
     */
    private void notifyInquireResult(ArrayList<RegAppReq> oArr, int nErrOfTask)
    {
    	for(RegAppReq oReq : oArr)
    	{
    		AuthorizationRecord oInfo = null;
    		synchronized(m_oMapOfAuthorizationInfo)
	    	{
    			oInfo = m_oMapOfAuthorizationInfo.get(oReq.pkgName());
	    	}
    		// With ERR_SUC this is 0, so a package the server did not return is answered with code
    		// 0 and PERM_NONE.
    		int nRegAppErrCode = convertToTwsAuthRegAppResultErrCode(nErrOfTask);
    		long lApiPerms = TwsApiPerm.PERM_NONE;
    		// Signatures are compared ignoring case, as in handleRegApp.
    		if(null != oInfo && oInfo.signMd5().equalsIgnoreCase(oReq.sigMd5()))
    		{
    			lApiPerms = oInfo.apiPerm();
    			nRegAppErrCode = 0;
    		}
    		// 对于任务失败的情况下，也需要通知 callback
    		sendRespOfRegApp(oReq.reqId(), oReq.pkgName(), nRegAppErrCode, lApiPerms, oReq.devFrom());
    	}
    }
    
    /**
     * Maps task errors to reply codes: success to 0, network failure or missing RomBaseInfo to 2,
     * and WUP or decode errors or any other value to 1.
     */
    private int convertToTwsAuthRegAppResultErrCode(int nErrOfTask)
    {
    	switch(nErrOfTask)
    	{
	    	case AuthConfigBaseTask.ERR_SUC:
	    		return 0;
	    	case AuthConfigBaseTask.ERR_FAIL_WITH_NETWORK:
	    	case AuthConfigBaseTask.ERR_FAIL_WITH_NO_ROMBASE_INFO:
	    		return 2;
	    	default:
	    		return 1;
    	}
    }
    
    /**
     * Folds server permission codes into a bit mask. Null or empty input gives PERM_NONE, code 0
     * returns PERM_ALL at once, code 2 adds PERM_WECHAT, and other codes are ignored. Example: [2,
     * 7] gives PERM_NONE | PERM_WECHAT, while [2, 0] gives PERM_ALL.
     */
    public static long convertToApiPermFromPermArr(ArrayList<Integer> oArrPerms)
    {
    	assert(null != oArrPerms);
    	if(null == oArrPerms)
    	{
    		Log.e(TAG, "convertToApiPermFromPermArr, oArrPerms is null");
    		return TwsApiPerm.PERM_NONE;
    	}
    	
    	int nPermsCnt = oArrPerms.size();
    	if(nPermsCnt <= 0)
    	{
    		Log.e(TAG, "convertToApiPermFromPermArr, oArrPerms size is 0");
    		return TwsApiPerm.PERM_NONE;
    	}
    	long lPerm = TwsApiPerm.PERM_NONE;
    	for(Integer oPerm : oArrPerms)
    	{
    		// Unboxing here throws if the list holds a null element.
    		switch (oPerm) {
				case 0:
					lPerm = TwsApiPerm.PERM_ALL;
					return lPerm;
				case 2:
					lPerm |= TwsApiPerm.PERM_WECHAT;
					break;
    		}
    	}
    	return lPerm;
    }
    
    
    // =========================带网络请求的任务封装=================================
    private abstract class AuthConfigBaseTask
    {
    	/**
    	 * Result codes kept in m_nErrCode by sendWupAndGetResp and read by the subclasses after
    	 * each call.
    	 */
    	public static final int ERR_SUC = 0;
    	public static final int ERR_FAIL_WITH_NETWORK = 1; // 网络错误
    	public static final int ERR_FAIL_WITH_WUP = 2;     // Wup 处理错误
    	public static final int ERR_FAIL_WITH_DECODE_RSP = 3; // Jce解析Rsp错误
    	public static final int ERR_FAIL_WITH_NO_ROMBASE_INFO = 4;
    	
    	protected String m_strTag = null;
    	protected String m_strFunName = null;
    	
    	public AuthConfigBaseTask(String strTag, String strFunName)
    	{
    		m_strTag = strTag;
    		m_strFunName = strFunName;
    	}
    	
    	/**
    	 * Set on every return path of sendWupAndGetResp, so it always reflects the latest request.
    	 */
    	protected int m_nErrCode;
    	public int getErr() { return m_nErrCode; }
    	protected static final String SERVANT_NAME = "twsapp";
    	protected static final String ENCODE = "utf-8";
    	protected static final String REQ_FIELD = "stReq";
    	protected static final String RSP_FIELD = "stRsp";
    	/**
    	 * Timeout in milliseconds for the blocking request.
    	 */
    	protected static final long REQ_TIME_OUT = 10000; // 10 秒请求超时
    	public abstract void syncDoTask();
    	
    	/**
    	 * Sends the packet built by createReqPacket and blocks for the reply. It returns null with
    	 * an error code if there is no data, the WUP result is not 0, or the reply cannot be
    	 * decoded; otherwise it sets ERR_SUC and returns the decoded stRsp struct.
    	 */
    	protected JceStruct sendWupAndGetResp()
    	{
    		byte[] oData = WupMgr.getInstance().sendSynWupRequest(createReqPacket(), REQ_TIME_OUT);
    		if(null == oData)
    		{
    			Log.e(m_strTag, "syncDoTask, sendSynWupRequest return null");
    			m_nErrCode = ERR_FAIL_WITH_NETWORK;
    			return null;
    		}
    		
    		// The transport result is checked before decoding, so a server-side error is not
    		// mistaken for a bad payload.
    		int nRetType = QRomWupDataBuilder.getuniPacketResult(oData);
    		if(!isWupRetSuc(nRetType))
    		{
    			m_nErrCode = ERR_FAIL_WITH_WUP;
    			return null;
    		}
    		
    		// The caller casts this to its own response type, so the service must return that type
    		// under RSP_FIELD.
    		JceStruct oRsp = parseResponse(oData);
    		if(null == oRsp)
    		{
    			Log.e(m_strTag, "sendWupAndGetResp, parse Response fail");
    			m_nErrCode = ERR_FAIL_WITH_DECODE_RSP;
    			return null;
    		}
    		
    		m_nErrCode = ERR_SUC;
    		return oRsp;
    	}
    	
    	/**
    	 * Only result 0 counts as success; any other value is logged and fails the task with
    	 * ERR_FAIL_WITH_WUP.
    	 */
    	protected boolean isWupRetSuc(int nRetType)
    	{
			switch (nRetType)
			{
				case 0:
					return true;
				default:
					Log.e(m_strTag, "isWupRetSuc, fail, ret type is " + nRetType);
					return false;
			}
    	}
    	
    	/**
    	 * Each subclass puts its own request struct under REQ_FIELD.
    	 */
    	protected abstract void putReqIntoUniPacket(UniPacket oPacket); 
    	
    	/**
		 * 解析Response内容
		 * 
		 * @param data
		 * @return JceStruct
		 */
		protected JceStruct parseResponse(byte[] data)
		{
	        // Any decode exception is logged and turned into null, which sendWupAndGetResp reports
	        // as ERR_FAIL_WITH_DECODE_RSP.
	        if (data != null) {
	        	try
				{
					UniPacket uniPacket = new UniPacket();
		            uniPacket.decode(data);
		            return (JceStruct)(uniPacket.get(RSP_FIELD));
				} catch (Exception e) { QRomLog.w(TAG, e);}
	            
	        }
	        return null;
		}
		
		/**
		 * Servant, encoding and function name are fixed per task; the function name comes from the
		 * subclass constructor.
		 */
		protected UniPacket createReqPacket()
		{
			UniPacket oPacket = new UniPacket();
			oPacket.setServantName(SERVANT_NAME);
			oPacket.setEncodeName(ENCODE);
			oPacket.setFuncName(m_strFunName);
			
			putReqIntoUniPacket(oPacket);
			
			return oPacket;
		}
    }
    
    /**
     * Asks the server for the batched unknown packages, merges the answer into memory and the
     * database, then answers every batched request.
     */
    private class AuthQueryTask extends AuthConfigBaseTask
    {
    	private ArrayList<RegAppReq> m_oArrRegAppReq;
    	private static final String FUNC_NAME = "query";

    	public AuthQueryTask(ArrayList<RegAppReq> oArrRegAppReq)
		{
			super("AuthQueryTask", FUNC_NAME);
			assert(null != oArrRegAppReq);
			m_oArrRegAppReq = oArrRegAppReq;
		}
    	
		/**
		 * Every path ends in notifyInquireResult, so each batched caller gets exactly one reply
		 * whatever the outcome.
		 */
		@Override
		public void syncDoTask()
		{
			QueryRsp oRsp = (QueryRsp) sendWupAndGetResp();
			if(AuthConfigBaseTask.ERR_SUC != getErr())
			{
				Log.e(TAG, "syncDoTask, AuthQueryTask fail, err code is " + getErr());
				// 任务失败也应该 notify
				notifyInquireResult(m_oArrRegAppReq, m_nErrCode);
				return;
			}
			
			ArrayList<EntityItem> oArrPkgPermItems = oRsp.getVItem();
			// An empty answer still notifies with ERR_SUC, so unknown packages get code 0 and
			// PERM_NONE.
			if((null == oArrPkgPermItems) || oArrPkgPermItems.isEmpty())
			{
				Log.e(m_strTag, "syncDoTask, rsp getVItem no content");
				notifyInquireResult(m_oArrRegAppReq, m_nErrCode);
				return;
			}
			// Memory is updated before saving, so replies use the new permissions even when the
			// database write fails.
			updateAuthRecord(oArrPkgPermItems);
			
			boolean bSaveSuc = saveAuthDataToDb();
			if(!bSaveSuc)
			{
				Log.e(m_strTag, "syncDoTask, saveAuthDataToDb fail");
			}
			notifyInquireResult(m_oArrRegAppReq, m_nErrCode);
			Log.i(m_strTag, "syncDoTask, suc");
		}
		
		/**
		 * Names come from the batch in arrival order; a package that registered twice in one batch
		 * appears twice.
		 */
		private ArrayList<String> getQueryPkgNameList()
		{
			ArrayList<String> oArrPkgNameList = new ArrayList<String>();
			for(RegAppReq oReq : m_oArrRegAppReq)
			{
				oArrPkgNameList.add(oReq.pkgName());
			}
			return oArrPkgNameList;
		}

		@Override
		protected void putReqIntoUniPacket(UniPacket oPacket) 
		{
			// RomBaseInfo is fetched again here, after the caller already checked it was
			// available.
			QueryReq oReq = new QueryReq(3, 
					RomBaseInfoHelper.getRomBaseInfo(), getQueryPkgNameList());
			oPacket.put(REQ_FIELD, oReq);
		}
    }
    
    /**
     * Asks the server for permission changes for this device, applies them, saves them, and
     * acknowledges them only after a successful save.
     */
    private class AuthUpdateTask extends AuthConfigBaseTask
    {
    	private static final String FUNC_NAME = "checkUpdates";
    	
    	public AuthUpdateTask()
		{
			super("AuthUpdateTask", FUNC_NAME);
		}
    	
		@Override
		public void syncDoTask()
		{
			CheckUpdatesRsp oRsp = (CheckUpdatesRsp) sendWupAndGetResp();
			if(0 != m_nErrCode)
			{
				Log.e(m_strTag, "syncDoTask, AuthUpdateTask fail, err code is " + getErr());
				return;
			}
			
			// 为区分是服务器返还的错误返回结果，还是服务器的正常返回，
			// 可对错误码做定义
			ArrayList<EntityItem> oArrPkgPermItems = oRsp.getVItem();
			// An empty answer is logged at info level and is not treated as an error.
			if((null == oArrPkgPermItems) || oArrPkgPermItems.isEmpty())
			{
				Log.i(m_strTag, "syncDoTask, rsp getVItem no content");
				return;
			}
			
			updateAuthRecord(oArrPkgPermItems);
			
			boolean bSaveSuc = saveAuthDataToDb();
			if(!bSaveSuc)
			{
				Log.e(m_strTag, "syncDoTask, saveAuthDataToDb fail");
			}
			else
			{
				Log.i(m_strTag, "syncDoTask, suc, next to do is ackUpdateComplete");
				// Skipped when the save fails, so the server is not told about updates that were
				// not stored.
				ackUpdateComplete(oArrPkgPermItems);
			}
		}
		
		@Override
		protected void putReqIntoUniPacket(UniPacket oPacket) 
		{
			CheckUpdatesReq oReq = new CheckUpdatesReq(3, RomBaseInfoHelper.getRomBaseInfo());
			oPacket.put(REQ_FIELD, oReq);
		}
		
		private void ackUpdateComplete(ArrayList<EntityItem> oArrPkgPermItems)
		{
			AuthAckTask oTask = new AuthAckTask(oArrPkgPermItems);
			oTask.syncDoTask();
		}
    }
    
    /**
     * Tells the server which updated items were received, each under its item key with value 0.
     */
    private class AuthAckTask extends AuthConfigBaseTask
    {
    	private ArrayList<EntityItem> m_oArrPkgPermItems;
    	/**
    	 * Stays null when there are no items; AuthUpdateTask only creates this task with a
    	 * non-empty list.
    	 */
    	private HashMap<String, Integer> m_oMapOfAck = null;
    	private static final String FUNC_NAME = "ack";
    	
    	public AuthAckTask(ArrayList<EntityItem> oArrPkgPermItems)
		{
			super("AuthAckTask", FUNC_NAME);
			m_oArrPkgPermItems = oArrPkgPermItems;
		}
    	
		@Override
		public void syncDoTask()
		{
			// The map must be filled before sendWupAndGetResp, because building the packet reads
			// it.
			genAckMap();
			
			sendWupAndGetResp();
			
			if(0 != m_nErrCode)
			{
				Log.e(m_strTag, "syncDoTask, fail, err code is " + m_nErrCode);
				return;
			}
			Log.i(m_strTag, "syncDoTask, suc");
		}
		
		@Override
		protected void putReqIntoUniPacket(UniPacket oPacket) 
		{
			AckReq oReq = new AckReq(3, RomBaseInfoHelper.getRomBaseInfo(), m_oMapOfAck);
			oPacket.put(REQ_FIELD, oReq);
		}
		
		/**
		 * One entry per item key; repeated keys collapse into one entry.
		 */
		private void genAckMap()
		{
			if(null == m_oArrPkgPermItems || m_oArrPkgPermItems.size() <= 0)
			{
				Log.e(m_strTag, "ackUpdateComplete, no need to ack, because no update AppPerms");
				return;
			}
			m_oMapOfAck = new HashMap<String, Integer>();
			
			for(EntityItem oItem : m_oArrPkgPermItems)
			{
				m_oMapOfAck.put(oItem.sItemKey, 0);
			}
		}
    }
    
    /**
     * Tells the server which removed packages to delete; local deletion has already happened in
     * delAuthPkgImpl.
     */
    private class AuthPkgDelTask extends AuthConfigBaseTask
    {
    	private ArrayList<String> m_oArrDelPkg;
    	
    	private static final String FUNC_NAME = "delItem";
    	public AuthPkgDelTask(ArrayList<String> oArrDelPkg)
		{
			super("AuthPkgDelTask", FUNC_NAME);
			m_oArrDelPkg = oArrDelPkg;
		}
    	
    	/**
    	 * Returns the list given to the constructor.
    	 */
    	public ArrayList<String> getArrSucDelPkg()
    	{
    		return m_oArrDelPkg;
    	}
    	
		@Override
		protected void putReqIntoUniPacket(UniPacket oPacket) 
		{
			DelReq oReq = new DelReq(3, RomBaseInfoHelper.getRomBaseInfo(), m_oArrDelPkg);
			oPacket.put(REQ_FIELD, oReq);
		}
		
		/**
		 * The result map is only checked for being empty; its per-package values are not read.
		 */
		@Override
		public void syncDoTask()
		{
			logDelPkgName();
			DelRsp oRsp = (DelRsp)sendWupAndGetResp();
			if(0 != m_nErrCode)
			{
				Log.e(m_strTag, "syncDoTask, sendWupAndGetResp fail, err code is " + m_nErrCode);
				return;
			}
			
			Map<String, Integer> oMapDelRet = oRsp.getMDelResult();
			if(null == oMapDelRet || oMapDelRet.isEmpty())
			{
				Log.e(m_strTag, "syncDoTask, no DelRet");
				return;
			}
			
			Log.i(m_strTag, "syncDoTask, done");
		}
		
		/**
		 * Logs every package name in one line before the request is sent.
		 */
		private void logDelPkgName()
		{
			String strLog = "logDelPkgName:";
			for(String strPkgName : m_oArrDelPkg)
			{
				strLog += strPkgName;
				strLog += " ";
			}
			Log.i(m_strTag, strLog);
		}
		
    }
    // =========================带网络请求的任务封装======================================
}
