/*
 * A single status int, always written as JCE tag 0 and read back with the current value as the
 * default when the tag is absent.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Answer to ReportUserActionReq.
 */
public final class ReportUserActionRsp extends JceStruct
{
  public int iRet = 0;

  public ReportUserActionRsp()
  {
  }

  public ReportUserActionRsp(int iRet)
  {
    this.iRet = iRet;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.iRet, 0);
  }

  public void readFrom(JceInputStream _is)
  {
    this.iRet = _is.read(this.iRet, 0, false);
  }
}
