/*
 * Holds one package's signature digest and permission codes, with getters, and serialises them as
 * JCE tags 0 to 2. Null fields are left out on write. On read, the static list prototype tells the
 * stream to decode tag 2 as a list of Integer.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * Permissions of one third-party package, carried in EntityItem.vDetail. vtPerms: 0 all, 2 WeChat.
 */
public final class AppPerm extends JceStruct
{
    public String sPackage = "";
    public String sSigMd5 = "";
    public ArrayList<Integer> vtPerms = null;
    public String getSPackage()
    {
        return sPackage;
    }
    public String getSSigMd5()
    {
        return sSigMd5;
    }
    public ArrayList<Integer> getVtPerms()
    {
        return vtPerms;
    }
    public AppPerm()
    {
    }
    public AppPerm(String sPackage, String sSigMd5, ArrayList<Integer> vtPerms)
    {
        this.sPackage = sPackage;
        this.sSigMd5 = sSigMd5;
        this.vtPerms = vtPerms;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != sPackage) {
            _os.write(sPackage, 0);
        }
        if (null != sSigMd5) {
            _os.write(sSigMd5, 1);
        }
        if (null != vtPerms) {
            _os.write(vtPerms, 2);
        }
    }
    static ArrayList<Integer> cache_vtPerms;
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is)
    {
        // Tags are read in the same ascending order that writeTo emits them; every read is
        // optional, so an absent tag is not an error.
        this.sPackage = _is.readString(0, false);
        this.sSigMd5 = _is.readString(1, false);
        if (null == cache_vtPerms) {
            cache_vtPerms = new ArrayList<>();
            // One Integer element is enough for the reader to learn the element type; the
            // prototype is built once and shared across instances.
            cache_vtPerms.add(0);
        }
        this.vtPerms = (ArrayList<Integer>) _is.read(cache_vtPerms, 2, false);
    }
}
