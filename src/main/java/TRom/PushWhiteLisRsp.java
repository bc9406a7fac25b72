/*
 * Carries a status, iVersion and a list of PkgInfo as JCE tags 0 to 2. Both ints are always
 * written; the list is written only when non-null.
 */
package TRom;

import java.util.ArrayList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The push white list and its version.
 */
public final class PushWhiteLisRsp extends JceStruct
{
  public int iRet = 0;
  public int iVersion = 0;
  public ArrayList<PkgInfo> vList = null;

  public PushWhiteLisRsp()
  {
  }

  public PushWhiteLisRsp(int iRet, int iVersion, ArrayList<PkgInfo> vList)
  {
    this.iRet = iRet;
    this.iVersion = iVersion;
    this.vList = vList;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.iRet, 0);
    _os.write(this.iVersion, 1);
    if (this.vList != null) {
      _os.write(this.vList, 2);
    }
  }

  static ArrayList<PkgInfo> cache_vList;

  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream _is)
  {
    this.iRet = _is.read(this.iRet, 0, false);
    // Each int read takes its current value as the default, so an absent tag keeps that value.
    this.iVersion = _is.read(this.iVersion, 1, false);
    if (cache_vList == null) {
      cache_vList = new ArrayList<PkgInfo>();
      // The sample PkgInfo tells the decoder the element struct type.
      cache_vList.add(new PkgInfo());
    }
    this.vList = (ArrayList<PkgInfo>) _is.read(cache_vList, 2, false);
  }
}
