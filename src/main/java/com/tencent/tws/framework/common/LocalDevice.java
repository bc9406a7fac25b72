package com.tencent.tws.framework.common;

/**
 * The phone itself: a message sent to it reaches the local handler registered for its id.
 */
public class LocalDevice extends Device {
	private static final LocalDevice g_instance = new LocalDevice();

	public static LocalDevice getInstance() {
		return g_instance;
	}

	@Override
	public DeviceType deviceType() {
		return DeviceType.DEVICE_LOCAL;
	}

	@Override
	protected boolean transmit(TwsMsg oMsg) {
		MsgDispatcher.getInstance().onReceive(oMsg, this);
		return true;
	}
}
