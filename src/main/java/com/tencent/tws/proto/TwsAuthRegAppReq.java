/*
 * Wraps the caller's TwsCallerToken as a nested struct at tag 0, written only when non-null;
 * readFrom decodes it against a static prototype created at class load.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Request (2100) to register an app for the watch APIs, carrying the caller's token.
 */
public final class TwsAuthRegAppReq extends JceStruct
{
  public TwsCallerToken oCallerToken = null;

  /**
   * Returns the token as stored, which is null when none was set.
   */
  public TwsCallerToken getOCallerToken()
  {
    return oCallerToken;
  }

  public TwsAuthRegAppReq()
  {
  }

  public TwsAuthRegAppReq(TwsCallerToken oCallerToken)
  {
    this.oCallerToken = oCallerToken;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.oCallerToken != null)
      _os.write(this.oCallerToken, 0);
  }

  static TwsCallerToken cache_oCallerToken = new TwsCallerToken();

  public void readFrom(JceInputStream _is)
  {
    this.oCallerToken = (TwsCallerToken) _is.read(cache_oCallerToken, 0, false);
  }
}
