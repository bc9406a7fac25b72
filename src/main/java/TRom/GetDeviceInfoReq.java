/*
 * Holds a four-field device-info request and converts it to and from JCE binary form. writeTo
 * emits the fields under tags 0 to 3, readFrom reads the same tags back, and the display methods
 * print the fields as text. The static cache_stBaseInfo instance is shared by every object of the
 * class and is the type template the reader uses to decode the nested struct at tag 0.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetDeviceInfoReq extends JceStruct implements Cloneable
{

  public String className()
  {
    return "TRom.GetDeviceInfoReq";
  }


  public String fullClassName()
  {
    return "TRom.GetDeviceInfoReq";
  }

  public DeviceBaseInfo stBaseInfo = null;
  public String sBrandName = "";
  public String sMchineType = "";
  public int iDeviceFaceType = 0;

  public DeviceBaseInfo getStBaseInfo()
  {
    return stBaseInfo;
  }

  public void setStBaseInfo(DeviceBaseInfo stBaseInfo)
  {
    this.stBaseInfo = stBaseInfo;
  }

  public String getSBrandName()
  {
    return sBrandName;
  }

  public void setSBrandName(String sBrandName)
  {
    this.sBrandName = sBrandName;
  }

  public String getSMchineType()
  {
    return sMchineType;
  }

  public void setSMchineType(String sMchineType)
  {
    this.sMchineType = sMchineType;
  }

  public int getIDeviceFaceType()
  {
    return iDeviceFaceType;
  }

  public void setIDeviceFaceType(int iDeviceFaceType)
  {
    this.iDeviceFaceType = iDeviceFaceType;
  }

  public GetDeviceInfoReq()
  {
  }

  public GetDeviceInfoReq(DeviceBaseInfo stBaseInfo, String sBrandName, String sMchineType, int iDeviceFaceType)
  {
    this.stBaseInfo = stBaseInfo;
    this.sBrandName = sBrandName;
    this.sMchineType = sMchineType;
    this.iDeviceFaceType = iDeviceFaceType;
  }

  /**
   * Compares the fields one by one through JceUtil.equals. The argument is cast directly, so it is
   * expected to be a GetDeviceInfoReq.
   */
  public boolean equals(Object o)
  {
    if (o == null)
      return false;
    GetDeviceInfoReq t = (GetDeviceInfoReq) o;
    return (JceUtil.equals(this.stBaseInfo, t.stBaseInfo))
      && (JceUtil.equals(this.sBrandName, t.sBrandName))
      && (JceUtil.equals(this.sMchineType, t.sMchineType))
      && (JceUtil.equals(this.iDeviceFaceType, t.iDeviceFaceType));
  }

  /**
   * Prints a stack trace on each call and returns 0, so every instance has the same hash code;
   * this still agrees with equals.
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

  /**
   * If cloning is refused and assertions are disabled, o stays null and null is returned.
   */
  public Object clone()
  {
    Object o = null;
    try
    {
      o = super.clone();
    }
    catch (CloneNotSupportedException ex)
    {
      assert false;
    }
    return o;
  }

  public void writeTo(JceOutputStream _os)
  {
    // Null reference fields are left out of the stream, but the int at tag 3 is always written.
    // Tag numbers here must match the ones used in readFrom.
    if (this.stBaseInfo != null) {
      _os.write(this.stBaseInfo, 0);
    }
    if (this.sBrandName != null) {
      _os.write(this.sBrandName, 1);
    }
    if (this.sMchineType != null) {
      _os.write(this.sMchineType, 2);
    }
    _os.write(this.iDeviceFaceType, 3);
  }

  static DeviceBaseInfo cache_stBaseInfo = new DeviceBaseInfo();

  public void readFrom(JceInputStream _is)
  {
    // Every tag is read with the required flag false, so a stream that lacks a tag raises no
    // missing-field error here.
    this.stBaseInfo = ((DeviceBaseInfo)_is.read(cache_stBaseInfo, 0, false));

    this.sBrandName = _is.readString(1, false);

    this.sMchineType = _is.readString(2, false);

    // The current value is passed as the default, so if tag 3 is absent iDeviceFaceType keeps what
    // it held, which is 0 on a fresh object.
    this.iDeviceFaceType = _is.read(this.iDeviceFaceType, 3, false);
  }

  public void display(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.stBaseInfo, "stBaseInfo");
    _ds.display(this.sBrandName, "sBrandName");
    _ds.display(this.sMchineType, "sMchineType");
    _ds.display(this.iDeviceFaceType, "iDeviceFaceType");
  }

  public void displaySimple(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    // The flag is true for every field except the last one, iDeviceFaceType.
    _ds.displaySimple(this.stBaseInfo, true);
    _ds.displaySimple(this.sBrandName, true);
    _ds.displaySimple(this.sMchineType, true);
    _ds.displaySimple(this.iDeviceFaceType, false);
  }
}
