/*
 * Holds one message as a JCE struct of seventeen fields, tagged 0 to 16 in declaration order.
 * Objects are built with the no-arg constructor and filled through setters or the public fields;
 * vecContentBytes, nVoiceType and oPcmVoiceData have no setters. writeTo omits null strings, byte
 * arrays and the PCM struct, while the ten ints and one long are always sent. readFrom reads the
 * same tags back, building its byte-array and struct templates on first use.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One received WeChat message. nContentType 1 text, 2 voice (strContent is then the voice file path
 * and vecContentBytes its bytes: nVoiceType 1 AMR, 2 PCM described by oPcmVoiceData). nMsgFromType 0
 * comes from the WeChat SDK, 1 from the notification bar.
 */
public final class WeChatMsgInfo extends JceStruct
{
    public String strMsgId = "";
    public String strFromUserId = "";
    public String strFromUserNickName = "";
    /**
     * Written at tag 3 on every encode, even when no type was set.
     */
    public int nMsgType = 0;
    /**
     * Tag 4 selects how strContent and the voice fields are read. For example, with 1 the text is
     * in strContent and tag 14 is normally absent.
     */
    public int nContentType = 0;
    public String strContent = "";
    /**
     * Always sent at tag 6, and 0 unless it has been set.
     */
    public int nReadState = 0;
    /**
     * This long is encoded at tag 7. The shown code does not check that it is a real time.
     */
    public long lCreateTime = 0L;
    public String strSelfOpenId = "";
    public int nAlarmType = 0;
    public int nMsgFromType = 0;
    public int nPrivacyStatus = 0;
    public int nMsgSenderType = 0;
    /**
     * This is a byte array, despite its int-style prefix. It is sent at tag 13 only when it is
     * non-null.
     */
    public byte[] nMsgSenderIconBytes = null;
    /**
     * Sent at tag 14 only when it is non-null, so a text message normally arrives without it and
     * decodes as null.
     */
    public byte[] vecContentBytes = null;
    /**
     * Always written at tag 15, so a text message still carries 0 here.
     */
    public int nVoiceType = 0;
    /**
     * Tag 16 is the last field and is omitted when null. Receivers must therefore handle null even
     * when nVoiceType is 2.
     */
    public PcmVoiceData oPcmVoiceData = null;
    public String getStrMsgId()
    {
        return strMsgId;
    }
    public void setStrMsgId(String strMsgId)
    {
        this.strMsgId = strMsgId;
    }
    public void setStrFromUserId(String strFromUserId)
    {
        this.strFromUserId = strFromUserId;
    }
    public void setStrFromUserNickName(String strFromUserNickName)
    {
        this.strFromUserNickName = strFromUserNickName;
    }
    public void setNMsgType(int nMsgType)
    {
        this.nMsgType = nMsgType;
    }
    public int getNContentType()
    {
        return nContentType;
    }
    public void setNContentType(int nContentType)
    {
        this.nContentType = nContentType;
    }
    public String getStrContent()
    {
        return strContent;
    }
    public void setStrContent(String strContent)
    {
        this.strContent = strContent;
    }
    public void setNReadState(int nReadState)
    {
        this.nReadState = nReadState;
    }
    public long getLCreateTime()
    {
        return lCreateTime;
    }
    public void setLCreateTime(long lCreateTime)
    {
        this.lCreateTime = lCreateTime;
    }
    public void setStrSelfOpenId(String strSelfOpenId)
    {
        this.strSelfOpenId = strSelfOpenId;
    }
    public void setNAlarmType(int nAlarmType)
    {
        this.nAlarmType = nAlarmType;
    }
    public void setNMsgFromType(int nMsgFromType)
    {
        this.nMsgFromType = nMsgFromType;
    }
    public void setNPrivacyStatus(int nPrivacyStatus)
    {
        this.nPrivacyStatus = nPrivacyStatus;
    }
    public void setNMsgSenderType(int nMsgSenderType)
    {
        this.nMsgSenderType = nMsgSenderType;
    }
    public void setNMsgSenderIconBytes(byte[] nMsgSenderIconBytes)
    {
        this.nMsgSenderIconBytes = nMsgSenderIconBytes;
    }
    public WeChatMsgInfo()
    {
    }
    /**
     * Null references are skipped, but primitives are not. A text message with no icon, content
     * bytes or PCM data therefore writes tags 0 to 12 and 15, provided its strings are non-null.
     */
    public void writeTo(JceOutputStream _os)
    {
        if (null != strMsgId) {
            _os.write(strMsgId, 0);
        }
        if (null != strFromUserId) {
            _os.write(strFromUserId, 1);
        }
        if (null != strFromUserNickName) {
            _os.write(strFromUserNickName, 2);
        }
        _os.write(nMsgType, 3);
        _os.write(nContentType, 4);
        if (null != strContent) {
            _os.write(strContent, 5);
        }
        _os.write(nReadState, 6);
        _os.write(lCreateTime, 7);
        if (null != strSelfOpenId) {
            _os.write(strSelfOpenId, 8);
        }
        _os.write(nAlarmType, 9);
        _os.write(nMsgFromType, 10);
        _os.write(nPrivacyStatus, 11);
        _os.write(nMsgSenderType, 12);
        if (null != nMsgSenderIconBytes) {
            _os.write(nMsgSenderIconBytes, 13);
        }
        if (null != vecContentBytes) {
            _os.write(vecContentBytes, 14);
        }
        _os.write(nVoiceType, 15);
        if (null != oPcmVoiceData) {
            _os.write(oPcmVoiceData, 16);
        }
    }
    /**
     * These three templates are shared across instances and created lazily inside readFrom. The
     * reader uses them only to learn each tag's type.
     */
    static byte[] cache_nMsgSenderIconBytes;
    static byte[] cache_vecContentBytes;
    static PcmVoiceData cache_oPcmVoiceData;
    /**
     * An absent string tag yields null rather than the empty default, and an absent int or long
     * tag keeps the current field value.
     */
    public void readFrom(JceInputStream _is)
    {
        this.strMsgId = _is.readString(0, false);
        this.strFromUserId = _is.readString(1, false);
        this.strFromUserNickName = _is.readString(2, false);
        this.nMsgType = _is.read(nMsgType, 3, false);
        this.nContentType = _is.read(nContentType, 4, false);
        this.strContent = _is.readString(5, false);
        this.nReadState = _is.read(nReadState, 6, false);
        this.lCreateTime = _is.read(lCreateTime, 7, false);
        this.strSelfOpenId = _is.readString(8, false);
        this.nAlarmType = _is.read(nAlarmType, 9, false);
        this.nMsgFromType = _is.read(nMsgFromType, 10, false);
        this.nPrivacyStatus = _is.read(nPrivacyStatus, 11, false);
        this.nMsgSenderType = _is.read(nMsgSenderType, 12, false);
        // The one-byte array only marks tag 13 as a byte array for the reader.
        if (null == cache_nMsgSenderIconBytes) {
            cache_nMsgSenderIconBytes = new byte[1];
        }
        this.nMsgSenderIconBytes = _is.read(cache_nMsgSenderIconBytes, 13, false);
        if (null == cache_vecContentBytes) {
            cache_vecContentBytes = new byte[1];
        }
        this.vecContentBytes = _is.read(cache_vecContentBytes, 14, false);
        this.nVoiceType = _is.read(nVoiceType, 15, false);
        // Creating the prototype on first use means classes that never decode a message never
        // build a PcmVoiceData.
        if (null == cache_oPcmVoiceData) {
            cache_oPcmVoiceData = new PcmVoiceData();
        }
        this.oPcmVoiceData = (PcmVoiceData) _is.read(cache_oPcmVoiceData, 16, false);
    }
}
