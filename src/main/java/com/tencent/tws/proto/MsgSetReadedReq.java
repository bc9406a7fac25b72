/*
 * Encodes a mark-as-read request: the caller token at tag 0 and the message ids at tag 1. Each is
 * written only when non-null and read back as an optional tag.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * Command 25: marks the WeChat messages with the given ids as read.
 */
public final class MsgSetReadedReq extends JceStruct
{
    public TwsCallerToken oToken = null;
    public ArrayList<String> vecMsgIds = null;
    public TwsCallerToken getOToken()
    {
        return oToken;
    }
    public ArrayList<String> getVecMsgIds()
    {
        return vecMsgIds;
    }
    public MsgSetReadedReq()
    {
    }
    public MsgSetReadedReq(TwsCallerToken oToken, ArrayList<String> vecMsgIds)
    {
        this.oToken = oToken;
        this.vecMsgIds = vecMsgIds;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != oToken) {
            _os.write(oToken, 0);
        }
        if (null != vecMsgIds) {
            _os.write(vecMsgIds, 1);
        }
    }
    static TwsCallerToken cache_oToken;
    static ArrayList<String> cache_vecMsgIds;
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is)
    {
        if (null == cache_oToken) {
            cache_oToken = new TwsCallerToken();
        }
        this.oToken = (TwsCallerToken) _is.read(cache_oToken, 0, false);
        // The prototype list holds one empty string so the reader decodes tag 1 as a list of
        // strings. It is built on first use and shared by every later read.
        if (null == cache_vecMsgIds) {
            cache_vecMsgIds = new ArrayList<>();
            cache_vecMsgIds.add("");
        }
        this.vecMsgIds = (ArrayList<String>) _is.read(cache_vecMsgIds, 1, false);
    }
}
