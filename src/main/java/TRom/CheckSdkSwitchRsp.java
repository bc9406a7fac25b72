/*
 * Writes both ints unconditionally as tags 0 and 1 and reads them back with their current values
 * as defaults, so a reply that lacks a tag keeps the field's prior value, which is 0 for a fresh
 * instance.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Answer to CheckSdkSwitchReq: iSwitch is 1 when the SDK is on, 0 when off.
 */
public final class CheckSdkSwitchRsp extends JceStruct
{
  public int iRet = 0;
  public int iSwitch = 0;

  public CheckSdkSwitchRsp()
  {
  }

  public CheckSdkSwitchRsp(int iRet, int iSwitch)
  {
    this.iRet = iRet;
    this.iSwitch = iSwitch;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.iRet, 0);
    _os.write(this.iSwitch, 1);
  }

  public void readFrom(JceInputStream _is)
  {
    this.iRet = _is.read(this.iRet, 0, false);
    this.iSwitch = _is.read(this.iSwitch, 1, false);
  }
}
