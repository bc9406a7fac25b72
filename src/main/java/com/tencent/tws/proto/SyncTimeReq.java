/*
 * Sends four fields at tags 0 to 3. Only the zone string is skipped when null; the long, int and
 * boolean are always written.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Phone -> watch (28): time zone id, wall clock in ms, raw zone offset in ms and the 12/24-hour setting.
 */
public final class SyncTimeReq extends JceStruct
{
  public String strTimeZone = "";
  public long lTimeMillis = 0L;
  /**
   * An int is enough for the offset in milliseconds: a zone of +8 hours is 8 × 3,600,000 =
   * 28,800,000, far below the int limit of about 2.1 billion.
   */
  public int nTimeZoneOffset = 0;
  public boolean bIs24Hour = false;

  public SyncTimeReq()
  {
  }

  public SyncTimeReq(String strTimeZone, long lTimeMillis, int nTimeZoneOffset, boolean bIs24Hour)
  {
    this.strTimeZone = strTimeZone;
    this.lTimeMillis = lTimeMillis;
    this.nTimeZoneOffset = nTimeZoneOffset;
    this.bIs24Hour = bIs24Hour;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.strTimeZone != null)
      _os.write(this.strTimeZone, 0);
    _os.write(this.lTimeMillis, 1);
    _os.write(this.nTimeZoneOffset, 2);
    _os.write(this.bIs24Hour, 3);
  }

  public void readFrom(JceInputStream _is)
  {
    this.strTimeZone = _is.readString(0, false);
    this.lTimeMillis = _is.read(this.lTimeMillis, 1, false);
    this.nTimeZoneOffset = _is.read(this.nTimeZoneOffset, 2, false);
    // Missing tags keep the current values, so a fresh object decodes to time 0 and bIs24Hour
    // false.
    this.bIs24Hour = _is.read(this.bIs24Hour, 3, false);
  }
}
