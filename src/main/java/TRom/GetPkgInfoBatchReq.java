/*
 * Serialises the device identity, eReqType and a list of package names as JCE tags 0 to 2. The int
 * is always written and the other two only when non-null. readFrom rebuilds them in tag order,
 * using two static templates created on first decode.
 */
package TRom;

import java.util.ArrayList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks for the market entries of several packages at once; eReqType is E_WATCH_REQUEST_TYPE (WATCHAPPBATCH or WATCHDIALBATCH).
 */
public final class GetPkgInfoBatchReq extends JceStruct
{
  public DeviceBaseInfo stBaseInfo = null;
  public int eReqType = 0;
  public ArrayList<String> vPkgName = null;

  public void writeTo(JceOutputStream _os)
  {
    if (this.stBaseInfo != null) {
      _os.write(this.stBaseInfo, 0);
    }
    _os.write(this.eReqType, 1);
    if (this.vPkgName != null) {
      _os.write(this.vPkgName, 2);
    }
  }

  static DeviceBaseInfo cache_stBaseInfo;
  static ArrayList<String> cache_vPkgName;

  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream _is)
  {
    if (cache_stBaseInfo == null) {
      cache_stBaseInfo = new DeviceBaseInfo();
    }
    this.stBaseInfo = (DeviceBaseInfo) _is.read(cache_stBaseInfo, 0, false);
    this.eReqType = _is.read(this.eReqType, 1, false);
    if (cache_vPkgName == null) {
      cache_vPkgName = new ArrayList<String>();
      // This element only sets the list's element type to String for the decoder.
      cache_vPkgName.add("");
    }
    this.vPkgName = (ArrayList<String>) _is.read(cache_vPkgName, 2, false);
  }
}
