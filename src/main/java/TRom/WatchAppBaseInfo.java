/*
 * Serialises an id, name, icon URL, package name, version code, size and download URL as JCE tags
 * 0 to 6. The three numbers are always written; each string is left out when null.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One watch app of the market, the app counterpart of WatchDialBaseInfo.
 */
public final class WatchAppBaseInfo extends JceStruct
{
  public int id = 0;
  public String sName = "";
  public String sIconUrl = "";
  public String sPkgName = "";
  public int iVerCode = 0;
  /**
   * iSize is a long, so it goes through the long write and read overloads and is not cut down to
   * 32 bits.
   */
  public long iSize = 0L;
  public String sDownloadUrl = "";

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.id, 0);
    if (this.sName != null) {
      _os.write(this.sName, 1);
    }
    if (this.sIconUrl != null) {
      _os.write(this.sIconUrl, 2);
    }
    if (this.sPkgName != null) {
      _os.write(this.sPkgName, 3);
    }
    _os.write(this.iVerCode, 4);
    _os.write(this.iSize, 5);
    if (this.sDownloadUrl != null) {
      _os.write(this.sDownloadUrl, 6);
    }
  }

  public void readFrom(JceInputStream _is)
  {
    this.id = _is.read(this.id, 0, false);
    this.sName = _is.readString(1, false);
    this.sIconUrl = _is.readString(2, false);
    this.sPkgName = _is.readString(3, false);
    this.iVerCode = _is.read(this.iVerCode, 4, false);
    // Passing iSize as the default selects the long overload and keeps the current size if tag 5
    // is absent.
    this.iSize = _is.read(this.iSize, 5, false);
    this.sDownloadUrl = _is.readString(6, false);
  }
}
