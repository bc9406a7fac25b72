/*
 * Encodes the reply that carries the current open id: an optional response head at tag 0, the
 * error code at tag 1 and the open id at tag 2.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Command 27: nErrCode 0 with the current open id, or 1 with no account (strOpenId
 * null, left off the stream).
 */
public final class GetCurrentAccountResult extends JceStruct
{
    public RespondHead oRespHead = null;
    public int nErrCode = 0;
    public String strOpenId = "";
    public GetCurrentAccountResult()
    {
    }
    public GetCurrentAccountResult(RespondHead oRespHead, int nErrCode, String strOpenId)
    {
        this.oRespHead = oRespHead;
        this.nErrCode = nErrCode;
        this.strOpenId = strOpenId;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != oRespHead) {
            _os.write(oRespHead, 0);
        }
        // The error code is written even when it is 0, but a null head or a null open id is
        // skipped. For example, new GetCurrentAccountResult(null, 1, null) puts only tag 1 on the
        // stream.
        _os.write(nErrCode, 1);
        if (null != strOpenId) {
            _os.write(strOpenId, 2);
        }
    }
    /**
     * Created once on the first read and then shared; it tells the reader that tag 0 holds a
     * RespondHead.
     */
    static RespondHead cache_oRespHead;
    public void readFrom(JceInputStream _is)
    {
        if (null == cache_oRespHead) {
            cache_oRespHead = new RespondHead();
        }
        this.oRespHead = (RespondHead) _is.read(cache_oRespHead, 0, false);
        this.nErrCode = _is.read(nErrCode, 1, false);
        this.strOpenId = _is.readString(2, false);
    }
}
