/*
 * Wraps the single switch value at tag 0 as a JCE struct.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Command 9020: the WeChat SDK switch, 0 enabled, 1 disabled.
 */
public final class WechatSwitcherData extends JceStruct
{
    public int nValue = 0;
    public WechatSwitcherData()
    {
    }
    public WechatSwitcherData(int nValue)
    {
        this.nValue = nValue;
    }
    public void writeTo(JceOutputStream _os)
    {
        _os.write(nValue, 0);
    }
    public void readFrom(JceInputStream _is)
    {
        // An absent tag keeps the current value, so a fresh instance reads as 0, which means
        // enabled.
        this.nValue = _is.read(nValue, 0, false);
    }
}
