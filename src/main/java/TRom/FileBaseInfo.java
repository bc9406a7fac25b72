/*
 * Holds four file attributes, a name, an MD5 string, a URL string and a long size, encoded in the
 * JCE tagged format under tags 0 to 3. writeTo and readFrom use the same tag for each field in the
 * same order, so changing one tag means changing both. The remaining methods give field-by-field
 * comparison, shallow copying and text rendering.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class FileBaseInfo extends JceStruct implements Cloneable
{
    public String className()
    {
        return "TRom.FileBaseInfo";
    }
    public String fullClassName()
    {
        return "TRom.FileBaseInfo";
    }
    public String sFileName = "";
    public String sMd5 = "";
    public String sFileUrl = "";
    public long iFileSize = 0L;
    public String getSFileName()
    {
        return sFileName;
    }
    public void setSFileName(String sFileName)
    {
        this.sFileName = sFileName;
    }
    public String getSMd5()
    {
        return sMd5;
    }
    public void setSMd5(String sMd5)
    {
        this.sMd5 = sMd5;
    }
    public String getSFileUrl()
    {
        return sFileUrl;
    }
    public void setSFileUrl(String sFileUrl)
    {
        this.sFileUrl = sFileUrl;
    }
    public long getIFileSize()
    {
        return iFileSize;
    }
    public void setIFileSize(long iFileSize)
    {
        this.iFileSize = iFileSize;
    }
    public FileBaseInfo()
    {
    }
    public FileBaseInfo(String sFileName,String sMd5,String sFileUrl,long iFileSize)
    {
        this.sFileName = sFileName;
        this.sMd5 = sMd5;
        this.sFileUrl = sFileUrl;
        this.iFileSize = iFileSize;
    }
    public boolean equals(Object o)
    {
        if (o == null)
            return false;
        // The cast is unchecked, so a non-FileBaseInfo argument throws ClassCastException.
        // Equality needs all four fields to match.
        FileBaseInfo t = (FileBaseInfo) o;
        if (
                JceUtil.equals(sFileName, t.sFileName)
                        && JceUtil.equals(sMd5, t.sMd5)
                        && JceUtil.equals(sFileUrl, t.sFileUrl)
                        && JceUtil.equals(iFileSize, t.iFileSize)
                        ) {
            return true;
        }
        return false;
    }
    public int hashCode()
    {
        // Each call prints a stack trace and returns the constant 0, so every instance hashes
        // alike.
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false;
        }
        return o;
    }
    public void writeTo(JceOutputStream os)
    {
        // Null strings are left out of the output. iFileSize is a primitive long and is always
        // written, so a size of 0 still appears under tag 3.
        if (null != sFileName) {
            os.write(sFileName, 0);
        }
        if (null != sMd5) {
            os.write(sMd5, 1);
        }
        if (null != sFileUrl) {
            os.write(sFileUrl, 2);
        }
        os.write(iFileSize, 3);
    }
    public void readFrom(JceInputStream is)
    {
        // Each read passes false for the required flag, so a missing tag does not raise an error.
        // For the size, the current field value is handed to the read, which keeps it when tag 3
        // is absent.
        this.sFileName = is.readString(0, false);
        this.sMd5 = is.readString(1, false);
        this.sFileUrl = is.readString(2, false);
        this.iFileSize = is.read(iFileSize, 3, false);
    }
    public void display(StringBuilder os, int level)
    {
        JceDisplayer ds = new JceDisplayer(os, level);
        ds.display(sFileName, "sFileName");
        ds.display(sMd5, "sMd5");
        ds.display(sFileUrl, "sFileUrl");
        ds.display(iFileSize, "iFileSize");
    }
    public void displaySimple(StringBuilder os, int level)
    {
        JceDisplayer ds = new JceDisplayer(os, level);
        // Every field but the last passes true, so delimiters fall between values and not after
        // the size.
        ds.displaySimple(sFileName, true);
        ds.displaySimple(sMd5, true);
        ds.displaySimple(sFileUrl, true);
        ds.displaySimple(iFileSize, false);
    }
}
