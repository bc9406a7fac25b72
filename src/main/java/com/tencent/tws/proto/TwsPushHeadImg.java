/*
 * Serialises the head-image push as a JCE struct: image bytes at tag 0, account at tag 1 and
 * account type at tag 2. Null references are omitted on write.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Phone -> watch (4002): the logged-in account and its head image bytes (absent when none).
 */
public final class TwsPushHeadImg extends JceStruct
{
  public byte[] vHeadImg = null;
  public String sAccount = "";
  public int iAccountType = 0;

  public TwsPushHeadImg()
  {
  }

  public TwsPushHeadImg(byte[] vHeadImg, String sAccount, int iAccountType)
  {
    this.vHeadImg = vHeadImg;
    this.sAccount = sAccount;
    this.iAccountType = iAccountType;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.vHeadImg != null)
      _os.write(this.vHeadImg, 0);
    if (this.sAccount != null)
      _os.write(this.sAccount, 1);
    // The int is always written, so the receiver sees 0 when no type was set.
    _os.write(this.iAccountType, 2);
  }

  /**
   * This one-byte array only tells the reader to decode tag 0 as a byte array.
   */
  static byte[] cache_vHeadImg = new byte[1];

  public void readFrom(JceInputStream _is)
  {
    this.vHeadImg = _is.read(cache_vHeadImg, 0, false);
    this.sAccount = _is.readString(1, false);
    // Passing the current value as the default means an absent tag 2 keeps it, which is 0 on a
    // fresh instance.
    this.iAccountType = _is.read(this.iAccountType, 2, false);
  }
}
