/*
 * Wraps a list of EntityItem under JCE tag 0, the same shape as CheckUpdatesRsp, and exposes it
 * through a getter.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * WUP "twsapp.query" response: one EntityItem per package, AppPerm in vDetail.
 */
public final class QueryRsp extends JceStruct
{
    public ArrayList<EntityItem> vItem = null;
    public ArrayList<EntityItem> getVItem()
    {
        return vItem;
    }
    public QueryRsp()
    {
    }
    public QueryRsp(ArrayList<EntityItem> vItem)
    {
        this.vItem = vItem;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != vItem) {
            _os.write(vItem, 0);
        }
    }
    static ArrayList<EntityItem> cache_vItem;
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is)
    {
        if (null == cache_vItem) {
            // The shared template list is created on first decode; its one EntityItem fixes the
            // element type the reader builds.
            cache_vItem = new ArrayList<>();
            cache_vItem.add(new EntityItem());
        }
        this.vItem = (ArrayList<EntityItem>) _is.read(cache_vItem, 0, false);
    }
}
