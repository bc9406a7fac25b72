/*
 * Writes the device identity as tag 0, only when it is set, and iVersion as tag 1 in every case.
 * Decodes them in that order, using a shared DeviceBaseInfo template built on first read. No
 * constructor is declared.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks for the push white list newer than iVersion.
 */
public final class PushWhiteLisReq extends JceStruct
{
  public DeviceBaseInfo stBaseInfo = null;
  public int iVersion = 0;

  public void writeTo(JceOutputStream _os)
  {
    if (this.stBaseInfo != null) {
      _os.write(this.stBaseInfo, 0);
    }
    _os.write(this.iVersion, 1);
  }

  static DeviceBaseInfo cache_stBaseInfo;

  public void readFrom(JceInputStream _is)
  {
    if (cache_stBaseInfo == null) {
      cache_stBaseInfo = new DeviceBaseInfo();
    }
    this.stBaseInfo = (DeviceBaseInfo) _is.read(cache_stBaseInfo, 0, false);
    this.iVersion = _is.read(this.iVersion, 1, false);
  }
}
