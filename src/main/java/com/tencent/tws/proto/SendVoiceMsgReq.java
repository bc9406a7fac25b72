/*
 * Carries a caller token at tag 0, the recipient id at tag 1, an int voice format at tag 2 and the
 * raw voice bytes at tag 3. Only the format is written every time; the token, recipient and audio
 * are dropped when null. readFrom follows the same tag order and uses two static prototypes,
 * created lazily, for the struct and the byte array.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Command 19: send a voice message to a WeChat user; nVoiceFormat 0 is AMR.
 */
public final class SendVoiceMsgReq extends JceStruct
{
    public TwsCallerToken oToken = null;
    public String strToUserId = "";
    public int nVoiceFormat = 0;
    /**
     * The whole voice clip travels inline in this one message as a JCE byte array, so its length
     * adds directly to the message size.
     */
    public byte[] byteVoice = null;
    public TwsCallerToken getOToken()
    {
        return oToken;
    }
    public String getStrToUserId()
    {
        return strToUserId;
    }
    public int getNVoiceFormat()
    {
        return nVoiceFormat;
    }
    public byte[] getByteVoice()
    {
        return byteVoice;
    }
    public SendVoiceMsgReq()
    {
    }
    public SendVoiceMsgReq(TwsCallerToken oToken, String strToUserId,
            int nVoiceFormat, byte[] byteVoice)
    {
        this.oToken = oToken;
        this.strToUserId = strToUserId;
        this.nVoiceFormat = nVoiceFormat;
        this.byteVoice = byteVoice;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != oToken) {
            _os.write(oToken, 0);
        }
        if (null != strToUserId) {
            _os.write(strToUserId, 1);
        }
        _os.write(nVoiceFormat, 2);
        if (null != byteVoice) {
            _os.write(byteVoice, 3);
        }
    }
    static TwsCallerToken cache_oToken;
    /**
     * A one-byte array whose role here is to select the byte-array read for tag 3.
     */
    static byte[] cache_byteVoice;
    public void readFrom(JceInputStream _is)
    {
        if (null == cache_oToken) {
            cache_oToken = new TwsCallerToken();
        }
        this.oToken = (TwsCallerToken) _is.read(cache_oToken, 0, false);
        this.strToUserId = _is.readString(1, false);
        this.nVoiceFormat = _is.read(nVoiceFormat, 2, false);
        if (null == cache_byteVoice) {
            cache_byteVoice = new byte[1];
        }
        // This overload returns byte[] directly, so no cast is needed, unlike the token read.
        this.byteVoice = _is.read(cache_byteVoice, 3, false);
    }
}
