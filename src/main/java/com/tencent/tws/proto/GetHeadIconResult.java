/*
 * Encodes the reply to a head-icon request: the response head at tag 0, the requester's own open
 * id at tag 1 and a list of HeadIconInfo entries at tag 2. Each of these is written only when it
 * is non-null, and all three are read back as optional tags.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * Command 22: the head icons asked for by GetHeadIconReq; the list may be null.
 */
public final class GetHeadIconResult extends JceStruct
{
    public RespondHead oRespHead = null;
    public String strSelfOpenId = "";
    public ArrayList<HeadIconInfo> vecHeadIconInfo = null;
    public GetHeadIconResult()
    {
    }
    public GetHeadIconResult(RespondHead oRespHead,
            String strSelfOpenId, ArrayList<HeadIconInfo> vecHeadIconInfo)
    {
        this.oRespHead = oRespHead;
        this.strSelfOpenId = strSelfOpenId;
        this.vecHeadIconInfo = vecHeadIconInfo;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != oRespHead) {
            _os.write(oRespHead, 0);
        }
        if (null != strSelfOpenId) {
            _os.write(strSelfOpenId, 1);
        }
        // A null list is left off the stream entirely, which is not the same as writing an empty
        // list.
        if (null != vecHeadIconInfo) {
            _os.write(vecHeadIconInfo, 2);
        }
    }
    static RespondHead cache_oRespHead;
    static ArrayList<HeadIconInfo> cache_vecHeadIconInfo;
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is)
    {
        if (null == cache_oRespHead) {
            cache_oRespHead = new RespondHead();
        }
        this.oRespHead = (RespondHead) _is.read(cache_oRespHead, 0, false);
        this.strSelfOpenId = _is.readString(1, false);
        // The shared prototype holds one blank HeadIconInfo, which tells the reader how to decode
        // each element of tag 2. It is built on the first read and kept for all later ones.
        if (null == cache_vecHeadIconInfo) {
            cache_vecHeadIconInfo = new ArrayList<>();
            cache_vecHeadIconInfo.add(new HeadIconInfo());
        }
        this.vecHeadIconInfo = (ArrayList<HeadIconInfo>) _is.read(cache_vecHeadIconInfo, 2, false);
    }
}
