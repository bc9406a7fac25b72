/*
 * Encodes two strings, the package at tag 0 and the key at tag 1; the tags in writeTo and readFrom
 * must match, and either string is left out when null.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Watch -> phone (1010): which Q notification was removed, by its app package and its notification key.
 */
public final class QNotificationRemovedNotify extends JceStruct
{
  public String strPackageName = "";
  public String strKey = "";

  public QNotificationRemovedNotify()
  {
  }

  public QNotificationRemovedNotify(String strPackageName, String strKey)
  {
    this.strPackageName = strPackageName;
    this.strKey = strKey;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.strPackageName != null)
      _os.write(this.strPackageName, 0);
    if (this.strKey != null)
      _os.write(this.strKey, 1);
  }

  /**
   * Both reads are optional, so a message missing one tag still decodes the other.
   */
  public void readFrom(JceInputStream _is)
  {
    this.strPackageName = _is.readString(0, false);
    this.strKey = _is.readString(1, false);
  }
}
