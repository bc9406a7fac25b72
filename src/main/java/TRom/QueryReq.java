/*
 * Encodes iBussId, the ROM identity and a list of item keys as JCE tags 0, 1 and 2, the same
 * layout as DelReq, and decodes them back. iBussId is always written; a null identity or key list
 * is left out.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * WUP "twsapp.query": asks for the AppPerm items of the given packages (item keys).
 */
public final class QueryReq extends JceStruct
{
    public int iBussId = 0;
    public RomBaseInfo stRomBaseInfo = null;
    public ArrayList<String> vItemKey = null;
    public QueryReq()
    {
    }
    public QueryReq(int iBussId, RomBaseInfo stRomBaseInfo, ArrayList<String> vItemKey)
    {
        this.iBussId = iBussId;
        this.stRomBaseInfo = stRomBaseInfo;
        this.vItemKey = vItemKey;
    }
    public void writeTo(JceOutputStream _os)
    {
        _os.write(iBussId, 0);
        if (null != stRomBaseInfo) {
            _os.write(stRomBaseInfo, 1);
        }
        if (null != vItemKey) {
            _os.write(vItemKey, 2);
        }
    }
    static RomBaseInfo cache_stRomBaseInfo;
    static ArrayList<String> cache_vItemKey;
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is)
    {
        // Tags are read in ascending order to match writeTo; each read is optional, so absent tags
        // are not errors.
        this.iBussId = _is.read(iBussId, 0, false);
        if (null == cache_stRomBaseInfo) {
            cache_stRomBaseInfo = new RomBaseInfo();
        }
        this.stRomBaseInfo = (RomBaseInfo) _is.read(cache_stRomBaseInfo, 1, false);
        if (null == cache_vItemKey) {
            cache_vItemKey = new ArrayList<>();
            // Only the element's type matters here: it tells the reader to decode tag 2 as a list
            // of String.
            cache_vItemKey.add("");
        }
        this.vItemKey = (ArrayList<String>) _is.read(cache_vItemKey, 2, false);
    }
}
