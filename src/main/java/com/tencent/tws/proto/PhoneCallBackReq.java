/*
 * Carries one string between phone and watch as JCE tag 0; writeTo and readFrom must use the same
 * tag, and a null string is simply left off the wire.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A single string between phone and watch: a phone number, or a package name for 1007/1008/1015.
 */
public final class PhoneCallBackReq extends JceStruct
{
  public String strPhoneCallBackNumber = "";

  public String getStrPhoneCallBackNumber()
  {
    return strPhoneCallBackNumber;
  }

  public PhoneCallBackReq()
  {
  }

  public PhoneCallBackReq(String strPhoneCallBackNumber)
  {
    this.strPhoneCallBackNumber = strPhoneCallBackNumber;
  }

  public void writeTo(JceOutputStream _os)
  {
    // A null value writes nothing, and readFrom copes because it reads tag 0 with isRequire false.
    if (this.strPhoneCallBackNumber != null)
      _os.write(this.strPhoneCallBackNumber, 0);
  }

  public void readFrom(JceInputStream _is)
  {
    this.strPhoneCallBackNumber = _is.readString(0, false);
  }
}
