/*
 * Keeps a table from command id to ICommandHandler, filled by registerHandler and read by
 * onReceive, which devices such as LocalDevice call with each incoming message. The lookup runs
 * under the object's lock, while the handler call is posted to the main Looper and runs later,
 * outside the lock.
 */
package com.tencent.tws.framework.common;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import qrom.component.log.QRomLog;

/**
 * Hands each received command to the handler registered for its id, on the main thread.
 */
public class MsgDispatcher {
	private static final String TAG = "MsgDispatcher";
	private static final MsgDispatcher g_instance = new MsgDispatcher();

	private final SparseArray<ICommandHandler> m_oHandlers = new SparseArray<ICommandHandler>();
	private final Handler m_oMainHandler = new Handler(Looper.getMainLooper());

	public static MsgDispatcher getInstance() {
		return g_instance;
	}

	public synchronized void registerHandler(int nCmd, ICommandHandler oHandler) {
		// A second registration for the same id replaces the first.
		m_oHandlers.put(nCmd, oHandler);
	}

	public void onReceive(final TwsMsg oMsg, final Device oDeviceFrom) {
		final ICommandHandler oHandler;
		synchronized (this) {
			oHandler = m_oHandlers.get(oMsg.cmd());
		}
		// An id with no handler is logged and the message dropped.
		if (oHandler == null) {
			QRomLog.w(TAG, "no handler for cmd " + oMsg.cmd());
			return;
		}
		m_oMainHandler.post(new Runnable() {
			@Override
			public void run() {
				oHandler.doCommand(oMsg, oDeviceFrom);
			}
		});
	}
}
