/*
 * Serialises the device identity pair and an SDK name as JCE tags 0 and 1, skipping null fields,
 * and reads them back in the same order. No constructor is declared, so callers fill the public
 * fields directly.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks whether the named SDK is switched on for this phone and watch.
 */
public final class CheckSdkSwitchReq extends JceStruct
{
  public DeviceBaseInfo stBaseInfo = null;
  public String sSdkName = "";

  public void writeTo(JceOutputStream _os)
  {
    if (this.stBaseInfo != null) {
      _os.write(this.stBaseInfo, 0);
    }
    if (this.sSdkName != null) {
      _os.write(this.sSdkName, 1);
    }
  }

  static DeviceBaseInfo cache_stBaseInfo;

  public void readFrom(JceInputStream _is)
  {
    if (cache_stBaseInfo == null) {
      cache_stBaseInfo = new DeviceBaseInfo();
    }
    this.stBaseInfo = (DeviceBaseInfo) _is.read(cache_stBaseInfo, 0, false);
    this.sSdkName = _is.readString(1, false);
  }
}
