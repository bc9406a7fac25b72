/*
 * Encodes the conversation's uin at tag 0, skipped when null, and its uinType at tag 1, which is
 * always written.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Watch -> phone: open QQ's chat window for a conversation.
 */
public final class QQOpenAioReq extends JceStruct
{
  public String uin = "";
  public int uinType = 0;

  public QQOpenAioReq()
  {
  }

  public QQOpenAioReq(String uin, int uinType)
  {
    this.uin = uin;
    this.uinType = uinType;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.uin != null)
      _os.write(this.uin, 0);
    _os.write(this.uinType, 1);
  }

  public void readFrom(JceInputStream _is)
  {
    this.uin = _is.readString(0, false);
    // A missing tag 1 leaves uinType at its current value, 0 on a fresh object.
    this.uinType = _is.read(this.uinType, 1, false);
  }
}
