/*
 * Carries a caller's package name at tag 0 and its signature at tag 1 as a JCE struct. It is
 * nested as the token inside requests such as UnRegRecvMsgReq.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Who is calling: the caller's package name and its signature.
 */
public final class TwsCallerToken extends JceStruct
{
  public String strPkgName = "";
  public String strPkgSignature = "";

  public String getStrPkgName()
  {
    return strPkgName;
  }

  public String getStrPkgSignature()
  {
    return strPkgSignature;
  }

  public TwsCallerToken()
  {
  }

  public TwsCallerToken(String strPkgName, String strPkgSignature)
  {
    this.strPkgName = strPkgName;
    this.strPkgSignature = strPkgSignature;
  }

  /**
   * A null string is skipped rather than written, so the peer sees that tag as missing.
   */
  public void writeTo(JceOutputStream _os)
  {
    if (this.strPkgName != null)
      _os.write(this.strPkgName, 0);
    if (this.strPkgSignature != null)
      _os.write(this.strPkgSignature, 1);
  }

  /**
   * Both tags are optional. A missing tag replaces the empty-string default with null, so callers
   * of the getters should expect null after a decode.
   */
  public void readFrom(JceInputStream _is)
  {
    this.strPkgName = _is.readString(0, false);
    this.strPkgSignature = _is.readString(1, false);
  }
}
