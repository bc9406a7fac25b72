/*
 * Sends one uin string at JCE tag 0, omitted when null; readFrom restores it from the same tag.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Phone -> watch (111): the QQ account now logged in.
 */
public final class QQChangeCurrentUin extends JceStruct
{
  public String uin = "";

  public QQChangeCurrentUin()
  {
  }

  public QQChangeCurrentUin(String uin)
  {
    this.uin = uin;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.uin != null)
      _os.write(this.uin, 0);
  }

  public void readFrom(JceInputStream _is)
  {
    // Tag 0 is optional, so an empty message still decodes.
    this.uin = _is.readString(0, false);
  }
}
