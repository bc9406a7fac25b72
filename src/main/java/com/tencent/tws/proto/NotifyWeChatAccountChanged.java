/*
 * Carries the new open id under tag 0, written only when it is non-null.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Command 18: the WeChat account changed; the new open id.
 */
public final class NotifyWeChatAccountChanged extends JceStruct
{
    public String strOpenId = "";
    public NotifyWeChatAccountChanged()
    {
    }
    public NotifyWeChatAccountChanged(String strOpenId)
    {
        this.strOpenId = strOpenId;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != strOpenId) {
            _os.write(strOpenId, 0);
        }
    }
    public void readFrom(JceInputStream _is)
    {
        // Reads tag 0 back as optional.
        this.strOpenId = _is.readString(0, false);
    }
}
