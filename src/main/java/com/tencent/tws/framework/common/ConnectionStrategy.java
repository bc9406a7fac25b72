package com.tencent.tws.framework.common;

import com.tencent.tws.util.AccountUtil;

import qrom.component.log.QRomLog;

/**
 * When to bring the watch link back: after a sign-in, the last connected watch is reconnected if
 * no watch is connected and the account has not expired. The link layer that can reconnect a
 * device sets itself as the connector.
 */
public class ConnectionStrategy {
	private static final String TAG = "ConnectionStrategy";
	private static final ConnectionStrategy g_instance = new ConnectionStrategy();

	public interface Connector {
		void connect(Device oDev);
	}

	private volatile Connector m_oConnector;

	public static ConnectionStrategy getInstance() {
		return g_instance;
	}

	public void setConnector(Connector oConnector) {
		m_oConnector = oConnector;
	}

	public void connectRemoteDeviceIfDisconnect() {
		DevMgr oDevMgr = DevMgr.getInstance();
		Device oLast = oDevMgr.lastConnectedDev();
		if (oDevMgr.connectedDev() != null || oLast == null || AccountUtil.isLoginAccountExpire()) {
			return;
		}
		Connector oConnector = m_oConnector;
		if (oConnector == null) {
			QRomLog.w(TAG, "connectRemoteDeviceIfDisconnect, no link to reconnect with");
			return;
		}
		oConnector.connect(oLast);
	}
}
