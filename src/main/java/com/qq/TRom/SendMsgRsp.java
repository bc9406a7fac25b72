package com.qq.TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Message send response. No caller reads a field; SendWeChatMsgResp only takes its name for a log tag.
 */
public final class SendMsgRsp extends JceStruct
{
    public void writeTo(JceOutputStream _os)
    {
    }
    public void readFrom(JceInputStream _is)
    {
    }
}
