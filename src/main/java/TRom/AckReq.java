/*
 * Encodes iBussId, the ROM identity and a key-to-result map into a JCE stream and decodes them
 * back. writeTo always emits tag 0 and emits tags 1 and 2 only when they are non-null. readFrom
 * reads the same tags in ascending order, using static prototypes so the stream knows which struct
 * and map types to decode.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.HashMap;

/**
 * WUP "twsapp.ack": confirms the updated items, item key to result (0 applied).
 */
public final class AckReq extends JceStruct
{
    public int iBussId = 0;
    public RomBaseInfo stRomBaseInfo = null;
    public HashMap<String, Integer> mAckResult = null;
    public AckReq()
    {
    }
    public AckReq(int iBussId, RomBaseInfo stRomBaseInfo, HashMap<String, Integer> mAckResult)
    {
        this.iBussId = iBussId;
        this.stRomBaseInfo = stRomBaseInfo;
        this.mAckResult = mAckResult;
    }
    public void writeTo(JceOutputStream _os)
    {
        _os.write(iBussId, 0);
        if (null != stRomBaseInfo) {
            _os.write(stRomBaseInfo, 1);
        }
        if (null != mAckResult) {
            _os.write(mAckResult, 2);
        }
    }
    static RomBaseInfo cache_stRomBaseInfo;
    static HashMap<String, Integer> cache_mAckResult;
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is)
    {
        // The current value is passed as the default, so a missing tag 0 leaves iBussId as it was
        // instead of failing.
        this.iBussId = _is.read(iBussId, 0, false);
        if (null == cache_stRomBaseInfo) {
            cache_stRomBaseInfo = new RomBaseInfo();
        }
        this.stRomBaseInfo = (RomBaseInfo) _is.read(cache_stRomBaseInfo, 1, false);
        if (null == cache_mAckResult) {
            cache_mAckResult = new HashMap<>();
            // The lone entry is a type template for String keys and Integer values; it is filled
            // once and shared by all instances.
            cache_mAckResult.put("", 0);
        }
        this.mAckResult = (HashMap<String, Integer>) _is.read(cache_mAckResult, 2, false);
    }
}
