/*
 * Carries a status, eRspType and raw bytes as JCE tags 0 to 2; the bytes are kept as they are and
 * are not parsed here.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * vData holds the encoded list struct (WatchAppListInfo or WatchDialListInfo) named by eRspType.
 */
public final class GetPkgInfoBatchRsp extends JceStruct
{
  public int iRet = 0;
  public int eRspType = 0;
  public byte[] vData = null;

  public GetPkgInfoBatchRsp()
  {
  }

  public GetPkgInfoBatchRsp(int iRet, int eRspType, byte[] vData)
  {
    this.iRet = iRet;
    this.eRspType = eRspType;
    this.vData = vData;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.iRet, 0);
    _os.write(this.eRspType, 1);
    if (this.vData != null) {
      _os.write(this.vData, 2);
    }
  }

  static byte[] cache_vData;

  public void readFrom(JceInputStream _is)
  {
    this.iRet = _is.read(this.iRet, 0, false);
    this.eRspType = _is.read(this.eRspType, 1, false);
    if (cache_vData == null) {
      // Because the template is a byte[], the byte-array read overload is chosen, and no cast is
      // needed, unlike the list fields in the other structs.
      cache_vData = new byte[] { 0 };
    }
    this.vData = _is.read(cache_vData, 2, false);
  }
}
