/*
 * Stand-in for the watch at the other end of the Bluetooth link (a device, not rebuilt): it
 * connects with its device info, records every command the phone sends it, and sends commands in
 * as the watch would; it keeps the files the phone sends and acknowledges them.
 */
package com.tencent.tws.framework.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.MsgDispatcher;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.filetransfermanager.FileTransferAck;
import com.tencent.tws.filetransfermanager.FileTransferData;
import com.tencent.tws.filetransfermanager.FileTransferManager;
import com.tencent.tws.proto.AccountInfoProto;
import com.tencent.tws.proto.WatchDeviceInfo;

public class WatchStandIn extends Device {
	private static WatchStandIn g_instance = new WatchStandIn();

	private final List<TwsMsg> m_oSent = new ArrayList<TwsMsg>();
	private final Map<String, byte[]> m_oFiles = new HashMap<String, byte[]>();
	private long m_lSeq = 0;
	/** What the watch says of itself when it connects. */
	public final WatchDeviceInfo info = new WatchDeviceInfo();

	private WatchStandIn() {
		info.strVendorName = "ingenic";
		info.strProductName = "standin";
		info.strWatchDeviceId = "watch-0001";
		info.strQua = "TWS_WATCH";
		info.strTosVer = "1.0";
		info.oAccountInfo = new AccountInfoProto();
	}

	public static WatchStandIn get() {
		return g_instance;
	}

	/** A new watch, for a test that wants a fresh one. */
	public static WatchStandIn reset() {
		g_instance = new WatchStandIn();
		return g_instance;
	}

	public void connect() {
		DevMgr.getInstance().onConnected(this, info);
	}

	public void disconnect() {
		DevMgr.getInstance().onPassiveDisconnected();
	}

	@Override
	public DeviceType deviceType() {
		return DeviceType.DEVICE_BLUETOOTH;
	}

	@Override
	protected boolean transmit(TwsMsg oMsg) {
		if (DevMgr.getInstance().connectedDev() != this) {
			return false;
		}
		synchronized (m_oSent) {
			m_oSent.add(oMsg);
			m_oSent.notifyAll();
		}
		if (oMsg.cmd() == FileTransferManager.CMD_FILE_DATA) {
			// Keeps the file as /watch/<tag>/<name> and acknowledges it.
			FileTransferData oFile = (FileTransferData) oMsg.struct();
			String strPath = "/watch/" + oFile.tag + "/" + oFile.fileName;
			synchronized (m_oFiles) {
				m_oFiles.put(strPath, oFile.data);
			}
			sendToPhone(FileTransferManager.CMD_FILE_ACK, new FileTransferAck(oFile.transferId, FileTransferAck.RESULT_OK, strPath));
		}
		return true;
	}

	/** The file the phone sent to this path on the watch, or null. */
	public byte[] file(String strPath) {
		synchronized (m_oFiles) {
			return m_oFiles.get(strPath);
		}
	}

	/** Every command the phone has sent to this watch, oldest first. */
	public List<TwsMsg> sent() {
		synchronized (m_oSent) {
			return new ArrayList<TwsMsg>(m_oSent);
		}
	}

	/** The last command with this id the phone sent, or null. */
	public TwsMsg lastSent(int nCmd) {
		synchronized (m_oSent) {
			for (int i = m_oSent.size() - 1; i >= 0; i--) {
				if (m_oSent.get(i).cmd() == nCmd) {
					return m_oSent.get(i);
				}
			}
		}
		return null;
	}

	/** Sends a command to the phone as the watch would; returns its message id. */
	public synchronized long sendToPhone(int nCmd, JceStruct oStruct) {
		JceOutputStream oOut = new JceOutputStream();
		oOut.setServerEncoding("UTF-8");
		if (oStruct != null) {
			oStruct.writeTo(oOut);
		}
		long lMsgId = ++m_lSeq;
		MsgDispatcher.getInstance().onReceive(new TwsMsg(nCmd, lMsgId, oOut.toByteArray(), oStruct), this);
		return lMsgId;
	}
}
