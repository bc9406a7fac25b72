/*
 * Encodes a head-icon request under tags 0 to 5: the caller token, the open ids whose icons are
 * wanted, the requester's own open id, and the wanted icon size, height and width. Null objects
 * are left off when writing. readFrom reads every tag back as optional, using shared static
 * prototypes for the struct tag and the list tag.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * Command 21: asks for the head icons of the given open ids.
 */
public final class GetHeadIconReq extends JceStruct
{
    public TwsCallerToken oToken = null;
    public ArrayList<String> vecOpenIds = null;
    public String strSelfOpenId = "";
    public int nIconSize = 0;
    public int nIconHeight = 0;
    public int nIconWidth = 0;
    public TwsCallerToken getOToken()
    {
        return oToken;
    }
    public ArrayList<String> getVecOpenIds()
    {
        return vecOpenIds;
    }
    public String getStrSelfOpenId()
    {
        return strSelfOpenId;
    }
    public GetHeadIconReq()
    {
    }
    public GetHeadIconReq(TwsCallerToken oToken, ArrayList<String> vecOpenIds, String strSelfOpenId,
            int nIconSize, int nIconHeight, int nIconWidth)
    {
        this.oToken = oToken;
        this.vecOpenIds = vecOpenIds;
        this.strSelfOpenId = strSelfOpenId;
        this.nIconSize = nIconSize;
        this.nIconHeight = nIconHeight;
        this.nIconWidth = nIconWidth;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != oToken) {
            _os.write(oToken, 0);
        }
        if (null != vecOpenIds) {
            _os.write(vecOpenIds, 1);
        }
        if (null != strSelfOpenId) {
            _os.write(strSelfOpenId, 2);
        }
        // The three size fields are always written, and a field that was never set goes out as 0.
        _os.write(nIconSize, 3);
        _os.write(nIconHeight, 4);
        _os.write(nIconWidth, 5);
    }
    static TwsCallerToken cache_oToken;
    static ArrayList<String> cache_vecOpenIds;
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is)
    {
        if (null == cache_oToken) {
            cache_oToken = new TwsCallerToken();
        }
        this.oToken = (TwsCallerToken) _is.read(cache_oToken, 0, false);
        // The prototype list gets one empty string so the reader knows the elements of tag 1 are
        // strings. It is built on the first read and shared by all later ones.
        if (null == cache_vecOpenIds) {
            cache_vecOpenIds = new ArrayList<>();
            cache_vecOpenIds.add("");
        }
        this.vecOpenIds = (ArrayList<String>) _is.read(cache_vecOpenIds, 1, false);
        this.strSelfOpenId = _is.readString(2, false);
        // Each int read passes the field's current value, so a missing tag leaves that value as it
        // is.
        this.nIconSize = _is.read(nIconSize, 3, false);
        this.nIconHeight = _is.read(nIconHeight, 4, false);
        this.nIconWidth = _is.read(nIconWidth, 5, false);
    }
}
