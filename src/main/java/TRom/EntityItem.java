/*
 * Carries a keyed item with an int action code and an opaque byte payload, encoded in the JCE
 * tagged format. writeTo emits the fields under tags 1, 2 and 3, and readFrom reads them back
 * under the same tags, so the two must change together. display and displaySimple render the same
 * three fields as text.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class EntityItem extends JceStruct implements Cloneable
{
    public String className()
    {
        return "TRom.EntityItem";
    }
    public String fullClassName()
    {
        return "TRom.EntityItem";
    }
    public String sItemKey = "";
    public int eActionType = 0;
    public byte[] vDetail = null;
    public String getSItemKey()
    {
        return sItemKey;
    }
    public void setSItemKey(String sItemKey)
    {
        this.sItemKey = sItemKey;
    }
    public int getEActionType()
    {
        return eActionType;
    }
    public void setEActionType(int eActionType)
    {
        this.eActionType = eActionType;
    }
    public byte[] getVDetail()
    {
        return vDetail;
    }
    public void setVDetail(byte[] vDetail)
    {
        this.vDetail = vDetail;
    }
    public EntityItem()
    {
    }
    public EntityItem(String sItemKey,int eActionType,byte[] vDetail)
    {
        this.sItemKey = sItemKey;
        this.eActionType = eActionType;
        this.vDetail = vDetail;
    }
    public boolean equals(Object o)
    {
        if (o == null)
            return false;
        // The cast is unchecked, so passing an object of another type throws ClassCastException
        // instead of returning false.
        EntityItem t = (EntityItem) o;
        if (
                JceUtil.equals(sItemKey, t.sItemKey)
                        && JceUtil.equals(eActionType, t.eActionType)
                        && JceUtil.equals(vDetail, t.vDetail)
                        ) {
            return true;
        }
        return false;
    }
    public int hashCode()
    {
        // Every call prints a stack trace and returns 0, so all instances share one hash value.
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
            // Object.clone makes a field-by-field copy, so the clone shares the same vDetail array
            // as the original.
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
        // Null fields are skipped rather than written, so a null key or payload is simply absent
        // on the wire. The primitive eActionType is always written.
        if (null != sItemKey) {
            os.write(sItemKey, 1);
        }
        os.write(eActionType, 2);
        if (null != vDetail) {
            os.write(vDetail, 3);
        }
    }
    static int cacheEActionType;
    static byte[] cacheVDetail;
    public void readFrom(JceInputStream is)
    {
        this.sItemKey = is.readString(1, false);
        this.eActionType = is.read(eActionType, 2, false);
        // A one-byte static array is built once and passed only so the reader knows tag 3 holds a
        // byte array. The array the stream decodes is what gets stored.
        if (null == cacheVDetail) {
            cacheVDetail = new byte[1];
            cacheVDetail[0] = 0;
        }
        this.vDetail = is.read(cacheVDetail, 3, false);
    }
    public void display(StringBuilder os, int level)
    {
        JceDisplayer ds = new JceDisplayer(os, level);
        ds.display(sItemKey, "sItemKey");
        ds.display(eActionType, "eActionType");
        ds.display(vDetail, "vDetail");
    }
    public void displaySimple(StringBuilder os, int level)
    {
        JceDisplayer ds = new JceDisplayer(os, level);
        // The flag is true for every field but the last, which the displayer uses to place
        // delimiters between values.
        ds.displaySimple(sItemKey, true);
        ds.displaySimple(eActionType, true);
        ds.displaySimple(vDetail, false);
    }
}
