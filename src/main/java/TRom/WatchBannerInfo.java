/*
 * Holds one banner record, made of an int type code, an int id and two strings, and moves it in
 * and out of the JCE tagged format under tags 0 to 3. The two ints are always written; the strings
 * are written only when non-null. readFrom reads the same tags in the same order, so the tag
 * numbers in writeTo and readFrom must stay paired.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WatchBannerInfo extends JceStruct implements Cloneable
{
    public String className()
    {
        return "TRom.WatchBannerInfo";
    }

    public String fullClassName()
    {
        return "TRom.WatchBannerInfo";
    }

    public int eBannerType = 0;
    /**
     * Starts at -1 rather than 0; readFrom passes the current value as the fallback for a missing
     * tag 1, so an object decoded without that tag keeps -1.
     */
    public int id = -1;
    public String sPicUrl = "";
    public String sUrl = "";
    static int cache_eBannerType;

    public int getEBannerType() {
        return eBannerType;
    }

    public void setEBannerType(int eBannerType) {
        this.eBannerType = eBannerType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSPicUrl() {
        return sPicUrl;
    }

    public void setSPicUrl(String sPicUrl) {
        this.sPicUrl = sPicUrl;
    }

    public String getSUrl() {
        return sUrl;
    }

    public void setSUrl(String sUrl) {
        this.sUrl = sUrl;
    }

    public WatchBannerInfo()
    {
    }

    public WatchBannerInfo(int eBannerType, int id, String sPicUrl, String sUrl)
    {
        this.eBannerType = eBannerType;
        this.id = id;
        this.sPicUrl = sPicUrl;
        this.sUrl = sUrl;
    }

    /**
     * Compares all four fields through JceUtil.equals; a null argument gives false, and any other
     * argument is cast to this class first.
     */
    public boolean equals(Object o)
    {
        if (o == null)
            return false;
        WatchBannerInfo t = (WatchBannerInfo) o;
        return (JceUtil.equals(this.eBannerType, t.eBannerType))
                && (JceUtil.equals(this.id, t.id))
                && (JceUtil.equals(this.sPicUrl, t.sPicUrl))
                && (JceUtil.equals(this.sUrl, t.sUrl));
    }

    /**
     * Always returns 0, printing a stack trace of a self-thrown exception on each call.
     */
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

    /**
     * The fields are primitives and Strings only, so the shallow copy made by Object.clone shares
     * no mutable state with the original.
     */
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false;
        }
        return o;
    }

    /**
     * Tags 0 and 1 are written on every call; a null string leaves its tag out, and a reader then
     * sees that tag as absent.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.eBannerType, 0);
        _os.write(this.id, 1);
        if (this.sPicUrl != null) {
            _os.write(this.sPicUrl, 2);
        }
        if (this.sUrl != null)
            _os.write(this.sUrl, 3);
    }

    public void readFrom(JceInputStream _is)
    {
        // Each int read passes the current field value as the result to keep when its tag is
        // missing.
        this.eBannerType = _is.read(this.eBannerType, 0, false);
        this.id = _is.read(this.id, 1, false);
        // readString takes no fallback value, unlike the int reads above.
        this.sPicUrl = _is.readString(2, false);
        this.sUrl = _is.readString(3, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eBannerType, "eBannerType");
        _ds.display(this.id, "id");
        _ds.display(this.sPicUrl, "sPicUrl");
        _ds.display(this.sUrl, "sUrl");
    }

    /**
     * True for every field but the last one; keep that pattern if fields change.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.eBannerType, true);
        _ds.displaySimple(this.id, true);
        _ds.displaySimple(this.sPicUrl, true);
        _ds.displaySimple(this.sUrl, false);
    }
}
