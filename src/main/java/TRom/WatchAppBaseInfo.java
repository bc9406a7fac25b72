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
  public long iSize = 0L;
  public String sDownloadUrl = "";

  public int getId()
  {
    return id;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public String getSName()
  {
    return sName;
  }

  public void setSName(String sName)
  {
    this.sName = sName;
  }

  public String getSIconUrl()
  {
    return sIconUrl;
  }

  public void setSIconUrl(String sIconUrl)
  {
    this.sIconUrl = sIconUrl;
  }

  public String getSPkgName()
  {
    return sPkgName;
  }

  public void setSPkgName(String sPkgName)
  {
    this.sPkgName = sPkgName;
  }

  public int getIVerCode()
  {
    return iVerCode;
  }

  public void setIVerCode(int iVerCode)
  {
    this.iVerCode = iVerCode;
  }

  public long getISize()
  {
    return iSize;
  }

  public void setISize(long iSize)
  {
    this.iSize = iSize;
  }

  public String getSDownloadUrl()
  {
    return sDownloadUrl;
  }

  public void setSDownloadUrl(String sDownloadUrl)
  {
    this.sDownloadUrl = sDownloadUrl;
  }

  public WatchAppBaseInfo()
  {
  }

  public WatchAppBaseInfo(int id, String sName, String sIconUrl, String sPkgName, int iVerCode, long iSize, String sDownloadUrl)
  {
    this.id = id;
    this.sName = sName;
    this.sIconUrl = sIconUrl;
    this.sPkgName = sPkgName;
    this.iVerCode = iVerCode;
    this.iSize = iSize;
    this.sDownloadUrl = sDownloadUrl;
  }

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
    this.iSize = _is.read(this.iSize, 5, false);
    this.sDownloadUrl = _is.readString(6, false);
  }
}
