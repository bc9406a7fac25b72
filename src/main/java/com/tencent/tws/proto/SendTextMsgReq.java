/*
 * Carries a nested caller token at tag 0 and two strings, the recipient id at tag 1 and the text
 * at tag 2. writeTo skips any null field, and readFrom reads all three with isRequire false. A
 * decoded request is therefore not guaranteed to carry a token or recipient. The getters return
 * the fields as they stand, with no defaulting.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Command 7: send a text message to a WeChat user.
 */
public final class SendTextMsgReq extends JceStruct
{
    public TwsCallerToken oToken = null;
    public String strToUserId = "";
    public String strMsgContent = "";
    public TwsCallerToken getOToken()
    {
        return oToken;
    }
    public String getStrToUserId()
    {
        return strToUserId;
    }
    public String getStrMsgContent()
    {
        return strMsgContent;
    }
    public SendTextMsgReq()
    {
    }
    public SendTextMsgReq(TwsCallerToken oToken, String strToUserId, String strMsgContent)
    {
        this.oToken = oToken;
        this.strToUserId = strToUserId;
        this.strMsgContent = strMsgContent;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != oToken) {
            _os.write(oToken, 0);
        }
        if (null != strToUserId) {
            _os.write(strToUserId, 1);
        }
        if (null != strMsgContent) {
            _os.write(strMsgContent, 2);
        }
    }
    /**
     * Static prototype built on the first read; it tells the reader to decode tag 0 as a
     * TwsCallerToken.
     */
    static TwsCallerToken cache_oToken;
    public void readFrom(JceInputStream _is)
    {
        if (null == cache_oToken) {
            cache_oToken = new TwsCallerToken();
        }
        this.oToken = (TwsCallerToken) _is.read(cache_oToken, 0, false);
        this.strToUserId = _is.readString(1, false);
        this.strMsgContent = _is.readString(2, false);
    }
}
