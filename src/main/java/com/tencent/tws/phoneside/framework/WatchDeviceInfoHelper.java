/*
 * Keeps one shared record of the watch's device details, filled in by updateDevInfo from a
 * protocol message and tied to the Device that sent it, all under m_lockOfDevInfo.
 * getWatchDeviceInfo returns that record only to a caller asking about the same device. Each
 * update also copies the string fields into a last-connected snapshot and saves them to the
 * "LastConnectedWatch" preferences. getLastConnectedWatchDeviceInfo reloads that snapshot from
 * preferences when it is not yet in memory, so it survives a process restart. init registers a
 * receiver for DevMgr.ACTION_CONNECTED on GlobalObj.g_appContext.
 */
package com.tencent.tws.phoneside.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.WatchAccountInfo;
import com.tencent.tws.framework.common.WatchDeviceInfo;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.proto.AccountInfoProto;

public class WatchDeviceInfoHelper {
	private final static String TAG = WatchDeviceInfoHelper.class.getName();
	/**
	 * volatile makes a fully built instance visible to threads that read it in the unlocked first
	 * check of getInstance.
	 */
	private static volatile WatchDeviceInfoHelper g_instance = null;
	private static Object g_LockOfInstance = new Object();

	// 手表信息更新的广播
	public static String ACTION_DEVINFO_UPDATED = "Action.Tws.DevInfoUpdated";

	/**
	 * Null until the first updateDevInfo call; isDevInfoReady uses it to decide whether m_oDevInfo
	 * belongs to the requested device.
	 */
	private Device m_oDev = null; // 当前手表信息对应的手表
	private long m_lReqId = -1;
	/**
	 * Guards m_oDev, m_oDevInfo and m_oLastDevInfo; updateDevInfo takes only this lock, so this
	 * lock, not the synchronized methods, keeps readers and the writer apart.
	 */
	private Object m_lockOfDevInfo = new Object();
	/**
	 * Created once and overwritten field by field on every update; callers get this same reference
	 * and will see later updates.
	 */
	private WatchDeviceInfo m_oDevInfo = new WatchDeviceInfo(); // 手表信息
	/**
	 * Stays null until an update is recorded or getLastConnectedWatchDeviceInfo loads it from
	 * preferences.
	 */
	private WatchDeviceInfo m_oLastDevInfo = null;
	/**
	 * Preferences file name; the STR_ constants below are the keys inside it.
	 */
	private static String LAST_CONNECT_WATCH = "LastConnectedWatch";
	private static String STR_QUA_FIELD = "Qua";
	private static String STR_ANDROID_OS_VER = "AndroidOsVer";
	private static String STR_DEV_ID = "DevId";
	private static String STR_TOS_VER = "TosVer";
	private static String STR_BUILD_NO = "BuildNo";
	private static String STR_LC = "LC";
	private static String STR_LCID = "LCID";
	private static String STR_VENDOR_NAME = "VendorName";
	private static String STR_PRODUCT_NAME = "ProductName";
	private static String STR_CHID = "CHID";
	private static String STR_SN = "Sn";
	private static String STR_TOS_BUILD_TYPE = "TosBuildType";
	private static String STR_WATCH_MODEL = "WatchModel";
	private static String STR_TOS_MODEL = "TosModel";

	public static WatchDeviceInfoHelper getInstance() {
		if (g_instance == null) {
			synchronized (g_LockOfInstance) {
				// The second check under the lock means two threads that both saw null still build
				// only one instance.
				if (g_instance == null) {
					g_instance = new WatchDeviceInfoHelper();
				}
			}
		}

		return g_instance;
	}

	/**
	 * 获取当前手表信息
	 */
	public synchronized WatchDeviceInfo getWatchDeviceInfo(Device oDev) {

		synchronized (m_lockOfDevInfo) {
		// Returns null if nothing has arrived yet or the record came from another device, e.g.
		// data from watch A and a request for watch B.
		if (!isDevInfoReady(oDev)) {
			return null;
		}
		return m_oDevInfo;
		}
	}

	/**
	 * 获取上次连接的手表信息
	 */
	public synchronized WatchDeviceInfo getLastConnectedWatchDeviceInfo() {
		synchronized (m_lockOfDevInfo) {
		// from memory
		if (null == m_oLastDevInfo) {
			loadLastConnectedWatchDevInfo();
		}
		return m_oLastDevInfo;
		}

	}

	/**
	 * Registration relies on GlobalObj.g_appContext already being set.
	 */
	public void init() {
		regDevConnectedObserver();
	}

	/**
	 * 更新当前手表信息
	 */
	public void updateDevInfo(com.tencent.tws.proto.WatchDeviceInfo oDevInfo,
			Device oDeviceFrom) {
		synchronized (m_lockOfDevInfo) {
			m_oDev = oDeviceFrom;
			m_oDevInfo.m_strQua = oDevInfo.getStrQua();
			m_oDevInfo.m_strAndroidOsVer = oDevInfo.getStrAndroidOsVer();
			m_oDevInfo.m_strDevId = oDevInfo.getStrWatchDeviceId();
			m_oDevInfo.m_strTosVer = oDevInfo.getStrTosVer();
			m_oDevInfo.m_strBuildNo = oDevInfo.getStrBuildNo();
			m_oDevInfo.m_strCHID = oDevInfo.getStrCHID();
			m_oDevInfo.m_strLC = oDevInfo.getStrLC();
			m_oDevInfo.m_strLCID = oDevInfo.getStrLCID();
			m_oDevInfo.m_strVendorName = oDevInfo.getStrVendorName();
			m_oDevInfo.m_strProductName = oDevInfo.getStrProductName();
			m_oDevInfo.m_strSn = oDevInfo.getStrSn();
			m_oDevInfo.m_strTosBuildType = oDevInfo.getStrTosBuildType();
			m_oDevInfo.m_strWatchModel = oDevInfo.getStrWatchModel();
			// The account converter reads fields of oAccountInfo directly, so a message without
			// account info throws NullPointerException here.
			m_oDevInfo.m_oWatchAccountInfo = convertToWatchAccountInfo(oDevInfo.oAccountInfo);
			m_oDevInfo.m_nModelId = oDevInfo.nWatchModelId;
			m_oDevInfo.m_strTosModel = oDevInfo.strTosModel;

			// Runs inside the lock so the snapshot and saved preferences match the fields just
			// written.
			recordLastConnectedWatchDevInfo();
		}

	}

	// 转换账户信息
	private WatchAccountInfo convertToWatchAccountInfo(AccountInfoProto oInfo) {
		WatchAccountInfo oAccountInfo = new WatchAccountInfo(
				oInfo.enumAccountType, oInfo.strAccountId);
		return oAccountInfo;

	}

	private void regDevConnectedObserver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DevMgr.ACTION_CONNECTED);
		GlobalObj.g_appContext.registerReceiver(m_ConnectedLogic,
				intentFilter);
	}

	private boolean isDevInfoReady(Device oDev) {
		if (m_oDev == null) {
			return false;
		}
		// Matching relies on Device.equals, not on reference identity.
		if (!m_oDev.equals(oDev)) {
			return false;
		}
		return true;
	}

	// 手表和手机连接上
	private BroadcastReceiver m_ConnectedLogic = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.endsWith(DevMgr.ACTION_CONNECTED)) {
			}
		}
	};

	/**
	 * Refreshes the in-memory snapshot and writes the same string fields to disk; account info and
	 * model id are kept only in m_oDevInfo.
	 */
	private void recordLastConnectedWatchDevInfo() {
		SharedPreferences oPreference = GlobalObj.g_appContext
				.getSharedPreferences(LAST_CONNECT_WATCH,
						GlobalObj.g_appContext.MODE_PRIVATE);
		SharedPreferences.Editor oEditor = oPreference.edit();

		if (null == m_oLastDevInfo) {
			m_oLastDevInfo = new WatchDeviceInfo();
		}
		cpyWatchDevInfo(m_oDevInfo, m_oLastDevInfo);

		oEditor.putString(STR_QUA_FIELD, m_oDevInfo.m_strQua);
		oEditor.putString(STR_ANDROID_OS_VER, m_oDevInfo.m_strAndroidOsVer);
		oEditor.putString(STR_DEV_ID, m_oDevInfo.m_strDevId);
		oEditor.putString(STR_TOS_VER, m_oDevInfo.m_strTosVer);
		oEditor.putString(STR_BUILD_NO, m_oDevInfo.m_strBuildNo);
		oEditor.putString(STR_LC, m_oDevInfo.m_strLC);
		oEditor.putString(STR_LCID, m_oDevInfo.m_strLCID);
		oEditor.putString(STR_VENDOR_NAME, m_oDevInfo.m_strVendorName);
		oEditor.putString(STR_PRODUCT_NAME, m_oDevInfo.m_strProductName);
		oEditor.putString(STR_CHID, m_oDevInfo.m_strCHID);
		oEditor.putString(STR_SN, m_oDevInfo.m_strSn);
		oEditor.putString(STR_TOS_BUILD_TYPE, m_oDevInfo.m_strTosBuildType);
		oEditor.putString(STR_WATCH_MODEL, m_oDevInfo.m_strWatchModel);
		oEditor.putString(STR_TOS_MODEL, m_oDevInfo.m_strTosModel);

		// commit writes synchronously and blocks the caller, who holds m_lockOfDevInfo, until the
		// write finishes.
		oEditor.commit();
	}

	/**
	 * Copies only the string fields; the destination keeps its own account info and model id.
	 */
	private void cpyWatchDevInfo(WatchDeviceInfo oSrcInfo,
			WatchDeviceInfo oDstInof) {
		oDstInof.m_strQua = oSrcInfo.m_strQua;
		oDstInof.m_strAndroidOsVer = oSrcInfo.m_strAndroidOsVer;
		oDstInof.m_strDevId = oSrcInfo.m_strDevId;
		oDstInof.m_strTosVer = oSrcInfo.m_strTosVer;
		oDstInof.m_strBuildNo = oSrcInfo.m_strBuildNo;
		oDstInof.m_strLC = oSrcInfo.m_strLC;
		oDstInof.m_strLCID = oSrcInfo.m_strLCID;
		oDstInof.m_strVendorName = oSrcInfo.m_strVendorName;
		oDstInof.m_strProductName = oSrcInfo.m_strProductName;
		oDstInof.m_strCHID = oSrcInfo.m_strCHID;
		oDstInof.m_strSn = oSrcInfo.m_strSn;
		oDstInof.m_strTosBuildType = oSrcInfo.m_strTosBuildType;
		oDstInof.m_strWatchModel = oSrcInfo.m_strWatchModel;
		oDstInof.m_strTosModel = oSrcInfo.m_strTosModel;
	}

	private void loadLastConnectedWatchDevInfo() {
		if (null == m_oLastDevInfo) {
			m_oLastDevInfo = new WatchDeviceInfo();
		}

		SharedPreferences oPreference = GlobalObj.g_appContext
				.getSharedPreferences(LAST_CONNECT_WATCH,
						GlobalObj.g_appContext.MODE_PRIVATE);
		// A missing key gives null, so fields never saved load as null.
		m_oLastDevInfo.m_strQua = oPreference.getString(STR_QUA_FIELD, null);
		m_oLastDevInfo.m_strAndroidOsVer = oPreference.getString(
				STR_ANDROID_OS_VER, null);
		m_oLastDevInfo.m_strDevId = oPreference.getString(STR_DEV_ID, null);
		m_oLastDevInfo.m_strTosVer = oPreference.getString(STR_TOS_VER, null);
		m_oLastDevInfo.m_strBuildNo = oPreference
				.getString(STR_BUILD_NO, null);
		m_oLastDevInfo.m_strLC = oPreference.getString(STR_LC, null);
		m_oLastDevInfo.m_strLCID = oPreference.getString(STR_LCID, null);
		m_oLastDevInfo.m_strVendorName = oPreference.getString(STR_VENDOR_NAME,
				null);
		m_oLastDevInfo.m_strProductName = oPreference.getString(
				STR_PRODUCT_NAME, null);
		m_oLastDevInfo.m_strCHID = oPreference.getString(STR_CHID, null);
		m_oLastDevInfo.m_strSn = oPreference.getString(STR_SN, null);
		m_oLastDevInfo.m_strTosBuildType = oPreference.getString(
				STR_TOS_BUILD_TYPE, null);
		m_oLastDevInfo.m_strWatchModel = oPreference.getString(
				STR_WATCH_MODEL, null);
		m_oLastDevInfo.m_strTosModel = oPreference
				.getString(STR_TOS_MODEL, null);

	}
}
