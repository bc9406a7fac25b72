package com.tencent.tws.phoneside.framework;

import com.qq.jce.wup.UniPacket;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import qrom.component.log.QRomLog;
import qrom.component.wup.base.WupTransport;

/**
 * Sends WUP request packets to the WUP server (its address is the WupTransport setting), either
 * waiting for the reply or answering an observer from a worker thread.
 */
public class WupMgr {
	private static final String TAG = "WupMgr";
	/** onReceiveError code: no reply in time, a network error or an HTTP error. */
	public static final int ERR_NETWORK = -1;
	private static final WupMgr g_instance = new WupMgr();

	public interface WupResultObserver {
		void onReceiveAllData(int nFromModelType, int nReqId, int nOperType, byte[] oResponse);

		void onReceiveError(int nFromModelType, int nReqId, int nOperType, int nErrCode, String strDescription);
	}

	public static WupMgr getInstance() {
		return g_instance;
	}

	/**
	 * Sends the packet off this thread and returns the request id the observer is called with
	 * (from a worker thread), or -1 when nothing was sent.
	 */
	public int reqWup(final int nModule, final int nOper, UniPacket oPacket, final int nTimeoutMs,
			final WupResultObserver oObserver) {
		if (oPacket == null || oObserver == null) {
			return -1;
		}
		final byte[] body = oPacket.encode();
		final int nReqId = WupTransport.nextRequestId();
		WupTransport.execute(new Runnable() {
			@Override
			public void run() {
				try {
					oObserver.onReceiveAllData(nModule, nReqId, nOper, post(body, nTimeoutMs));
				} catch (Exception e) {
					QRomLog.e(TAG, "reqWup " + nReqId + " fail: " + e);
					oObserver.onReceiveError(nModule, nReqId, nOper, ERR_NETWORK, String.valueOf(e));
				}
			}
		});
		return nReqId;
	}

	/** Sends the packet and waits for the reply; null on failure or when none came in time. */
	public byte[] sendSynWupRequest(UniPacket oPacket, long nTimeoutMs) {
		if (oPacket == null) {
			return null;
		}
		try {
			return post(oPacket.encode(), nTimeoutMs);
		} catch (Exception e) {
			QRomLog.e(TAG, "sendSynWupRequest fail: " + e);
			return null;
		}
	}

	private static byte[] post(final byte[] body, long nTimeoutMs) throws Exception {
		FutureTask<byte[]> oTask = new FutureTask<byte[]>(() -> WupTransport.post(body));
		WupTransport.execute(oTask);
		try {
			return oTask.get(nTimeoutMs, TimeUnit.MILLISECONDS);
		} finally {
			oTask.cancel(true);
		}
	}
}
