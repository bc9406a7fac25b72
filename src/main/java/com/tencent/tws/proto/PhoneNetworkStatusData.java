/*
 * Wraps one int network type as JCE tag 0, written every time because a primitive cannot be null.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Phone -> watch (1018): the phone's connected network type, as NetworkStatusReceiver reports it.
 */
public final class PhoneNetworkStatusData extends JceStruct
{
  public int nNetworkType = 0;

  public PhoneNetworkStatusData()
  {
  }

  public PhoneNetworkStatusData(int nNetworkType)
  {
    this.nNetworkType = nNetworkType;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.nNetworkType, 0);
  }

  public void readFrom(JceInputStream _is)
  {
    // The current value, 0 unless set, is the fallback returned when tag 0 is missing.
    this.nNetworkType = _is.read(this.nNetworkType, 0, false);
  }
}
