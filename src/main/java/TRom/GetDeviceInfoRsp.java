/*
 * Carries a result code and an optional nested DeviceInfo. writeTo encodes them under JCE tags 0
 * and 1, readFrom decodes the same tags, and display and displaySimple render both fields as text.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetDeviceInfoRsp extends JceStruct implements Cloneable
{

  public String className()
  {
    return "TRom.GetDeviceInfoRsp";
  }


  public String fullClassName()
  {
    return "TRom.GetDeviceInfoRsp";
  }

  public int iRet = 0;
  public DeviceInfo stDeviceInfo = null;

  public int getIRet()
  {
    return this.iRet;
  }

  public void setIRet(int iRet)
  {
    this.iRet = iRet;
  }

  public DeviceInfo getStDeviceInfo()
  {
    return this.stDeviceInfo;
  }

  public void setStDeviceInfo(DeviceInfo stDeviceInfo)
  {
    this.stDeviceInfo = stDeviceInfo;
  }

  public GetDeviceInfoRsp()
  {
  }

  public GetDeviceInfoRsp(int iRet, DeviceInfo stDeviceInfo)
  {
    this.iRet = iRet;
    this.stDeviceInfo = stDeviceInfo;
  }

  public boolean equals(Object o)
  {
    if (o == null)
      return false;
    GetDeviceInfoRsp t = (GetDeviceInfoRsp)o;
    return (JceUtil.equals(this.iRet, t.iRet)) && (JceUtil.equals(this.stDeviceInfo, t.stDeviceInfo));
  }

  /**
   * Returns 0 on every call after printing a stack trace, so all instances hash alike.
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
    // iRet is always written. stDeviceInfo is written only when non-null, so a null value reaches
    // the reader as a missing tag 1.
    _os.write(this.iRet, 0);
    if (this.stDeviceInfo != null)
      _os.write(this.stDeviceInfo, 1);
  }

  /**
   * Created lazily on the first readFrom, then shared by every instance as the template for
   * decoding tag 1.
   */
  static DeviceInfo cache_stDeviceInfo;

  public void readFrom(JceInputStream _is)
  {
    // Passing the current iRet as the default leaves it unchanged when tag 0 is absent; on a new
    // object that value is 0.
    this.iRet = _is.read(this.iRet, 0, false);
    if (cache_stDeviceInfo == null)
    {
      cache_stDeviceInfo = new DeviceInfo();
    }
    this.stDeviceInfo = ((DeviceInfo)_is.read(cache_stDeviceInfo, 1, false));
  }

  public void display(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.iRet, "iRet");
    _ds.display(this.stDeviceInfo, "stDeviceInfo");
  }

  public void displaySimple(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.displaySimple(this.iRet, true);
    _ds.displaySimple(this.stDeviceInfo, false);
  }
}
