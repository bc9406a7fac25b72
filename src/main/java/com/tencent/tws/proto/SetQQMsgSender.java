/*
 * Pairs an int result at tag 0, always written, with the msgId string at tag 1, written only when
 * non-null.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Phone -> watch (110): QQ's send result for a message id.
 */
public final class SetQQMsgSender extends JceStruct
{
  public int result = 0;
  public String msgId = "";

  public SetQQMsgSender()
  {
  }

  public SetQQMsgSender(int result, String msgId)
  {
    this.result = result;
    this.msgId = msgId;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.result, 0);
    if (this.msgId != null)
      _os.write(this.msgId, 1);
  }

  public void readFrom(JceInputStream _is)
  {
    // The int read falls back to the field's current value when tag 0 is absent.
    this.result = _is.read(this.result, 0, false);
    this.msgId = _is.readString(1, false);
  }
}
