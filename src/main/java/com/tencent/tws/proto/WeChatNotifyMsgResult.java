/*
 * Encodes the watch's answer to a message notify as a JCE struct, with an optional response head
 * at tag 0 and an always-written error code at tag 1.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The watch's result for a WeChatMsgRecvNotify (cmd 8): oRespHead.CmdIdRespondTo is that message's id; nErrCode 0 ok,
 * 1 media file not saved.
 */
public final class WeChatNotifyMsgResult extends JceStruct
{
    public RespondHead oRespHead = null;
    public int nErrCode = 0;
    public WeChatNotifyMsgResult()
    {
    }
    public WeChatNotifyMsgResult(RespondHead oRespHead, int nErrCode)
    {
        this.oRespHead = oRespHead;
        this.nErrCode = nErrCode;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != oRespHead) {
            _os.write(oRespHead, 0);
        }
        // The error code is written even when the head is null, so the phone can still read a
        // result.
        _os.write(nErrCode, 1);
    }
    static RespondHead cache_oRespHead;
    public void readFrom(JceInputStream _is)
    {
        if (null == cache_oRespHead) {
            cache_oRespHead = new RespondHead();
        }
        // An absent head decodes as null. An absent tag 1 keeps nErrCode, which is 0 (ok) on a
        // fresh instance.
        this.oRespHead = (RespondHead) _is.read(cache_oRespHead, 0, false);
        this.nErrCode = _is.read(nErrCode, 1, false);
    }
}
