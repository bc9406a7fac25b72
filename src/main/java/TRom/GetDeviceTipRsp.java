/*
 * Carries a list of DeviceTip entries as a JCE struct, with the list at tag 0. readFrom builds a
 * one-element template list on first use so the reader can decode the entries, and the display
 * methods print the list.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetDeviceTipRsp extends JceStruct implements Cloneable
{

  public String className()
  {
    return "TRom.GetDeviceTipRsp";
  }


  public String fullClassName()
  {
    return "TRom.GetDeviceTipRsp";
  }

  public ArrayList<DeviceTip> vList = null;

  public ArrayList<DeviceTip> getVList() {
    return this.vList;
  }

  public void setVList(ArrayList<DeviceTip> vList) {
    this.vList = vList;
  }

  public GetDeviceTipRsp()
  {
  }

  public GetDeviceTipRsp(ArrayList<DeviceTip> vList)
  {
    this.vList = vList;
  }

  public boolean equals(Object o) {
    if (o == null)
      return false;
    GetDeviceTipRsp t = (GetDeviceTipRsp)o;
    return JceUtil.equals(this.vList, t.vList);
  }

  /**
   * Always returns 0 after printing a stack trace.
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
    // A null list is skipped, but an empty list is still written.
    if (this.vList != null)
      _os.write(this.vList, 0);
  }

  /**
   * Static and shared by all instances; it is filled on the first readFrom call.
   */
  static ArrayList<DeviceTip> cache_vList;

  public void readFrom(JceInputStream _is)
  {
    if (cache_vList == null)
    {
      // the prototype element tells the reader which type the list holds
      cache_vList = new ArrayList<>();
      DeviceTip prototypeTip = new DeviceTip();
      cache_vList.add(prototypeTip);
    }
    // The result comes back as a raw ArrayList and is cast, unchecked, to the field's DeviceTip
    // list type.
    this.vList = ((ArrayList)_is.read(cache_vList, 0, false));
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.vList, "vList");
  }

  public void displaySimple(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.displaySimple(this.vList, false);
  }
}
