/*
 * Answers a language sync with a RespondHead at tag 0 and an int code at tag 1. The head is
 * written only when set. readFrom decodes it against a static prototype that is built eagerly when
 * the class loads, not lazily on first read.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Watch -> phone (31): result of a SyncLanguageReq; the head names the request's message id, 0 is success.
 */
public final class SyncLanguageResult extends JceStruct
{
  public RespondHead oInternalRespondHead = null;
  public int enumErrCode = 0;

  public RespondHead getOInternalRespondHead()
  {
    return oInternalRespondHead;
  }

  public SyncLanguageResult()
  {
  }

  public SyncLanguageResult(RespondHead oInternalRespondHead, int enumErrCode)
  {
    this.oInternalRespondHead = oInternalRespondHead;
    this.enumErrCode = enumErrCode;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.oInternalRespondHead != null)
      _os.write(this.oInternalRespondHead, 0);
    _os.write(this.enumErrCode, 1);
  }

  static RespondHead cache_oInternalRespondHead = new RespondHead();

  public void readFrom(JceInputStream _is)
  {
    this.oInternalRespondHead = (RespondHead) _is.read(cache_oInternalRespondHead, 0, false);
    // A missing tag 1 keeps enumErrCode at its current value, 0 on a fresh object.
    this.enumErrCode = _is.read(this.enumErrCode, 1, false);
  }
}
