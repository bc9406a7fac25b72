/*
 * Names a conversation by uin at tag 0 and uinType at tag 1, and a message by msgId at tag 2; both
 * strings are skipped when null.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Both ways (107): a QQ conversation, or one message of it, was read.
 */
public final class SetQQMsgReaded extends JceStruct
{
  public String uin = "";
  public int uinType = 0;
  public String msgId = "";

  public SetQQMsgReaded()
  {
  }

  public SetQQMsgReaded(String uin, int uinType, String msgId)
  {
    this.uin = uin;
    this.uinType = uinType;
    this.msgId = msgId;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.uin != null)
      _os.write(this.uin, 0);
    _os.write(this.uinType, 1);
    if (this.msgId != null)
      _os.write(this.msgId, 2);
  }

  public void readFrom(JceInputStream _is)
  {
    // All three tags are optional, so a message carrying only the uin still decodes, with uinType
    // keeping its current value.
    this.uin = _is.readString(0, false);
    this.uinType = _is.read(this.uinType, 1, false);
    this.msgId = _is.readString(2, false);
  }
}
