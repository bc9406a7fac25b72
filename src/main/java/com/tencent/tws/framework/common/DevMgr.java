package com.tencent.tws.framework.common;

import android.content.Intent;

import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.phoneside.framework.WatchDeviceInfoHelper;

/**
 * Keeps the watch at the other end of the link and tells the app when it connects or goes.
 */
public class DevMgr {
	public static final String ACTION_CONNECTED = "Action.Tws.device_connected";
	public static final String ACTION_ACTIVE_DISCONNECTED = "Action.Tws.device_active_disconnected";
	public static final String ACTION_PASSIVE_DISCONNECTED = "Action.Tws.device_passive_disconnected";
	public static final String ACTION_CONNECT_FAIL = "Action.Tws.device_connect_fail";

	private static final DevMgr g_instance = new DevMgr();
	private volatile Device m_oConnectedDev = null;
	private volatile Device m_oLastConnectedDev = null;

	public static DevMgr getInstance() {
		return g_instance;
	}

	public Device connectedDev() {
		return m_oConnectedDev;
	}

	public Device lastConnectedDev() {
		return m_oLastConnectedDev;
	}

	/** The link is up and the watch has sent its device info. */
	public void onConnected(Device oDev, com.tencent.tws.proto.WatchDeviceInfo oDevInfo) {
		m_oConnectedDev = oDev;
		m_oLastConnectedDev = oDev;
		WatchDeviceInfoHelper.getInstance().updateDevInfo(oDevInfo, oDev);
		broadcast(ACTION_CONNECTED);
	}

	public void onConnectFail() {
		broadcast(ACTION_CONNECT_FAIL);
	}

	/** The watch went away on its own. */
	public void onPassiveDisconnected() {
		if (m_oConnectedDev != null) {
			m_oConnectedDev = null;
			broadcast(ACTION_PASSIVE_DISCONNECTED);
		}
	}

	/** The phone drops the link. */
	public void asyncDisconnectDev() {
		if (m_oConnectedDev != null) {
			m_oConnectedDev = null;
			broadcast(ACTION_ACTIVE_DISCONNECTED);
		}
	}

	private void broadcast(String strAction) {
		GlobalObj.g_appContext.sendBroadcast(new Intent(strAction));
	}
}
