package com.tencent.tws.framework.common;

/**
 * The account the watch is logged in with.
 */
public class WatchAccountInfo {
	public int m_nAccountType;
	public String m_strAccountId;

	public WatchAccountInfo(int nAccountType, String strAccountId) {
		m_nAccountType = nAccountType;
		m_strAccountId = strAccountId;
	}
}
