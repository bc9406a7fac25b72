/*
 * Holds two strings, a QR code and a device type, and converts them to and from JCE form under
 * tags 0 and 1. Because both fields are strings, readFrom needs no static template object.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetDeviceQCodeRsp extends JceStruct implements Cloneable
{

  public String className()
  {
    return "TRom.GetDeviceQCodeRsp";
  }


  public String fullClassName()
  {
    return "TRom.GetDeviceQCodeRsp";
  }

  /**
   * Both fields start as empty strings, so a fresh object writes both tags. writeTo skips a tag
   * only when the field was explicitly set to null through a setter or the constructor.
   */
  public String sQRcode = "";
  public String sDeviceType = "";

  public String getSQRcode()
  {
    return this.sQRcode;
  }

  public void setSQRcode(String sQRcode)
  {
    this.sQRcode = sQRcode;
  }

  public String getSDeviceType()
  {
    return this.sDeviceType;
  }

  public void setSDeviceType(String sDeviceType)
  {
    this.sDeviceType = sDeviceType;
  }

  public GetDeviceQCodeRsp()
  {
  }

  public GetDeviceQCodeRsp(String sQRcode, String sDeviceType)
  {
    this.sQRcode = sQRcode;
    this.sDeviceType = sDeviceType;
  }

  public boolean equals(Object o)
  {
    if (o == null)
      return false;
    GetDeviceQCodeRsp t = (GetDeviceQCodeRsp)o;
    return (JceUtil.equals(this.sQRcode, t.sQRcode)) && (JceUtil.equals(this.sDeviceType, t.sDeviceType));
  }

  /**
   * Returns 0 on every call after printing a stack trace.
   */
  public int hashCode()
  {
    try
    {
      throw new Exception("Need define key first!");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return 0;
  }

  public Object clone()
  {
    Object o = null;
    try
    {
      o = super.clone();
    }
    catch (CloneNotSupportedException ex)
    {
      assert (false);
    }
    return o;
  }

  public void writeTo(JceOutputStream _os)
  {
    if (this.sQRcode != null)
      _os.write(this.sQRcode, 0);
    if (this.sDeviceType != null)
      _os.write(this.sDeviceType, 1);
  }

  /**
   * The assignments are unconditional, so each field is overwritten with whatever readString
   * returns, even when a tag is absent.
   */
  public void readFrom(JceInputStream _is)
  {
    this.sQRcode = _is.readString(0, false);

    this.sDeviceType = _is.readString(1, false);
  }

  public void display(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.sQRcode, "sQRcode");
    _ds.display(this.sDeviceType, "sDeviceType");
  }

  public void displaySimple(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    // The flag is true for sQRcode and false only for the last field, sDeviceType.
    _ds.displaySimple(this.sQRcode, true);
    _ds.displaySimple(this.sDeviceType, false);
  }
}
