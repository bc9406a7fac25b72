/*
 * Sends two strings, the language at tag 0 and the country at tag 1, each skipped when null and
 * read back from the same tags.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Phone -> watch (30): the phone's locale language and country.
 */
public final class SyncLanguageReq extends JceStruct
{
  public String strLanguage = "";
  public String strCountry = "";

  public SyncLanguageReq()
  {
  }

  public SyncLanguageReq(String strLanguage, String strCountry)
  {
    this.strLanguage = strLanguage;
    this.strCountry = strCountry;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.strLanguage != null)
      _os.write(this.strLanguage, 0);
    if (this.strCountry != null)
      _os.write(this.strCountry, 1);
  }

  /**
   * Both tags are optional, so either string may be missing after decoding.
   */
  public void readFrom(JceInputStream _is)
  {
    this.strLanguage = _is.readString(0, false);
    this.strCountry = _is.readString(1, false);
  }
}
