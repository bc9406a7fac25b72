/*
 * Holds a status int as tag 0, always written, and a list of WatchAppBaseInfo as tag 1, omitted
 * when null, with constructors for building it directly.
 */
package TRom;

import java.util.ArrayList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The apps related to the asked package.
 */
public final class GetPkgRelateInfoRsp extends JceStruct
{
  public int iRet = 0;
  public ArrayList<WatchAppBaseInfo> vAppList = null;

  public GetPkgRelateInfoRsp()
  {
  }

  public GetPkgRelateInfoRsp(int iRet, ArrayList<WatchAppBaseInfo> vAppList)
  {
    this.iRet = iRet;
    this.vAppList = vAppList;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.iRet, 0);
    if (this.vAppList != null) {
      _os.write(this.vAppList, 1);
    }
  }

  static ArrayList<WatchAppBaseInfo> cache_vAppList;

  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream _is)
  {
    // A reply without tag 0 leaves iRet at its current value.
    this.iRet = _is.read(this.iRet, 0, false);
    if (cache_vAppList == null) {
      cache_vAppList = new ArrayList<WatchAppBaseInfo>();
      // One WatchAppBaseInfo in the shared prototype list tells the decoder each element's struct
      // type.
      cache_vAppList.add(new WatchAppBaseInfo());
    }
    this.vAppList = (ArrayList<WatchAppBaseInfo>) _is.read(cache_vAppList, 1, false);
  }
}
