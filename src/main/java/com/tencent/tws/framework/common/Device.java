package com.tencent.tws.framework.common;

/**
 * One end of the link: this phone's own apps (LocalDevice) or a watch over Bluetooth.
 */
public abstract class Device {
	public enum DeviceType {
		DEVICE_LOCAL, DEVICE_BLUETOOTH
	}

	public abstract DeviceType deviceType();

	/** Carries one message to this device; false when it can't be carried. */
	protected abstract boolean transmit(TwsMsg oMsg);
}
