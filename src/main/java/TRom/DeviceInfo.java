package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * What the server knows of a watch model: brand, machine type, face type and the URL of its face image.
 */
public final class DeviceInfo extends JceStruct
{
  public String sBrandName = "";
  public String sMchineType = "";
  public int iDeviceFaceType = 0;
  public String sFaceIConUrl = "";

  public void writeTo(JceOutputStream _os)
  {
    if (this.sBrandName != null) {
      _os.write(this.sBrandName, 0);
    }
    if (this.sMchineType != null) {
      _os.write(this.sMchineType, 1);
    }
    _os.write(this.iDeviceFaceType, 2);
    if (this.sFaceIConUrl != null) {
      _os.write(this.sFaceIConUrl, 3);
    }
  }

  public void readFrom(JceInputStream _is)
  {
    this.sBrandName = _is.readString(0, false);
    this.sMchineType = _is.readString(1, false);
    this.iDeviceFaceType = _is.read(this.iDeviceFaceType, 2, false);
    this.sFaceIConUrl = _is.readString(3, false);
  }
}
