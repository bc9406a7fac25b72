/*
 * Encodes and decodes an auth reply as a JCE struct, with the response head at tag 0 and the
 * registration result at tag 1. writeTo skips a null field, and readFrom leaves a field null when
 * its tag is absent.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Reply (2101) to a TwsAuthRegAppReq.
 */
public final class TwsAuthReqAppRespond extends JceStruct
{
  public RespondHead oInternalRespondHead = null;
  public TwsAuthRegAppResult oResult = null;

  public TwsAuthReqAppRespond()
  {
  }

  public TwsAuthReqAppRespond(RespondHead oInternalRespondHead, TwsAuthRegAppResult oResult)
  {
    this.oInternalRespondHead = oInternalRespondHead;
    this.oResult = oResult;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.oInternalRespondHead != null)
      _os.write(this.oInternalRespondHead, 0);
    if (this.oResult != null)
      _os.write(this.oResult, 1);
  }

  /**
   * These are static prototypes passed to the reader so that it knows which struct type tags 0 and
   * 1 hold. They are shared by every instance of this class.
   */
  static RespondHead cache_oInternalRespondHead = new RespondHead();
  static TwsAuthRegAppResult cache_oResult = new TwsAuthRegAppResult();

  /**
   * Tags are read in the same ascending order that writeTo emits them.
   */
  public void readFrom(JceInputStream _is)
  {
    this.oInternalRespondHead = (RespondHead) _is.read(cache_oInternalRespondHead, 0, false);
    this.oResult = (TwsAuthRegAppResult) _is.read(cache_oResult, 1, false);
  }
}
