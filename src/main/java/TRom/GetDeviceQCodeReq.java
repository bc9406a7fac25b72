/*
 * Wraps one nested RomBaseInfo as a JCE struct, which is written and read under tag 0 and printed
 * by the display methods.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetDeviceQCodeReq extends JceStruct implements Cloneable
{

  public String className()
  {
    return "TRom.GetDeviceQCodeReq";
  }


  public String fullClassName()
  {
    return "TRom.GetDeviceQCodeReq";
  }

  public RomBaseInfo stRomBaseInfo = null;

  public RomBaseInfo getStRomBaseInfo() {
    return this.stRomBaseInfo;
  }

  public void setStRomBaseInfo(RomBaseInfo stRomBaseInfo) {
    this.stRomBaseInfo = stRomBaseInfo;
  }

  public GetDeviceQCodeReq()
  {
  }

  public GetDeviceQCodeReq(RomBaseInfo stRomBaseInfo)
  {
    this.stRomBaseInfo = stRomBaseInfo;
  }

  public boolean equals(Object o) {
    if (o == null)
      return false;
    GetDeviceQCodeReq t = (GetDeviceQCodeReq)o;
    return JceUtil.equals(this.stRomBaseInfo, t.stRomBaseInfo);
  }

  /**
   * Yields 0 for every instance after printing a stack trace.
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
   * If cloning is refused and assertions are off, null is returned.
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
    // A null stRomBaseInfo writes nothing, so the struct body is empty.
    if (this.stRomBaseInfo != null)
      _os.write(this.stRomBaseInfo, 0);
  }

  /**
   * Built once when the class loads and shared across instances. readFrom hands it to the reader
   * as the template for the tag-0 struct.
   */
  static RomBaseInfo cache_stRomBaseInfo = new RomBaseInfo();

  public void readFrom(JceInputStream _is)
  {
    // Tag 0 is read as optional, so a stream that omits it raises no missing-field error here.
    this.stRomBaseInfo = ((RomBaseInfo)_is.read(cache_stRomBaseInfo, 0, false));
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.stRomBaseInfo, "stRomBaseInfo");
  }

  public void displaySimple(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.displaySimple(this.stRomBaseInfo, false);
  }
}
