/*
 * Holds a status int and a list of ItemInfo as JCE tags 0 and 1, omitting the list when it is
 * null.
 */
package TRom;

import java.util.ArrayList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The "more" entries.
 */
public final class GetMoreInfoRsp extends JceStruct
{
  public int iRet = 0;
  public ArrayList<ItemInfo> vItemList = null;

  public GetMoreInfoRsp()
  {
  }

  public GetMoreInfoRsp(int iRet, ArrayList<ItemInfo> vItemList)
  {
    this.iRet = iRet;
    this.vItemList = vItemList;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.iRet, 0);
    if (this.vItemList != null) {
      _os.write(this.vItemList, 1);
    }
  }

  static ArrayList<ItemInfo> cache_vItemList;

  @SuppressWarnings("unchecked")
  public void readFrom(JceInputStream _is)
  {
    this.iRet = _is.read(this.iRet, 0, false);
    if (cache_vItemList == null) {
      // The single ItemInfo, built once, tells the reader each element's struct type; the list is
      // cast back because the generic read returns Object.
      cache_vItemList = new ArrayList<ItemInfo>();
      cache_vItemList.add(new ItemInfo());
    }
    this.vItemList = (ArrayList<ItemInfo>) _is.read(cache_vItemList, 1, false);
  }
}
