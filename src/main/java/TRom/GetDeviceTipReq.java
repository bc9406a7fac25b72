/*
 * Wraps a single DeviceBaseInfo as a JCE struct. writeTo puts it under tag 0 when non-null,
 * readFrom decodes tag 0 using a lazily built static template, and the display methods print it.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetDeviceTipReq extends JceStruct implements Cloneable
{

  public String className()
  {
    return "TRom.GetDeviceTipReq";
  }


  public String fullClassName()
  {
    return "TRom.GetDeviceTipReq";
  }

  public DeviceBaseInfo stBaseInfo = null;

  public DeviceBaseInfo getStBaseInfo() {
    return this.stBaseInfo;
  }

  public void setStBaseInfo(DeviceBaseInfo stBaseInfo) {
    this.stBaseInfo = stBaseInfo;
  }

  public GetDeviceTipReq()
  {
  }

  public GetDeviceTipReq(DeviceBaseInfo stBaseInfo)
  {
    this.stBaseInfo = stBaseInfo;
  }

  public boolean equals(Object o) {
    if (o == null)
      return false;
    GetDeviceTipReq t = (GetDeviceTipReq)o;
    return JceUtil.equals(this.stBaseInfo, t.stBaseInfo);
  }

  /**
   * Every instance hashes to 0, and a stack trace is printed on each call.
   */
  public int hashCode() {
    try {
      throw new Exception("Need define key first!");
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return 0;
  }

  /**
   * Returns null when the clone is refused and assertions are disabled.
   */
  public Object clone() {
    Object o = null;
    try {
      o = super.clone();
    }
    catch (CloneNotSupportedException ex) {
      assert (false);
    }
    return o;
  }

  public void writeTo(JceOutputStream _os) {
    if (this.stBaseInfo != null)
      _os.write(this.stBaseInfo, 0);
  }

  /**
   * Stays null until the first readFrom creates it. After that, every object reuses the same
   * instance as the decoding template.
   */
  static DeviceBaseInfo cache_stBaseInfo;

  public void readFrom(JceInputStream _is)
  {
    if (cache_stBaseInfo == null)
    {
      cache_stBaseInfo = new DeviceBaseInfo();
    }
    // Read as optional, so a missing tag 0 raises no required-field error.
    this.stBaseInfo = ((DeviceBaseInfo)_is.read(cache_stBaseInfo, 0, false));
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.stBaseInfo, "stBaseInfo");
  }

  public void displaySimple(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.displaySimple(this.stBaseInfo, false);
  }
}
