/*
 * Serialises the device identity, user auth, eReqType and a package name as JCE tags 0 to 3. The
 * int is always written and the rest only when non-null. readFrom decodes the tags in ascending
 * order, keeping one lazily built static template for each nested struct type.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks for an app's or a dial's detail by package name (WATCHAPPDETIALBYPKG or WATCHDIALDETAILBYPKG); answered by GetWatchDetailByPkgNameRsp.
 */
public final class GetWatchDetailByPkgNameReq extends JceStruct
{
  public DeviceBaseInfo stBaseInfo = null;
  public UserAuthInfo stAuthInfo = null;
  public int eReqType = 0;
  public String sPkgName = "";

  public void writeTo(JceOutputStream _os)
  {
    if (this.stBaseInfo != null) {
      _os.write(this.stBaseInfo, 0);
    }
    if (this.stAuthInfo != null) {
      _os.write(this.stAuthInfo, 1);
    }
    _os.write(this.eReqType, 2);
    if (this.sPkgName != null) {
      _os.write(this.sPkgName, 3);
    }
  }

  static DeviceBaseInfo cache_stBaseInfo;
  static UserAuthInfo cache_stAuthInfo;

  public void readFrom(JceInputStream _is)
  {
    if (cache_stBaseInfo == null) {
      cache_stBaseInfo = new DeviceBaseInfo();
    }
    this.stBaseInfo = (DeviceBaseInfo) _is.read(cache_stBaseInfo, 0, false);
    if (cache_stAuthInfo == null) {
      cache_stAuthInfo = new UserAuthInfo();
    }
    this.stAuthInfo = (UserAuthInfo) _is.read(cache_stAuthInfo, 1, false);
    // The current eReqType serves as the fallback when tag 2 is absent.
    this.eReqType = _is.read(this.eReqType, 2, false);
    this.sPkgName = _is.readString(3, false);
  }
}
