/*
 * Encodes the watch's receipt for a head-image push as a JCE struct, with the answered message id
 * at tag 0 and the success flag at tag 1.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Watch -> phone (4003): the message id of the TwsPushHeadImg answered and whether it arrived.
 */
public final class TwsPushHeadImgResult extends JceStruct
{
  public long respId = 0L;
  public boolean bRecvSuc = false;

  public long getRespId()
  {
    return respId;
  }

  public boolean getBRecvSuc()
  {
    return bRecvSuc;
  }

  public TwsPushHeadImgResult()
  {
  }

  public TwsPushHeadImgResult(long respId, boolean bRecvSuc)
  {
    this.respId = respId;
    this.bRecvSuc = bRecvSuc;
  }

  /**
   * Both fields are primitives and are always written. readFrom keeps the current value for a
   * missing tag, so a fresh instance decodes as id 0, not received.
   */
  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.respId, 0);
    _os.write(this.bRecvSuc, 1);
  }

  public void readFrom(JceInputStream _is)
  {
    this.respId = _is.read(this.respId, 0, false);
    this.bRecvSuc = _is.read(this.bRecvSuc, 1, false);
  }
}
