/*
 * Encodes a struct with JCE in UTF-8, stamps it with the next id from a shared counter and hands
 * the resulting TwsMsg to the device's transmit. The callback, if given, hears the transmit result
 * synchronously, before sendCmd returns.
 */
package com.tencent.tws.framework.common;

import java.util.concurrent.atomic.AtomicLong;

import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import qrom.component.log.QRomLog;

/**
 * Sends a command with its struct to a device. The returned id is the message id, negative when
 * nothing was sent.
 */
public class MsgSender {
	private static final String TAG = "MsgSender";
	private static final MsgSender g_instance = new MsgSender();
	private final AtomicLong m_oSeq = new AtomicLong(0);

	public interface MsgSendCallBack {
		void onSendResult(boolean bSuc, long lSendReqId);

		void onLost(int nReason, long lReqId);
	}

	public static MsgSender getInstance() {
		return g_instance;
	}

	public long sendCmd(Device oDev, int nCmd, JceStruct oStruct, MsgSendCallBack oCallBack) {
		// A null device returns -1 without taking an id or calling the callback.
		if (oDev == null) {
			QRomLog.e(TAG, "sendCmd " + nCmd + ": no device");
			return -1;
		}
		JceOutputStream oOut = new JceOutputStream();
		oOut.setServerEncoding("UTF-8");
		if (oStruct != null) {
			oStruct.writeTo(oOut);
		}
		// The counter starts at 0, so the first message id is 1, and an id is used up even when
		// transmit fails.
		long lMsgId = m_oSeq.incrementAndGet();
		boolean bSuc = oDev.transmit(new TwsMsg(nCmd, lMsgId, oOut.toByteArray(), oStruct));
		if (oCallBack != null) {
			oCallBack.onSendResult(bSuc, lMsgId);
		}
		return bSuc ? lMsgId : -1;
	}
}
