/*
 * Response structure holding an int result code, a package name and a URL string under JCE tags 0,
 * 1 and 2. writeTo and readFrom use matching tags, so the encoder and decoder stay in step only if
 * both change together. Equality, shallow cloning and display cover the same three fields.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetDetailURLRsp extends JceStruct implements Cloneable
{
    public String className()
    {
        return "TRom.GetDetailURLRsp";
    }
    public String fullClassName()
    {
        return "TRom.GetDetailURLRsp";
    }
    public int iRet = 0;
    public String sPackageName = "";
    public String sDetailUrl = "";
    public int getIRet()
    {
        return iRet;
    }
    public void setIRet(int iRet)
    {
        this.iRet = iRet;
    }
    public String getSPackageName()
    {
        return sPackageName;
    }
    public void setSPackageName(String sPackageName)
    {
        this.sPackageName = sPackageName;
    }
    public String getSDetailUrl()
    {
        return sDetailUrl;
    }
    public void setSDetailUrl(String sDetailUrl)
    {
        this.sDetailUrl = sDetailUrl;
    }
    public GetDetailURLRsp()
    {
    }
    public GetDetailURLRsp(int iRet,String sPackageName,String sDetailUrl)
    {
        this.iRet = iRet;
        this.sPackageName = sPackageName;
        this.sDetailUrl = sDetailUrl;
    }
    public boolean equals(Object o)
    {
        if (o == null)
            return false;
        // The cast is unchecked, so passing another type throws ClassCastException rather than
        // returning false.
        GetDetailURLRsp t = (GetDetailURLRsp) o;
        if (
                JceUtil.equals(iRet, t.iRet)
                        && JceUtil.equals(sPackageName, t.sPackageName)
                        && JceUtil.equals(sDetailUrl, t.sDetailUrl)
                        ) {
            return true;
        }
        return false;
    }
    public int hashCode()
    {
        try
        {
            // Each call prints a stack trace and returns 0, giving every instance the same hash.
            throw new Exception("Need define key first!");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }
    public Object clone()
    {
        Object o = null;
        try
        {
            // Only immutable strings and an int are copied, so neither the clone nor the original
            // can change the other through a shared field.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false;
        }
        return o;
    }
    public void writeTo(JceOutputStream os)
    {
        // iRet is always written, even as 0. A null package name or URL is left out of the output.
        os.write(iRet, 0);
        if (null != sPackageName) {
            os.write(sPackageName, 1);
        }
        if (null != sDetailUrl) {
            os.write(sDetailUrl, 2);
        }
    }
    public void readFrom(JceInputStream is)
    {
        // All three reads are optional. The int read receives the current iRet, which it keeps
        // when tag 0 is absent.
        this.iRet = is.read(iRet, 0, false);
        this.sPackageName = is.readString(1, false);
        this.sDetailUrl = is.readString(2, false);
    }
    public void display(StringBuilder os, int level)
    {
        JceDisplayer ds = new JceDisplayer(os, level);
        ds.display(iRet, "iRet");
        ds.display(sPackageName, "sPackageName");
        ds.display(sDetailUrl, "sDetailUrl");
    }
    public void displaySimple(StringBuilder os, int level)
    {
        JceDisplayer ds = new JceDisplayer(os, level);
        // True on all but the last field, so the URL ends the line without a trailing delimiter.
        ds.displaySimple(iRet, true);
        ds.displaySimple(sPackageName, true);
        ds.displaySimple(sDetailUrl, false);
    }
}
