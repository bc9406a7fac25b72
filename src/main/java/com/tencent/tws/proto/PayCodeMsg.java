/*
 * Encodes a pay-code message as a JCE struct, with the type, text, code and retry hint under tags
 * 0 to 3.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A QQ pay-code message: type, summary text, result code and retry hint.
 */
public final class PayCodeMsg extends JceStruct
{
  public int iType = 0;
  public String sMsg = "";
  public int iCode = 0;
  public int iRetry = 0;

  public PayCodeMsg()
  {
  }

  public PayCodeMsg(int iType, String sMsg, int iCode, int iRetry)
  {
    this.iType = iType;
    this.sMsg = sMsg;
    this.iCode = iCode;
    this.iRetry = iRetry;
  }

  public void writeTo(JceOutputStream _os)
  {
    // The three ints are always written; only the text is skipped, and only when it is null.
    _os.write(this.iType, 0);
    if (this.sMsg != null)
      _os.write(this.sMsg, 1);
    _os.write(this.iCode, 2);
    _os.write(this.iRetry, 3);
  }

  public void readFrom(JceInputStream _is)
  {
    // Each int read passes the current value as the fallback for a missing tag.
    this.iType = _is.read(this.iType, 0, false);
    this.sMsg = _is.readString(1, false);
    this.iCode = _is.read(this.iCode, 2, false);
    this.iRetry = _is.read(this.iRetry, 3, false);
  }
}
