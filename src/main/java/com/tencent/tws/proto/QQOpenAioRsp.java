/*
 * Holds a single int result at tag 0, always written; readFrom keeps the current value when the
 * tag is absent.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Phone -> watch (113): QQ's result for opening the chat window.
 */
public final class QQOpenAioRsp extends JceStruct
{
  public int result = 0;

  public QQOpenAioRsp()
  {
  }

  public QQOpenAioRsp(int result)
  {
    this.result = result;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.result, 0);
  }

  public void readFrom(JceInputStream _is)
  {
    this.result = _is.read(this.result, 0, false);
  }
}
