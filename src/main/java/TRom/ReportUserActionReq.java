/*
 * Serialises the device identity, user auth, a package name and eActionType as JCE tags 0 to 3.
 * eActionType is always written and the others only when non-null. No constructor is declared, so
 * senders assign the fields directly.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Reports what the user did with a package (eActionType as the server defines it).
 */
public final class ReportUserActionReq extends JceStruct
{
  public DeviceBaseInfo stBaseInfo = null;
  public UserAuthInfo stAuthInfo = null;
  public String sPackageName = "";
  public int eActionType = 0;

  public void writeTo(JceOutputStream _os)
  {
    if (this.stBaseInfo != null) {
      _os.write(this.stBaseInfo, 0);
    }
    if (this.stAuthInfo != null) {
      _os.write(this.stAuthInfo, 1);
    }
    if (this.sPackageName != null) {
      _os.write(this.sPackageName, 2);
    }
    _os.write(this.eActionType, 3);
  }

  static DeviceBaseInfo cache_stBaseInfo;
  static UserAuthInfo cache_stAuthInfo;

  public void readFrom(JceInputStream _is)
  {
    // Each nested struct has its own static template, created lazily and shared by all instances,
    // so the reader knows which type to decode.
    if (cache_stBaseInfo == null) {
      cache_stBaseInfo = new DeviceBaseInfo();
    }
    this.stBaseInfo = (DeviceBaseInfo) _is.read(cache_stBaseInfo, 0, false);
    if (cache_stAuthInfo == null) {
      cache_stAuthInfo = new UserAuthInfo();
    }
    this.stAuthInfo = (UserAuthInfo) _is.read(cache_stAuthInfo, 1, false);
    this.sPackageName = _is.readString(2, false);
    this.eActionType = _is.read(this.eActionType, 3, false);
  }
}
