/*
 * Sends one DeviceBaseInfo as a JCE struct under tag 0. readFrom decodes it against a static
 * template built on first use, and the display methods render it for logs.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetLTOFileInfoReq extends JceStruct implements Cloneable
{

  public String className()
  {
    return "TRom.GetLTOFileInfoReq";
  }


  public String fullClassName()
  {
    return "TRom.GetLTOFileInfoReq";
  }

  public DeviceBaseInfo stBaseInfo = null;

  public DeviceBaseInfo getStBaseInfo() {
    return this.stBaseInfo;
  }

  public void setStBaseInfo(DeviceBaseInfo stBaseInfo) {
    this.stBaseInfo = stBaseInfo;
  }

  public GetLTOFileInfoReq()
  {
  }

  public GetLTOFileInfoReq(DeviceBaseInfo stBaseInfo)
  {
    this.stBaseInfo = stBaseInfo;
  }

  public boolean equals(Object o) {
    if (o == null)
      return false;
    GetLTOFileInfoReq t = (GetLTOFileInfoReq)o;
    return JceUtil.equals(this.stBaseInfo, t.stBaseInfo);
  }

  /**
   * Prints a stack trace and returns 0 for every instance.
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
    // When stBaseInfo is null nothing is written, and a reader then finds no tag 0.
    if (this.stBaseInfo != null)
      _os.write(this.stBaseInfo, 0);
  }

  /**
   * Null until readFrom first runs, then a single DeviceBaseInfo shared by all instances as the
   * type template for tag 0.
   */
  static DeviceBaseInfo cache_stBaseInfo;

  public void readFrom(JceInputStream _is)
  {
    if (cache_stBaseInfo == null)
    {
      cache_stBaseInfo = new DeviceBaseInfo();
    }
    // The required flag is false, so a stream that omits tag 0 raises no missing-field error here.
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
