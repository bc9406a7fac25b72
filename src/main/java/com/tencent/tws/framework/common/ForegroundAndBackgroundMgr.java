/*
 * Singleton holding the phone's own mode, the last mode received from the watch and a screen-off
 * flag, all in volatile fields. sendModeChangeToRemote records the new local mode and sends it to
 * whichever device DevMgr reports as connected. broadcastExitBackgroundModeBecauseLocal sends its
 * action through the application context.
 */
package com.tencent.tws.framework.common;

import android.content.Intent;

import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.proto.ModeChangeData;

/**
 * Tracks whether the phone is in foreground (0) or background (1) mode and tells the watch when
 * it changes.
 */
public class ForegroundAndBackgroundMgr {
	/** Command that carries the phone's mode to the watch. */
	public static final int CMD_MODE_CHANGE = 9103;
	public static final String ACTION_EXIT_BACKGROUND_BECAUSE_LOCAL = "Action.Tws.ExitBackgroundModeBecauseLocal";

	private static final ForegroundAndBackgroundMgr g_instance = new ForegroundAndBackgroundMgr();
	private volatile boolean m_bScreenOff10Minutes = false;
	private volatile int m_nLocalModeType = 0;
	private volatile int m_nRemoteModeType = 0;

	public static ForegroundAndBackgroundMgr getInstance() {
		return g_instance;
	}

	public void setScreenOff10Minutes(boolean bOff) {
		m_bScreenOff10Minutes = bOff;
	}

	public int getLocalModeType() {
		return m_nLocalModeType;
	}

	public int getRemoteModeType() {
		return m_nRemoteModeType;
	}

	public void sendModeChangeToRemote(int nModeType) {
		// The mode is recorded before sending, and the send's return value is ignored, so
		// getLocalModeType reports the new mode even if the send does not go out.
		m_nLocalModeType = nModeType;
		MsgSender.getInstance().sendCmd(DevMgr.getInstance().connectedDev(), CMD_MODE_CHANGE,
				new ModeChangeData(nModeType), null);
	}

	public void broadcastExitBackgroundModeBecauseLocal() {
		GlobalObj.g_appContext.sendBroadcast(new Intent(ACTION_EXIT_BACKGROUND_BECAUSE_LOCAL));
	}
}
