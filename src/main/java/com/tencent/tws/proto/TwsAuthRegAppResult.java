package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Result of an app registration: error code (0 ok, 1 fail, 2 network) and the granted API permission bits.
 */
public final class TwsAuthRegAppResult extends JceStruct
{
  public int enumErrCode = 0;
  public long lApiPerms = 0L;

  public TwsAuthRegAppResult()
  {
  }

  public TwsAuthRegAppResult(int enumErrCode, long lApiPerms)
  {
    this.enumErrCode = enumErrCode;
    this.lApiPerms = lApiPerms;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.enumErrCode, 0);
    _os.write(this.lApiPerms, 1);
  }

  public void readFrom(JceInputStream _is)
  {
    this.enumErrCode = _is.read(this.enumErrCode, 0, false);
    this.lApiPerms = _is.read(this.lApiPerms, 1, false);
  }
}
