/*
 * Pairs a result code with an optional FileBaseInfo and converts them to and from JCE form under
 * tags 0 and 1. readFrom lazily creates a shared FileBaseInfo template for the nested struct, and
 * display and displaySimple print both fields.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetLTOFileInfoRsp extends JceStruct implements Cloneable
{

  public String className()
  {
    return "TRom.GetLTOFileInfoRsp";
  }


  public String fullClassName()
  {
    return "TRom.GetLTOFileInfoRsp";
  }

  public int iRet = 0;
  public FileBaseInfo stFileBaseInfo = null;

  public int getIRet()
  {
    return this.iRet;
  }

  public void setIRet(int iRet)
  {
    this.iRet = iRet;
  }

  public FileBaseInfo getStFileBaseInfo()
  {
    return this.stFileBaseInfo;
  }

  public void setStFileBaseInfo(FileBaseInfo stFileBaseInfo)
  {
    this.stFileBaseInfo = stFileBaseInfo;
  }

  public GetLTOFileInfoRsp()
  {
  }

  public GetLTOFileInfoRsp(int iRet, FileBaseInfo stFileBaseInfo)
  {
    this.iRet = iRet;
    this.stFileBaseInfo = stFileBaseInfo;
  }

  public boolean equals(Object o)
  {
    if (o == null)
      return false;
    GetLTOFileInfoRsp t = (GetLTOFileInfoRsp)o;
    return (JceUtil.equals(this.iRet, t.iRet)) && (JceUtil.equals(this.stFileBaseInfo, t.stFileBaseInfo));
  }

  /**
   * Every call prints a stack trace and returns 0.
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
   * If the clone is refused and assertions are off, the method returns null.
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
      assert (false);
    }
    return o;
  }

  public void writeTo(JceOutputStream _os)
  {
    // The result code is always encoded; the file info is encoded only when non-null.
    _os.write(this.iRet, 0);
    if (this.stFileBaseInfo != null)
      _os.write(this.stFileBaseInfo, 1);
  }

  static FileBaseInfo cache_stFileBaseInfo;

  public void readFrom(JceInputStream _is)
  {
    // iRet itself is passed as the default, so an absent tag 0 leaves it unchanged; on a fresh
    // object that value is 0.
    this.iRet = _is.read(this.iRet, 0, false);
    // Built on the first decode and then reused by every instance of the class.
    if (cache_stFileBaseInfo == null)
    {
      cache_stFileBaseInfo = new FileBaseInfo();
    }
    this.stFileBaseInfo = ((FileBaseInfo)_is.read(cache_stFileBaseInfo, 1, false));
  }

  public void display(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.iRet, "iRet");
    _ds.display(this.stFileBaseInfo, "stFileBaseInfo");
  }

  public void displaySimple(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    // The flag is true for iRet and false for the last field.
    _ds.displaySimple(this.iRet, true);
    _ds.displaySimple(this.stFileBaseInfo, false);
  }
}
