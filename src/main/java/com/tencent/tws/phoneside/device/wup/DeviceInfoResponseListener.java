package com.tencent.tws.phoneside.device.wup;

import TRom.DeviceInfo;

/**
 * Told by DeviceWupManager when the server answers a device-info request.
 */
public interface DeviceInfoResponseListener {
	void onDeviceInfoReceived(DeviceInfo info);
}
