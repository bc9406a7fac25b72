/*
 * An int account type and two strings, written as JCE tags 0 to 2 with null strings skipped, and
 * read back in the same order. The int keeps its current value when tag 0 is absent.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The signed-in user of a market request.
 */
public final class UserAuthInfo extends JceStruct
{
  public int iAccountType = 0;
  public String sAccountId = "";
  public String sToken = "";

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.iAccountType, 0);
    if (this.sAccountId != null) {
      _os.write(this.sAccountId, 1);
    }
    if (this.sToken != null) {
      _os.write(this.sToken, 2);
    }
  }

  public void readFrom(JceInputStream _is)
  {
    this.iAccountType = _is.read(this.iAccountType, 0, false);
    this.sAccountId = _is.readString(1, false);
    this.sToken = _is.readString(2, false);
  }
}
