/*
 * Reports a send result with the watch's long id at tag 0, QQ's msgId string at tag 1 and an int
 * result at tag 2; only msgId is skipped when null.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Phone -> watch (105): QQ's result for a message the watch sent.
 */
public final class SendQQMessageRes extends JceStruct
{
  public long id = 0L;
  public String msgId = "";
  public int result = 0;

  public SendQQMessageRes()
  {
  }

  public SendQQMessageRes(long id, String msgId, int result)
  {
    this.id = id;
    this.msgId = msgId;
    this.result = result;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.id, 0);
    if (this.msgId != null)
      _os.write(this.msgId, 1);
    _os.write(this.result, 2);
  }

  public void readFrom(JceInputStream _is)
  {
    // The numeric reads fall back to the current field values when their tags are absent.
    this.id = _is.read(this.id, 0, false);
    this.msgId = _is.readString(1, false);
    this.result = _is.read(this.result, 2, false);
  }
}
