/*
 * Pairs a uin with the file path of its avatar as a JCE struct. writeTo skips null strings, and
 * readFrom reads tags 0 and 1 back.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Phone -> watch (103): the avatar file sent for a uin.
 */
public final class GetQQFaceRes extends JceStruct
{
  public String uin = "";
  public String facePath = "";

  public GetQQFaceRes()
  {
  }

  public GetQQFaceRes(String uin, String facePath)
  {
    this.uin = uin;
    this.facePath = facePath;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.uin != null)
      _os.write(this.uin, 0);
    if (this.facePath != null)
      _os.write(this.facePath, 1);
  }

  public void readFrom(JceInputStream _is)
  {
    this.uin = _is.readString(0, false);
    this.facePath = _is.readString(1, false);
  }
}
