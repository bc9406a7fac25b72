/*
 * Carries two string arrays, old uins at tag 0 and new uins at tag 1, plus an owner uin at tag 2,
 * each written only when non-null.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Phone -> watch (112): old uins replaced by new ones, pairwise, for an owner account.
 */
public final class QQExchangeUinsReq extends JceStruct
{
  /**
   * Entry i here pairs with entry i of newUins; the two arrays travel under separate tags, so
   * index is the only link between them.
   */
  public String[] oldUins = null;
  public String[] newUins = null;
  public String ownerUin = "";

  public QQExchangeUinsReq()
  {
  }

  public QQExchangeUinsReq(String[] oldUins, String[] newUins, String ownerUin)
  {
    this.oldUins = oldUins;
    this.newUins = newUins;
    this.ownerUin = ownerUin;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.oldUins != null)
      _os.write(this.oldUins, 0);
    if (this.newUins != null)
      _os.write(this.newUins, 1);
    if (this.ownerUin != null)
      _os.write(this.ownerUin, 2);
  }

  /**
   * Single-element prototypes that tell the JCE reader each array holds Strings; they are static
   * and shared by every instance.
   */
  static String[] cache_oldUins = new String[] { "" };
  static String[] cache_newUins = new String[] { "" };

  public void readFrom(JceInputStream _is)
  {
    this.oldUins = (String[]) _is.read(cache_oldUins, 0, false);
    this.newUins = (String[]) _is.read(cache_newUins, 1, false);
    this.ownerUin = _is.readString(2, false);
  }
}
