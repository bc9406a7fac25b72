/*
 * Sends the device-info request through the QRom WUP component and turns the matching reply into a
 * DeviceInfo for a registered listener. requestWupDeviceInfo sends through requestWupNoRetry under
 * module 111 and operation 222 and keeps the returned sequence number in mReqId. onReceiveAllData
 * accepts a reply only when module, operation and sequence number all match. It decodes the reply
 * as UTF8, reads stRsp, and passes its device info to the listener if one is set. Only one request
 * is tracked: a newer send overwrites mReqId, so replies to earlier sends are dropped.
 */
package com.tencent.tws.phoneside.device.wup;

import TRom.DeviceInfo;
import TRom.GetDeviceInfoRsp;

import com.qq.jce.wup.UniPacket;

import java.util.Arrays;

import qrom.component.log.QRomLog;
import qrom.component.wup.QRomComponentWupManager;
import qrom.component.wup.QRomWupReqExtraData;
import qrom.component.wup.QRomWupRspExtraData;

/**
 * 设备信息相关的WUP请求回包管理器
 */
public class DeviceWupManager extends QRomComponentWupManager {

	private static DeviceWupManager wupManager;
	private static final String TAG = DeviceWupManager.class.getSimpleName();
	
	/**
	 * Created on the first call and reused after that.
	 */
	public static DeviceWupManager getInstance() {
		if (wupManager == null) {
			wupManager = new DeviceWupManager();
		}
		return wupManager;
	}

	//控制模块和命令控制字
	public static final int DEVICEINFO_MODULE = 111;
	public static final int OPR_TYPE_DEVICEINFO = 222;

	//UniPackage的字符编码
	public static final String CHARSET_GBK = "GBK";
	public static final String CHARSET_UFT8 = "UTF8";

	public void onGuidChanged(byte abyGuid[]) {
		QRomLog.v(TAG, "PhoneSideWupManager onGuidChanged()" + Arrays.toString(abyGuid));
	}

	/**
	 * Sequence number of the latest send, and replies carrying any other number are ignored.
	 */
	private int mReqId;
	/**
	 * Holds at most one listener: setting one replaces the previous one, and while it is null,
	 * decoded replies are discarded.
	 */
	private DeviceInfoResponseListener deviceInfoResponseListener;
	public int requestWupDeviceInfo(UniPacket unipacket) {
		mReqId = super.requestWupNoRetry(DEVICEINFO_MODULE,OPR_TYPE_DEVICEINFO,unipacket);
		return mReqId;
	}

	public void setDeviceInfoResponseListener(DeviceInfoResponseListener deviceInfoResponseListener) {
		this.deviceInfoResponseListener = deviceInfoResponseListener;
	}

	public void removeDeviceInfoResponseListener() {
		this.deviceInfoResponseListener = null;
	}
	
	/**
	 * u4ToModel 模块ID
	 * u4operType 操作类型
	 */
	@Override
	public void onReceiveAllData(int u4ToModel, int u4SeqNo, int u4operType, QRomWupReqExtraData oReqExtraData,
								 QRomWupRspExtraData oRspExtraData, String sKeyPostfix, final byte[] data) {
		QRomLog.d(TAG, "arg0 = "+u4ToModel+", arg1 = "+u4SeqNo+", arg2 = "+u4operType);
		if (u4ToModel == DEVICEINFO_MODULE && u4operType == OPR_TYPE_DEVICEINFO) {
			// Example: after two sends returning 5 and then 6, a late reply with sequence 5 is
			// logged and ignored.
			if (mReqId != u4SeqNo) {
				QRomLog.e(TAG, "onReceiveAllData, mReqId != nReqId, ignore");
				return;
			}

			if (data != null && data.length > 0) {
				UniPacket packet = decodePacket(data);
				if (packet == null) {
					return;
				}
				// The reply object is read under key stRsp; if it is null, handling ends without
				// notifying anyone.
				GetDeviceInfoRsp deviceInfoRsp = (GetDeviceInfoRsp)packet.get("stRsp");
				if (deviceInfoRsp != null) {
					DeviceInfo info = deviceInfoRsp.getStDeviceInfo();

					if (deviceInfoResponseListener != null) {
						deviceInfoResponseListener.onDeviceInfoReceived(info);
					}
				}
			} else {
				QRomLog.e(TAG, "onReceiveAllData, data == null or data.length <= 0");
			}
		} else {
			QRomLog.e(TAG, "onReceiveAllData, fromModelType or openType not matched!");
		}
	}

	@Override
	public void onReceiveError(int u4ToModel, int u4SeqNo, int u4operType, QRomWupReqExtraData oReqExtraData,
							   QRomWupRspExtraData oRspExtraData, String sKeyPostfix, int u4PkgSeq, String sErrMsg) {
		// Failures are only logged for the device-info module, and the listener is never told, so
		// a failed request produces no callback.
		switch (u4ToModel) {
		case DEVICEINFO_MODULE:
			QRomLog.v(TAG, "device info request wup failed!");
			break;
		}
	}
	
	private UniPacket decodePacket(byte[] data) {
		UniPacket packet = new UniPacket();
		// A decode exception is logged and turned into null, which onReceiveAllData treats as no
		// reply.
		packet.setEncodeName(CHARSET_UFT8);
		try {
			packet.decode(data);
		} catch (Exception e) {
			QRomLog.e(TAG, e.getMessage());
			return null;
		}
		return packet;
	}
}
