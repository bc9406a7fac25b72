/*
 * Carries an SMS recipient number at tag 0 and its text at tag 1, each omitted when null; the
 * getters hand the fields back unchanged.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Watch -> phone (15): an SMS to send, number and text.
 */
public final class SmsSendReq extends JceStruct
{
  public String strSmsNumber = "";
  public String strSmsContent = "";

  public String getStrSmsNumber()
  {
    return strSmsNumber;
  }

  public String getStrSmsContent()
  {
    return strSmsContent;
  }

  public SmsSendReq()
  {
  }

  public SmsSendReq(String strSmsNumber, String strSmsContent)
  {
    this.strSmsNumber = strSmsNumber;
    this.strSmsContent = strSmsContent;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.strSmsNumber != null)
      _os.write(this.strSmsNumber, 0);
    if (this.strSmsContent != null)
      _os.write(this.strSmsContent, 1);
  }

  /**
   * Both reads are optional, so a request may decode with a number but no text, or the other way
   * round.
   */
  public void readFrom(JceInputStream _is)
  {
    this.strSmsNumber = _is.readString(0, false);
    this.strSmsContent = _is.readString(1, false);
  }
}
