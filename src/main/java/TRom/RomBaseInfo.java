/*
 * Holds four identity fields, three strings and one byte array, set through setters or the full
 * constructor and serialised as JCE tags 0 to 3. writeTo skips any null field. readFrom decodes
 * the same tags in order, and is also reached when an enclosing struct reads one of these as a
 * nested value.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The phone's or a watch's ROM identity sent with each server request: device id, GUID, QUA and LC.
 */
public final class RomBaseInfo extends JceStruct
{
  public String sIMEI = "";
  public byte[] vGUID = null;
  public String sQUA = "";
  public String sLC = "";

  public void setSIMEI(String sIMEI)
  {
    this.sIMEI = sIMEI;
  }

  public void setVGUID(byte[] vGUID)
  {
    this.vGUID = vGUID;
  }

  public String getSQUA()
  {
    return sQUA;
  }

  public void setSQUA(String sQUA)
  {
    this.sQUA = sQUA;
  }

  public void setSLC(String sLC)
  {
    this.sLC = sLC;
  }

  public RomBaseInfo()
  {
  }

  public RomBaseInfo(String sIMEI, byte[] vGUID, String sQUA, String sLC)
  {
    this.sIMEI = sIMEI;
    this.vGUID = vGUID;
    this.sQUA = sQUA;
    this.sLC = sLC;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.sIMEI != null) {
      _os.write(this.sIMEI, 0);
    }
    if (this.vGUID != null) {
      _os.write(this.vGUID, 1);
    }
    if (this.sQUA != null) {
      _os.write(this.sQUA, 2);
    }
    if (this.sLC != null) {
      _os.write(this.sLC, 3);
    }
  }

  static byte[] cache_vGUID;

  public void readFrom(JceInputStream _is)
  {
    this.sIMEI = _is.readString(0, false);
    if (cache_vGUID == null) {
      // The one-byte template only selects the byte-array read overload, so tag 1 comes back as a
      // byte[] without a cast.
      cache_vGUID = new byte[] { 0 };
    }
    this.vGUID = _is.read(cache_vGUID, 1, false);
    this.sQUA = _is.readString(2, false);
    this.sLC = _is.readString(3, false);
  }
}
