/*
 * Encodes one icon-sync status as a JCE struct, with the contact's nickname at tag 0 and the
 * status int at tag 1.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The watch tells whether it kept the icon of a notification-bar WeChat contact: nStatus 1 synced, 0 not.
 */
public final class WechatIconSyncResult extends JceStruct
{
    public String strNickName = "";
    public int nStatus = 0;
    public WechatIconSyncResult()
    {
    }
    public WechatIconSyncResult(String strNickName, int nStatus)
    {
        this.strNickName = strNickName;
        this.nStatus = nStatus;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != strNickName) {
            _os.write(strNickName, 0);
        }
        // The status is always written, so a result built without a status reports 0, not synced.
        _os.write(nStatus, 1);
    }
    public void readFrom(JceInputStream _is)
    {
        // A missing nickname tag yields null, not the empty default, so a lookup by nickname
        // should handle null.
        this.strNickName = _is.readString(0, false);
        this.nStatus = _is.read(nStatus, 1, false);
    }
}
