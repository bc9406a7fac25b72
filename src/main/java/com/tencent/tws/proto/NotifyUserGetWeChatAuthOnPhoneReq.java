/*
 * Carries one optional string under tag 0 with the notice that the user must authorise WeChat on
 * the phone.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Command 17: tells the watch the user has to authorise WeChat on the phone.
 */
public final class NotifyUserGetWeChatAuthOnPhoneReq extends JceStruct
{
    public String strExtend = "";
    public NotifyUserGetWeChatAuthOnPhoneReq()
    {
    }
    public NotifyUserGetWeChatAuthOnPhoneReq(String strExtend)
    {
        this.strExtend = strExtend;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != strExtend) {
            _os.write(strExtend, 0);
        }
    }
    public void readFrom(JceInputStream _is)
    {
        // The string is read as an optional tag, so a stream without tag 0 does not make the read
        // fail.
        this.strExtend = _is.readString(0, false);
    }
}
