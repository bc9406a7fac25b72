/*
 * Serialises iBussId as tag 0, always written, and the ROM identity as tag 1, skipped when null,
 * and reads them back in that order.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * WUP "twsapp.checkUpdates": asks for the items changed since the last ack.
 */
public final class CheckUpdatesReq extends JceStruct
{
    public int iBussId = 0;
    public RomBaseInfo stRomBaseInfo = null;
    public CheckUpdatesReq()
    {
    }
    public CheckUpdatesReq(int iBussId, RomBaseInfo stRomBaseInfo)
    {
        this.iBussId = iBussId;
        this.stRomBaseInfo = stRomBaseInfo;
    }
    public void writeTo(JceOutputStream _os)
    {
        _os.write(iBussId, 0);
        if (null != stRomBaseInfo) {
            _os.write(stRomBaseInfo, 1);
        }
    }
    static RomBaseInfo cache_stRomBaseInfo;
    public void readFrom(JceInputStream _is)
    {
        this.iBussId = _is.read(iBussId, 0, false);
        // The static RomBaseInfo is created on first decode and reused as the type template for
        // tag 1 by every later instance.
        if (null == cache_stRomBaseInfo) {
            cache_stRomBaseInfo = new RomBaseInfo();
        }
        this.stRomBaseInfo = (RomBaseInfo) _is.read(cache_stRomBaseInfo, 1, false);
    }
}
