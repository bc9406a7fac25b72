/*
 * Reports a rejected caller token with a RespondHead at tag 0 and an int code at tag 1. The code
 * is always written, the head only when set. readFrom builds its head prototype on first use.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Command 3: the caller token was rejected. The head names the request id and "Invalid Pkg Name".
 */
public final class TokenErr extends JceStruct
{
    public RespondHead oRespHead = null;
    public int nErrCode = 0;
    public TokenErr()
    {
    }
    public TokenErr(RespondHead oRespHead, int nErrCode)
    {
        this.oRespHead = oRespHead;
        this.nErrCode = nErrCode;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != oRespHead) {
            _os.write(oRespHead, 0);
        }
        _os.write(nErrCode, 1);
    }
    static RespondHead cache_oRespHead;
    public void readFrom(JceInputStream _is)
    {
        if (null == cache_oRespHead) {
            cache_oRespHead = new RespondHead();
        }
        this.oRespHead = (RespondHead) _is.read(cache_oRespHead, 0, false);
        // A missing tag 1 keeps nErrCode at its current value.
        this.nErrCode = _is.read(nErrCode, 1, false);
    }
}
