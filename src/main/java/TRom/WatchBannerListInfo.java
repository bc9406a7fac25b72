/*
 * Carries a list of WatchBannerInfo records together with an int total and serializes them as JCE
 * tags 0 and 1. writeTo drops the list when it is null but always writes the total. readFrom
 * decodes both, building a prototype list on first use that tells the stream the element type.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class WatchBannerListInfo extends JceStruct implements Cloneable
{
    public String className()
    {
        return "TRom.WatchBannerListInfo";
    }

    public String fullClassName()
    {
        return "TRom.WatchBannerListInfo";
    }

    public ArrayList<WatchBannerInfo> vBannerList = null;
    /**
     * Stored separately from the list and never computed from it; nothing here checks that it
     * matches the size of vBannerList.
     */
    public int iTotal = 0;

    public ArrayList<WatchBannerInfo> getVBannerList() {
        return vBannerList;
    }

    public void setVBannerList(ArrayList<WatchBannerInfo> vBannerList) {
        this.vBannerList = vBannerList;
    }

    public int getITotal() {
        return iTotal;
    }

    public void setITotal(int iTotal) {
        this.iTotal = iTotal;
    }

    public WatchBannerListInfo()
    {
    }

    public WatchBannerListInfo(ArrayList<WatchBannerInfo> vBannerList, int iTotal)
    {
        this.vBannerList = vBannerList;
        this.iTotal = iTotal;
    }

    /**
     * Equal when both the lists and the totals match under JceUtil.equals; a null argument gives
     * false.
     */
    public boolean equals(Object o)
    {
        if (o == null)
            return false;
        WatchBannerListInfo t = (WatchBannerListInfo) o;
        return (JceUtil.equals(this.vBannerList, t.vBannerList)) && (JceUtil.equals(this.iTotal, t.iTotal));
    }

    /**
     * Prints a stack trace of its own caught exception and returns 0 for every instance.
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
     * Shallow copy: the clone and the original share one list object.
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
     * Tag numbers here must stay paired with readFrom; only the list can be omitted.
     */
    public void writeTo(JceOutputStream _os)
    {
        if (this.vBannerList != null) {
            _os.write(this.vBannerList, 0);
        }
        _os.write(this.iTotal, 1);
    }

    /**
     * Unlike the static prototypes in the other classes, this is a private instance field, so each
     * object builds its own prototype on its first readFrom call, and a clone made after that
     * shares it.
     */
    private ArrayList<WatchBannerInfo> cache_vBannerList;
    public void readFrom(JceInputStream _is)
    {
        // The prototype element tells the reader which element type to decode
        if (cache_vBannerList == null)
        {
            cache_vBannerList = new ArrayList();
            WatchBannerInfo bannerPrototype = new WatchBannerInfo();
            cache_vBannerList.add(bannerPrototype);
        }
        this.vBannerList = ((ArrayList)_is.read(cache_vBannerList, 0, false));
        // The current iTotal is passed as the value to keep when tag 1 is missing.
        this.iTotal = _is.read(this.iTotal, 1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vBannerList, "vBannerList");
        _ds.display(this.iTotal, "iTotal");
    }

    /**
     * The flag is true for the list and false for the last field.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.vBannerList, true);
        _ds.displaySimple(this.iTotal, false);
    }
}
