/*
 * Two strings, package and app name, are serialised as JCE tags 0 and 1 and skipped on write when
 * null; only the package name has a getter.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One package of a server list (the notification white list).
 */
public final class PkgInfo extends JceStruct
{
  public String sPackageName = "";
  public String sAppName = "";

  public String getSPackageName()
  {
    return sPackageName;
  }

  public PkgInfo()
  {
  }

  public PkgInfo(String sPackageName, String sAppName)
  {
    this.sPackageName = sPackageName;
    this.sAppName = sAppName;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.sPackageName != null) {
      _os.write(this.sPackageName, 0);
    }
    if (this.sAppName != null) {
      _os.write(this.sAppName, 1);
    }
  }

  public void readFrom(JceInputStream _is)
  {
    // Both reads are optional, so a record lacking either tag decodes without error.
    this.sPackageName = _is.readString(0, false);
    this.sAppName = _is.readString(1, false);
  }
}
