/*
 * Wraps the caller token of the current-account request in a JCE struct and writes it under tag 0
 * only when it is present.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Command 26: a caller asks for the open id of the current WeChat account.
 */
public final class GetCurrentAccountReq extends JceStruct
{
    public TwsCallerToken oToken = null;
    public TwsCallerToken getOToken()
    {
        return oToken;
    }
    public GetCurrentAccountReq()
    {
    }
    public GetCurrentAccountReq(TwsCallerToken oToken)
    {
        this.oToken = oToken;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != oToken) {
            _os.write(oToken, 0);
        }
    }
    /**
     * Created on the first readFrom and reused by every later read as the type prototype for tag
     * 0.
     */
    static TwsCallerToken cache_oToken;
    public void readFrom(JceInputStream _is)
    {
        if (null == cache_oToken) {
            cache_oToken = new TwsCallerToken();
        }
        this.oToken = (TwsCallerToken) _is.read(cache_oToken, 0, false);
    }
}
