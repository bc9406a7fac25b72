/*
 * Holds the account name, token, three int settings and sUnionId, set through setters and
 * serialised as JCE tags 0 to 5. Strings are written only when non-null, while the three ints are
 * always written, so a reader always sees tags 2 to 4.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The signed-in account. eRomAccountType 0 QQ (iTokenAppId, eRomTokenType), 1 WeChat (sUnionId).
 */
public final class RomAccountInfo extends JceStruct
{
    public String sAccount = "";
    public String sAccountToken = "";
    public int eRomAccountType = 0;
    public int eRomTokenType = 0;
    public int iTokenAppId = 0;
    public String sUnionId = "";
    public String getSAccount()
    {
        return sAccount;
    }
    public void setSAccount(String sAccount)
    {
        this.sAccount = sAccount;
    }
    public void setSAccountToken(String sAccountToken)
    {
        this.sAccountToken = sAccountToken;
    }
    public void setERomAccountType(int eRomAccountType)
    {
        this.eRomAccountType = eRomAccountType;
    }
    public void setERomTokenType(int eRomTokenType)
    {
        this.eRomTokenType = eRomTokenType;
    }
    public void setITokenAppId(int iTokenAppId)
    {
        this.iTokenAppId = iTokenAppId;
    }
    public void setSUnionId(String sUnionId)
    {
        this.sUnionId = sUnionId;
    }
    public void writeTo(JceOutputStream _os)
    {
        if (null != sAccount) {
            _os.write(sAccount, 0);
        }
        if (null != sAccountToken) {
            _os.write(sAccountToken, 1);
        }
        // These three ints are written even when they are 0, so their default values are sent
        // explicitly.
        _os.write(eRomAccountType, 2);
        _os.write(eRomTokenType, 3);
        _os.write(iTokenAppId, 4);
        if (null != sUnionId) {
            _os.write(sUnionId, 5);
        }
    }
    public void readFrom(JceInputStream _is)
    {
        // Reads follow the ascending tag order in which writeTo emits them. An absent string tag
        // is tolerated because every read is optional, and absent int tags keep the current
        // values.
        this.sAccount = _is.readString(0, false);
        this.sAccountToken = _is.readString(1, false);
        this.eRomAccountType = _is.read(eRomAccountType, 2, false);
        this.eRomTokenType = _is.read(eRomTokenType, 3, false);
        this.iTokenAppId = _is.read(iTokenAppId, 4, false);
        this.sUnionId = _is.readString(5, false);
    }
}
