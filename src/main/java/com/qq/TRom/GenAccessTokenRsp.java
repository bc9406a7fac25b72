/*
 * Jce-serialised response to the access-token request, carrying the result code, tokens, expiry,
 * open id and scope at tags 0 to 5. writeTo always writes the two ints and writes each string only
 * when it is not null. readFrom reads every tag as optional, in the same order. Tag numbers in
 * writeTo and readFrom must stay in step, because the stream carries no field names.
 */
package com.qq.TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * WUP "wxmrouter.genAccessToken" response. iRet 0 is success; sScope is comma-separated.
 */
public final class GenAccessTokenRsp extends JceStruct
{
    public int iRet = 0;
    public String sAccessToken = "";
    public int iExpires = 0;
    public String sRefreshToken = "";
    public String sOpenId = "";
    public String sScope = "";
    public int getIRet()
    {
        return iRet;
    }
    public String getSAccessToken()
    {
        return sAccessToken;
    }
    public int getIExpires()
    {
        return iExpires;
    }
    public String getSRefreshToken()
    {
        return sRefreshToken;
    }
    public String getSOpenId()
    {
        return sOpenId;
    }
    public String getSScope()
    {
        return sScope;
    }
    public GenAccessTokenRsp()
    {
    }
    /**
     * Stores the given values as they are; any string passed as null here is later left out by
     * writeTo.
     */
    public GenAccessTokenRsp(int iRet, String sAccessToken, int iExpires,
            String sRefreshToken, String sOpenId, String sScope)
    {
        this.iRet = iRet;
        this.sAccessToken = sAccessToken;
        this.iExpires = iExpires;
        this.sRefreshToken = sRefreshToken;
        this.sOpenId = sOpenId;
        this.sScope = sScope;
    }
    public void writeTo(JceOutputStream _os)
    {
        _os.write(iRet, 0);
        if (null != sAccessToken) {
            _os.write(sAccessToken, 1);
        }
        _os.write(iExpires, 2);
        if (null != sRefreshToken) {
            _os.write(sRefreshToken, 3);
        }
        if (null != sOpenId) {
            _os.write(sOpenId, 4);
        }
        if (null != sScope) {
            _os.write(sScope, 5);
        }
    }
    public void readFrom(JceInputStream _is)
    {
        // The current field value is passed in to select the int overload of read, and tags are
        // read in ascending order to match writeTo.
        this.iRet = _is.read(iRet, 0, false);
        this.sAccessToken = _is.readString(1, false);
        this.iExpires = _is.read(iExpires, 2, false);
        this.sRefreshToken = _is.readString(3, false);
        this.sOpenId = _is.readString(4, false);
        this.sScope = _is.readString(5, false);
    }
}
