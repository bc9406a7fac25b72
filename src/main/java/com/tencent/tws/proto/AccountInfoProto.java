/*
 * Carries an account type and an account id as a JCE struct. writeTo puts the type under tag 0 and
 * the id under tag 1, and readFrom reads the same tags back, so the tag numbers on the two sides
 * must stay paired.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The account a watch is logged in with: account type and id.
 */
public final class AccountInfoProto extends JceStruct
{
  public int enumAccountType = 0;
  public String strAccountId = "";

  public AccountInfoProto()
  {
  }

  public AccountInfoProto(int enumAccountType, String strAccountId)
  {
    this.enumAccountType = enumAccountType;
    this.strAccountId = strAccountId;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.enumAccountType, 0);
    // A null id is left off the stream. The type is always written, even when it is 0.
    if (this.strAccountId != null)
      _os.write(this.strAccountId, 1);
  }

  public void readFrom(JceInputStream _is)
  {
    this.enumAccountType = _is.read(this.enumAccountType, 0, false);
    this.strAccountId = _is.readString(1, false);
  }
}
