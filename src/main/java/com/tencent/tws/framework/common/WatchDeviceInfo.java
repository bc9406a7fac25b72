/*
 * A plain holder with public fields and no logic; any field may be null or zero until set, and the
 * account is a separate WatchAccountInfo object.
 */
package com.tencent.tws.framework.common;

/**
 * What the phone knows of a watch, filled by WatchDeviceInfoHelper.
 */
public class WatchDeviceInfo {
	public String m_strQua;
	public String m_strAndroidOsVer;
	public String m_strDevId;
	public String m_strTosVer;
	public String m_strBuildNo;
	public String m_strLC;
	public String m_strLCID;
	public String m_strVendorName;
	public String m_strProductName;
	public String m_strCHID;
	public String m_strSn;
	public String m_strTosBuildType;
	public String m_strWatchModel;
	public String m_strTosModel;
	public int m_nModelId;
	public WatchAccountInfo m_oWatchAccountInfo;
}
