/*
 * Encodes a uin string at tag 0 and an int block flag at tag 1; the flag is always written, the
 * uin only when non-null.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Watch -> phone: block (1) or unblock (0) a uin's messages.
 */
public final class QQBlockReq extends JceStruct
{
  public String uin = "";
  public int isBlock = 0;

  public QQBlockReq()
  {
  }

  public QQBlockReq(String uin, int isBlock)
  {
    this.uin = uin;
    this.isBlock = isBlock;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.uin != null)
      _os.write(this.uin, 0);
    _os.write(this.isBlock, 1);
  }

  public void readFrom(JceInputStream _is)
  {
    this.uin = _is.readString(0, false);
    // If tag 1 is missing, isBlock keeps its prior value, which is 0 on a fresh struct.
    this.isBlock = _is.read(this.isBlock, 1, false);
  }
}
