package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Watch -> phone: the contacts (uin, uinType) whose avatars the watch wants.
 */
public final class GetQQFaceReq extends JceStruct
{
  public ArrayList<QQMessageItem> messages = null;

  public GetQQFaceReq()
  {
  }

  public GetQQFaceReq(ArrayList<QQMessageItem> messages)
  {
    this.messages = messages;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.messages != null)
      _os.write(this.messages, 0);
  }

  static ArrayList<QQMessageItem> cache_messages;

  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream _is)
  {
    if (cache_messages == null)
    {
      // The prototype element tells the reader which element type to decode.
      cache_messages = new ArrayList<QQMessageItem>();
      cache_messages.add(new QQMessageItem());
    }
    this.messages = (ArrayList<QQMessageItem>) _is.read(cache_messages, 0, false);
  }
}
