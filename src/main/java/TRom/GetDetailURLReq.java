/*
 * Request structure carrying a nested device struct, an int request type, a package name and an
 * int version code under JCE tags 0 to 3. writeTo and readFrom walk the fields in the same tag
 * order. readFrom decodes the nested struct through a lazily created static template, which the
 * stream uses only to learn what to build. Equality, shallow cloning and display follow the same
 * field list.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetDetailURLReq extends JceStruct implements Cloneable
{
    public String className()
    {
        return "TRom.GetDetailURLReq";
    }
    public String fullClassName()
    {
        return "TRom.GetDetailURLReq";
    }
    public DeviceBaseInfo stBaseInfo = null;
    public int eReqType = 0;
    public String sPackageName = "";
    public int iVerCode = 0;
    public DeviceBaseInfo getStBaseInfo()
    {
        return stBaseInfo;
    }
    public void setStBaseInfo(DeviceBaseInfo stBaseInfo)
    {
        this.stBaseInfo = stBaseInfo;
    }
    public int getEReqType()
    {
        return eReqType;
    }
    public void setEReqType(int eReqType)
    {
        this.eReqType = eReqType;
    }
    public String getSPackageName()
    {
        return sPackageName;
    }
    public void setSPackageName(String sPackageName)
    {
        this.sPackageName = sPackageName;
    }
    public int getIVerCode()
    {
        return iVerCode;
    }
    public void setIVerCode(int iVerCode)
    {
        this.iVerCode = iVerCode;
    }
    public GetDetailURLReq()
    {
    }
    public GetDetailURLReq(DeviceBaseInfo stBaseInfo,int eReqType,String sPackageName,int iVerCode)
    {
        this.stBaseInfo = stBaseInfo;
        this.eReqType = eReqType;
        this.sPackageName = sPackageName;
        this.iVerCode = iVerCode;
    }
    public boolean equals(Object o)
    {
        if (o == null)
            return false;
        // The cast is unchecked, so an argument of another type throws ClassCastException. All
        // four fields, including the nested struct, must match.
        GetDetailURLReq t = (GetDetailURLReq) o;
        if (
                JceUtil.equals(stBaseInfo, t.stBaseInfo)
                        && JceUtil.equals(eReqType, t.eReqType)
                        && JceUtil.equals(sPackageName, t.sPackageName)
                        && JceUtil.equals(iVerCode, t.iVerCode)
                        ) {
            return true;
        }
        return false;
    }
    public int hashCode()
    {
        try
        {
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
            // The copy is shallow, so the clone and the original share one stBaseInfo instance;
            // changing it through one is visible through the other.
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
        // A null nested struct or package name is omitted. Both int fields are always written,
        // even when 0.
        if (null != stBaseInfo) {
            os.write(stBaseInfo, 0);
        }
        os.write(eReqType, 1);
        if (null != sPackageName) {
            os.write(sPackageName, 2);
        }
        os.write(iVerCode, 3);
    }
    /**
     * Shared across all instances. cacheStBaseInfo is created on the first readFrom and then
     * reused as the prototype for decoding tag 0.
     */
    static DeviceBaseInfo cacheStBaseInfo;
    static int cacheEReqType;
    public void readFrom(JceInputStream is)
    {
        // Lazy creation means only the first decode allocates the template. The cast is needed
        // because the read returns a general struct type, and the decoded object, not the
        // template, is stored.
        if (null == cacheStBaseInfo) {
            cacheStBaseInfo = new DeviceBaseInfo();
        }
        this.stBaseInfo = (DeviceBaseInfo) is.read(cacheStBaseInfo, 0, false);
        // The current field values are passed in as fallbacks; since tags are optional, an absent
        // tag leaves the int unchanged.
        this.eReqType = is.read(eReqType, 1, false);
        this.sPackageName = is.readString(2, false);
        this.iVerCode = is.read(iVerCode, 3, false);
    }
    public void display(StringBuilder os, int level)
    {
        JceDisplayer ds = new JceDisplayer(os, level);
        ds.display(stBaseInfo, "stBaseInfo");
        ds.display(eReqType, "eReqType");
        ds.display(sPackageName, "sPackageName");
        ds.display(iVerCode, "iVerCode");
    }
    public void displaySimple(StringBuilder os, int level)
    {
        JceDisplayer ds = new JceDisplayer(os, level);
        // Each field but the last passes true, so the nested struct is rendered inline followed by
        // a delimiter.
        ds.displaySimple(stBaseInfo, true);
        ds.displaySimple(eReqType, true);
        ds.displaySimple(sPackageName, true);
        ds.displaySimple(iVerCode, false);
    }
}
