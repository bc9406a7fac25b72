/*
 * Sends one int hand setting at tag 0, always written; readFrom keeps the current value if the tag
 * is missing.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Phone -> watch (7600): which hand the watch is worn on.
 */
public final class SetHandTypeReq extends JceStruct
{
  public int handType = 0;

  public SetHandTypeReq()
  {
  }

  public SetHandTypeReq(int handType)
  {
    this.handType = handType;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.handType, 0);
  }

  public void readFrom(JceInputStream _is)
  {
    this.handType = _is.read(this.handType, 0, false);
  }
}
