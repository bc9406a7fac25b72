/*
 * Sends one int, the phone's mode, under tag 0. It is always written, so a value of 0 also goes on
 * the stream.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Phone -> watch: the phone's new mode, foreground (0) or background (1).
 */
public final class ModeChangeData extends JceStruct
{
  public int nModeType = 0;

  public ModeChangeData()
  {
  }

  public ModeChangeData(int nModeType)
  {
    this.nModeType = nModeType;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.nModeType, 0);
  }

  public void readFrom(JceInputStream _is)
  {
    // The current value is passed as the fallback to use when the tag is missing.
    this.nModeType = _is.read(this.nModeType, 0, false);
  }
}
