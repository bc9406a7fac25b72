/*
 * Writes the device identity and a package name as JCE tags 0 and 1, each skipped when null. Reads
 * them back in that order through a shared, lazily built DeviceBaseInfo template. No constructor
 * is declared, so fields are set directly.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks for the apps related to a package.
 */
public final class GetPkgRelateInfoReq extends JceStruct
{
  public DeviceBaseInfo stBaseInfo = null;
  public String sPackageName = "";

  public void writeTo(JceOutputStream _os)
  {
    if (this.stBaseInfo != null) {
      _os.write(this.stBaseInfo, 0);
    }
    if (this.sPackageName != null) {
      _os.write(this.sPackageName, 1);
    }
  }

  static DeviceBaseInfo cache_stBaseInfo;

  public void readFrom(JceInputStream _is)
  {
    if (cache_stBaseInfo == null) {
      cache_stBaseInfo = new DeviceBaseInfo();
    }
    this.stBaseInfo = (DeviceBaseInfo) _is.read(cache_stBaseInfo, 0, false);
    this.sPackageName = _is.readString(1, false);
  }
}
