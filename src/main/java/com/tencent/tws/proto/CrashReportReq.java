/*
 * Serializes a watch app's crash report as a JCE struct, with the package, version and raw crash
 * bytes under tags 0, 1 and 2. writeTo skips any field that is null, and readFrom reads all three
 * tags back as optional fields.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Watch -> phone: a crash report of a watch app, its package, version and the raw crash data.
 */
public final class CrashReportReq extends JceStruct
{
  public String strAppPkg = "";
  public String strAppVer = "";
  public byte[] bytesData = null;

  public String getStrAppPkg()
  {
    return strAppPkg;
  }

  public String getStrAppVer()
  {
    return strAppVer;
  }

  public byte[] getBytesData()
  {
    return bytesData;
  }

  public CrashReportReq()
  {
  }

  public CrashReportReq(String strAppPkg, String strAppVer, byte[] bytesData)
  {
    this.strAppPkg = strAppPkg;
    this.strAppVer = strAppVer;
    this.bytesData = bytesData;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.strAppPkg != null)
      _os.write(this.strAppPkg, 0);
    if (this.strAppVer != null)
      _os.write(this.strAppVer, 1);
    if (this.bytesData != null)
      _os.write(this.bytesData, 2);
  }

  /**
   * This shared one-byte array only tells the reader that tag 2 holds a byte array. The decoded
   * bytes come from the stream, not from this array.
   */
  static byte[] cache_bytesData = new byte[1];

  public void readFrom(JceInputStream _is)
  {
    this.strAppPkg = _is.readString(0, false);
    this.strAppVer = _is.readString(1, false);
    this.bytesData = _is.read(cache_bytesData, 2, false);
  }
}
