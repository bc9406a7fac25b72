package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Watch -> phone (109): stop all QQ pushes. The command carries no fields.
 */
public final class QQBlockNotificationReq extends JceStruct
{

  public QQBlockNotificationReq()
  {
  }

  public void writeTo(JceOutputStream _os)
  {
  }

  public void readFrom(JceInputStream _is)
  {
  }
}
