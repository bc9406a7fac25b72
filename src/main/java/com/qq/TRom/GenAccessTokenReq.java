/*
 * Jce-serialised request with the WeChat code at tag 0 and the business id at tag 1; readFrom
 * reads both tags as optional, in the same tag order writeTo uses.
 */
package com.qq.TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * WUP "wxmrouter.genAccessToken" request: the WeChat auth code and the business id.
 */
public final class GenAccessTokenReq extends JceStruct
{
    public String sWxCode = "";
    public String sBussId = "";
    public void setSWxCode(String sWxCode)
    {
        this.sWxCode = sWxCode;
    }
    public void setSBussId(String sBussId)
    {
        this.sBussId = sBussId;
    }
    public void writeTo(JceOutputStream _os)
    {
        // A null field is left out of the stream rather than written, so that tag is simply absent
        // for the reader.
        if (null != sWxCode) {
            _os.write(sWxCode, 0);
        }
        if (null != sBussId) {
            _os.write(sBussId, 1);
        }
    }
    public void readFrom(JceInputStream _is)
    {
        this.sWxCode = _is.readString(0, false);
        this.sBussId = _is.readString(1, false);
    }
}
