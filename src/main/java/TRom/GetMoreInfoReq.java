/*
 * Writes the device identity as tag 0 when it is set and eReqType as tag 1 in every case, then
 * reads them back in order. Decoding tag 0 goes through a lazily built, shared DeviceBaseInfo
 * template. No constructor is declared, so callers set the fields directly.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks for the "more" entries of the market (links with icons).
 */
public final class GetMoreInfoReq extends JceStruct
{
  public DeviceBaseInfo stBaseInfo = null;
  public int eReqType = 0;

  public void writeTo(JceOutputStream _os)
  {
    if (this.stBaseInfo != null) {
      _os.write(this.stBaseInfo, 0);
    }
    _os.write(this.eReqType, 1);
  }

  static DeviceBaseInfo cache_stBaseInfo;

  public void readFrom(JceInputStream _is)
  {
    if (cache_stBaseInfo == null) {
      cache_stBaseInfo = new DeviceBaseInfo();
    }
    this.stBaseInfo = (DeviceBaseInfo) _is.read(cache_stBaseInfo, 0, false);
    this.eReqType = _is.read(this.eReqType, 1, false);
  }
}
