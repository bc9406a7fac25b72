/*
 * Carries a map from item key to Integer result under JCE tag 0, with a getter; the map is skipped
 * on write when null.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.HashMap;

/**
 * WUP "twsapp.delItem" response: item key to result.
 */
public final class DelRsp extends JceStruct
{
    public HashMap<String, Integer> mDelResult = null;
    public HashMap<String, Integer> getMDelResult()
    {
        return mDelResult;
    }
    public DelRsp()
    {
    }
    public DelRsp(HashMap<String, Integer> mDelResult)
    {
        this.mDelResult = mDelResult;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != mDelResult) {
            _os.write(mDelResult, 0);
        }
    }
    static HashMap<String, Integer> cache_mDelResult;
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is)
    {
        if (null == cache_mDelResult) {
            // A one-entry static map acts as the key and value type template for decoding; it is
            // created on first use and shared.
            cache_mDelResult = new HashMap<>();
            cache_mDelResult.put("", 0);
        }
        this.mDelResult = (HashMap<String, Integer>) _is.read(cache_mDelResult, 0, false);
    }
}
