/*
 * Holds the watch battery level as one int at JCE tag 0; one side builds the struct with the value
 * and serializes it, the other fills it through readFrom.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Watch -> phone: the watch's battery level.
 */
public final class PowerValueData extends JceStruct
{
  public int intPowerValue = 0;

  public int getIntPowerValue()
  {
    return intPowerValue;
  }

  public PowerValueData()
  {
  }

  public PowerValueData(int intPowerValue)
  {
    this.intPowerValue = intPowerValue;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.intPowerValue, 0);
  }

  public void readFrom(JceInputStream _is)
  {
    // If tag 0 is absent, the field keeps its current value.
    this.intPowerValue = _is.read(this.intPowerValue, 0, false);
  }
}
