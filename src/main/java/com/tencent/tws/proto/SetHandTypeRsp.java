/*
 * Holds two numbers that are always written, a long message id at tag 0 and an int error code at
 * tag 1, and reads them back from the same tags.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Watch -> phone (7601): the message id of the SetHandTypeReq answered and its error code (0 is success).
 */
public final class SetHandTypeRsp extends JceStruct
{
  /**
   * This is a long, to hold the message id of the request being answered; getRspMsgId exposes it
   * so the sender can match the reply.
   */
  public long rspMsgId = 0L;
  public int errCode = 0;

  public long getRspMsgId()
  {
    return rspMsgId;
  }

  public SetHandTypeRsp()
  {
  }

  public SetHandTypeRsp(long rspMsgId, int errCode)
  {
    this.rspMsgId = rspMsgId;
    this.errCode = errCode;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.rspMsgId, 0);
    _os.write(this.errCode, 1);
  }

  public void readFrom(JceInputStream _is)
  {
    this.rspMsgId = _is.read(this.rspMsgId, 0, false);
    this.errCode = _is.read(this.errCode, 1, false);
  }
}
