/*
 * Wraps a single list of WatchAppBaseInfo records for JCE serialization under tag 0. writeTo omits
 * the list when it is null, and readFrom decodes it using a class-wide prototype list, created on
 * first read, that holds one empty WatchAppBaseInfo.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class WatchAppListInfo extends JceStruct implements Cloneable
{
    public String className()
    {
        return "TRom.WatchAppListInfo";
    }

    public String fullClassName()
    {
        return "TRom.WatchAppListInfo";
    }

    public ArrayList<WatchAppBaseInfo> vAppList = null;

    public ArrayList<WatchAppBaseInfo> getVAppList() {
        return vAppList;
    }

    public void setVAppList(ArrayList<WatchAppBaseInfo> vAppList) {
        this.vAppList = vAppList;
    }

    public WatchAppListInfo()
    {
    }

    public WatchAppListInfo(ArrayList<WatchAppBaseInfo> vAppList)
    {
        this.vAppList = vAppList;
    }

    /**
     * Equal when both lists compare equal through JceUtil.equals; a null argument gives false.
     */
    public boolean equals(Object o)
    {
        if (o == null)
            return false;
        WatchAppListInfo t = (WatchAppListInfo) o;
        return (JceUtil.equals(this.vAppList, t.vAppList));
    }

    /**
     * Returns 0 for every instance after printing the stack trace of an exception it throws and
     * catches itself.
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
     * Shallow copy: the clone refers to the same list object as the original.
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

    public void writeTo(JceOutputStream _os)
    {
        if (this.vAppList != null) {
            _os.write(this.vAppList, 0);
        }
    }

    /**
     * Static, so once built, one prototype list is reused by every instance and every later read.
     */
    static ArrayList<WatchAppBaseInfo> cache_vAppList;
    public void readFrom(JceInputStream _is)
    {
        // The prototype element tells the reader which element type to decode
        if (cache_vAppList == null)
        {
            cache_vAppList = new ArrayList();
            WatchAppBaseInfo appPrototype = new WatchAppBaseInfo();
            cache_vAppList.add(appPrototype);
        }
        // Tag 0 here must match the tag writeTo uses for the list.
        this.vAppList = ((ArrayList)_is.read(cache_vAppList, 0, false));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vAppList, "vAppList");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is false because this is the only field, and so also the last.
        _ds.displaySimple(this.vAppList, false);
    }
}
