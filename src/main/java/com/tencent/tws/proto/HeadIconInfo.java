/*
 * Pairs a contact's open id with the path of its head icon as a JCE struct, and serves as the
 * element type of the list in GetHeadIconResult. Both strings start out empty, are written under
 * tags 0 and 1 only when non-null, and are read back from those same tags.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One requested contact and, when it could be had, the path of its head icon.
 */
public final class HeadIconInfo extends JceStruct
{
    public String strContactOpenId = "";
    public String strHeadIconPath = "";
    public String getStrContactOpenId()
    {
        return strContactOpenId;
    }
    public void setStrContactOpenId(String strContactOpenId)
    {
        this.strContactOpenId = strContactOpenId;
    }
    public void setStrHeadIconPath(String strHeadIconPath)
    {
        this.strHeadIconPath = strHeadIconPath;
    }
    public HeadIconInfo()
    {
    }
    public HeadIconInfo(String strContactOpenId, String strHeadIconPath)
    {
        this.strContactOpenId = strContactOpenId;
        this.strHeadIconPath = strHeadIconPath;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != strContactOpenId) {
            _os.write(strContactOpenId, 0);
        }
        // An empty path is still written, because only null is skipped.
        if (null != strHeadIconPath) {
            _os.write(strHeadIconPath, 1);
        }
    }
    public void readFrom(JceInputStream _is)
    {
        // readFrom replaces both fields with whatever the stream holds, including their empty
        // defaults.
        this.strContactOpenId = _is.readString(0, false);
        this.strHeadIconPath = _is.readString(1, false);
    }
}
