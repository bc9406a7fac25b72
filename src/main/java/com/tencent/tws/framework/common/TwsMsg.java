package com.tencent.tws.framework.common;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One command on the link: its id, the sender's message id and the JCE-encoded struct.
 */
public class TwsMsg {
	private final int m_nCmd;
	private final long m_lMsgId;
	private final byte[] m_oBody;
	private final JceStruct m_oStruct;

	public TwsMsg(int nCmd, long lMsgId, byte[] oBody, JceStruct oStruct) {
		m_nCmd = nCmd;
		m_lMsgId = lMsgId;
		m_oBody = oBody == null ? new byte[0] : oBody;
		m_oStruct = oStruct;
	}

	/** The struct the sender encoded, for a reader of the link. */
	public JceStruct struct() {
		return m_oStruct;
	}

	public int cmd() {
		return m_nCmd;
	}

	public long msgId() {
		return m_lMsgId;
	}

	public byte[] body() {
		return m_oBody;
	}

	public JceInputStream getInputStreamUTF8() {
		JceInputStream oIn = new JceInputStream(m_oBody);
		oIn.setServerEncoding("UTF-8");
		return oIn;
	}
}
