/*
 * Builds the phone-side request for a watch's device information and hands it to DeviceWupManager
 * for sending. requestDeviceInfo checks the brand and machine type, gets the watch's ROM info from
 * the last connected watch through getWatchRomBaseInfo, and pairs it with the phone's ROM info
 * from DeviceWupManager. It wraps both in a GetDeviceInfoReq and packs that into a UniPacket under
 * the names watchMarketLogic and getDeviceInfo. The returned request ID is the one
 * DeviceWupManager later matches against replies, and -1 means nothing was sent.
 */
package com.tencent.tws.phoneside.device.wup;

import TRom.DeviceBaseInfo;
import TRom.GetDeviceInfoReq;
import TRom.RomBaseInfo;

import android.text.TextUtils;

import com.qq.jce.wup.UniPacket;
import com.tencent.tws.framework.common.WatchDeviceInfo;
import com.tencent.tws.phoneside.framework.WatchDeviceInfoHelper;

import qrom.component.log.QRomLog;
import qrom.component.wup.QRomWupDataBuilder;

/**
 * 手表设备相关的WUP请求数据包
 */
public class DeviceInfoWupDataFactory {

	private static final String TAG = "DeviceInfoWupDataFactory";
	private static volatile DeviceInfoWupDataFactory INSTANCE = null;

	private static Object lock = new Object();
	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each creating one; volatile makes the
	 * fully built object visible to other threads.
	 */
	public static DeviceInfoWupDataFactory getInstance() {
		if (INSTANCE == null) {
			synchronized (lock) {
				if (INSTANCE == null) {
					INSTANCE = new DeviceInfoWupDataFactory();
				}
			}
		}
		return INSTANCE;
	}
	/**
	 * 向服务器请求设备信息, 返回请求ID, 失败返回-1
	 */
	public int requestDeviceInfo(String sBrandName,String sMchineType,int modelId) {
		QRomLog.v(TAG, "pullDeviceMapFromServer begin!");
		// A null or empty brand or machine type stops the request before any other work.
		if (TextUtils.isEmpty(sBrandName) || TextUtils.isEmpty(sMchineType)) {
			QRomLog.e(TAG,"sBrandName or sMchineType is empty");
			return -1;
		}
		
		RomBaseInfo watchRomBaseInfo = getWatchRomBaseInfo();
		
		// The request is not sent without a complete watch identity.
		if (watchRomBaseInfo == null) {
			QRomLog.e(TAG,"requestDeviceInfo, watchRomBaseInfo is null, dont send req!");
			return -1;
		}
		
		// The phone's ROM info goes first in the pair and the watch's second.
		DeviceBaseInfo deviceInfo = new DeviceBaseInfo(DeviceWupManager.getInstance().getRomBaseInfo(),watchRomBaseInfo);

		//GetDeviceInfoReq: 手机和手表的设备数据, brand, machine type, model id
		GetDeviceInfoReq request = new GetDeviceInfoReq(deviceInfo, sBrandName, sMchineType,modelId);
		UniPacket unipacket = QRomWupDataBuilder.createReqUnipackage("watchMarketLogic","getDeviceInfo", "stReq",request);
		if (unipacket != null) {
			QRomLog.d(TAG, "unipacket != null");
			// The manager also keeps this ID to filter replies, so only the latest request's reply
			// reaches the listener.
			return DeviceWupManager.getInstance().requestWupDeviceInfo(unipacket);
		} else {
			QRomLog.e(TAG, "unipacket is null");
		}
		return -1;
	}
	
	public RomBaseInfo getWatchRomBaseInfo() {
		WatchDeviceInfo watchDeviceInfo = WatchDeviceInfoHelper.getInstance().getLastConnectedWatchDeviceInfo();
		// Null in any one of the three fields gives null, and requestDeviceInfo then does not
		// send.
		if (watchDeviceInfo.m_strDevId == null || watchDeviceInfo.m_strLCID == null || watchDeviceInfo.m_strQua == null) {
			QRomLog.d(TAG,"getWatchRomBaseInfo, watchDeviceInfo : m_strDevId/m_strLCID/m_strQua one or all is null, return null");
			return null;
		}
		//手表的ROM BASE INFO即SIMEI, LCID, QUA,还有VGUID 
		RomBaseInfo watchRomBaseInfo = new RomBaseInfo();
		watchRomBaseInfo.setSIMEI(watchDeviceInfo.m_strDevId);
		watchRomBaseInfo.setSLC(watchDeviceInfo.m_strLCID);
		watchRomBaseInfo.setSQUA(watchDeviceInfo.m_strQua);
		// VGUID gets an empty array, and only the other three fields carry watch data.
		watchRomBaseInfo.setVGUID(new byte[0]);
		return watchRomBaseInfo;
	}
	
}
