/*
 * Serialises an int id and three strings as JCE tags 0 to 3; id is always written and null strings
 * are skipped. readFrom needs no templates, since every field is a primitive or a string.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One tip the server shows for a watch.
 */
public final class DeviceTip extends JceStruct
{
  public int id = 0;
  public String sTitle = "";
  public String sContent = "";
  public String sPicUrl = "";

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.id, 0);
    if (this.sTitle != null) {
      _os.write(this.sTitle, 1);
    }
    if (this.sContent != null) {
      _os.write(this.sContent, 2);
    }
    if (this.sPicUrl != null) {
      _os.write(this.sPicUrl, 3);
    }
  }

  public void readFrom(JceInputStream _is)
  {
    // A missing id tag keeps the field's current value.
    this.id = _is.read(this.id, 0, false);
    this.sTitle = _is.readString(1, false);
    this.sContent = _is.readString(2, false);
    this.sPicUrl = _is.readString(3, false);
  }
}
