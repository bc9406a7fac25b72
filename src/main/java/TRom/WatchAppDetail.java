/*
 * Holds one detail record and converts it to and from the JCE tagged binary format. The record has
 * a nested WatchAppBaseInfo, two string lists, four strings, a double score and two ints. writeTo
 * emits each field under a fixed tag from 0 to 8, and readFrom reads the same tags back in the
 * same order, so the two methods must stay in step. readFrom relies on class-wide prototype
 * objects, created on first use, that tell the stream what type to build for the nested struct and
 * for each list.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class WatchAppDetail extends JceStruct implements Cloneable
{
    public String className()
    {
        return "TRom.WatchAppDetail";
    }

    public String fullClassName()
    {
        return "TRom.WatchAppDetail";
    }

    /**
     * Tag 0 on the wire; writeTo leaves it out while it is null.
     */
    public WatchAppBaseInfo stAppBase = null;
    public ArrayList<String> vPicUrls = null;
    public ArrayList<String> vTags = null;
    public String sDesc = "";
    public double iScore = (double)0;
    public String sAuthor = "";
    public int iDownloadNum = 0;
    public String sVerName = "";
    public int iUpdateTime = 0;


    public WatchAppBaseInfo getStAppBase() {
        return stAppBase;
    }

    public void setStAppBase(WatchAppBaseInfo stAppBase) {
        this.stAppBase = stAppBase;
    }

    public ArrayList<String> getVPicUrls() {
        return vPicUrls;
    }

    public void setVPicUrls(ArrayList<String> vPicUrls) {
        this.vPicUrls = vPicUrls;
    }

    public ArrayList<String> getVTags() {
        return vTags;
    }

    public void setVTags(ArrayList<String> vTags) {
        this.vTags = vTags;
    }

    public String getSDesc() {
        return sDesc;
    }

    public void setSDesc(String sDesc) {
        this.sDesc = sDesc;
    }

    public double getIScore() {
        return iScore;
    }

    public void setIScore(double iScore) {
        this.iScore = iScore;
    }

    public String getSAuthor() {
        return sAuthor;
    }

    public void setSAuthor(String sAuthor) {
        this.sAuthor = sAuthor;
    }

    public int getIDownloadNum() {
        return iDownloadNum;
    }

    public void setIDownloadNum(int iDownloadNum) {
        this.iDownloadNum = iDownloadNum;
    }

    public String getSVerName() {
        return sVerName;
    }

    public void setSVerName(String sVerName) {
        this.sVerName = sVerName;
    }

    public int getIUpdateTime() {
        return iUpdateTime;
    }

    public void setIUpdateTime(int iUpdateTime) {
        this.iUpdateTime = iUpdateTime;
    }

    public WatchAppDetail()
    {
    }

    public WatchAppDetail(WatchAppBaseInfo stAppBase, ArrayList<String> vPicUrls, ArrayList<String> vTags, String sDesc, double iScore, String sAuthor, int iDownloadNum, String sVerName, int iUpdateTime)
    {
        this.stAppBase = stAppBase;
        this.vPicUrls = vPicUrls;
        this.vTags = vTags;
        this.sDesc = sDesc;
        this.iScore = iScore;
        this.sAuthor = sAuthor;
        this.iDownloadNum = iDownloadNum;
        this.sVerName = sVerName;
        this.iUpdateTime = iUpdateTime;
    }

    /**
     * Compares field by field through JceUtil.equals, including the nested struct and both lists.
     * A null argument gives false, and any other argument is cast to this class before comparing.
     */
    public boolean equals(Object o)
    {
        if (o == null)
            return false;
        WatchAppDetail t = (WatchAppDetail) o;
        return (JceUtil.equals(this.stAppBase, t.stAppBase))
                && (JceUtil.equals(this.vPicUrls, t.vPicUrls))
                && (JceUtil.equals(this.vTags, t.vTags))
                && (JceUtil.equals(this.sDesc, t.sDesc))
                && (JceUtil.equals(this.iScore, t.iScore))
                && (JceUtil.equals(this.sAuthor, t.sAuthor))
                && (JceUtil.equals(this.iDownloadNum, t.iDownloadNum))
                && (JceUtil.equals(this.sVerName, t.sVerName))
                && (JceUtil.equals(this.iUpdateTime, t.iUpdateTime));
    }

    /**
     * Every call creates, catches and prints its own exception, writing a stack trace to standard
     * error, then returns 0, so all instances share one hash code.
     */
    public int hashCode()
    {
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

    /**
     * Shallow copy through Object.clone: the copy shares the same stAppBase object and list
     * instances with the original, so changing a list through one is seen by the other. The catch
     * branch cannot run while the class implements Cloneable.
     */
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

    /**
     * Null references are skipped, so a reader sees their tags as absent, while the three
     * primitives are written every time. The tag numbers here must match readFrom, or a value
     * written under one tag is read into a different field.
     */
    public void writeTo(JceOutputStream _os)
    {
        if (this.stAppBase != null) {
            _os.write(this.stAppBase, 0);
        }
        if (this.vPicUrls != null) {
            _os.write(this.vPicUrls, 1);
        }
        if (this.vTags != null) {
            _os.write(this.vTags, 2);
        }
        if (this.sDesc != null) {
            _os.write(this.sDesc, 3);
        }
        _os.write(this.iScore, 4);
        if (this.sAuthor != null) {
            _os.write(this.sAuthor, 5);
        }
        _os.write(this.iDownloadNum, 6);
        if (this.sVerName != null) {
            _os.write(this.sVerName, 7);
        }
        _os.write(this.iUpdateTime, 8);
    }

    /**
     * Static and shared by every instance; each is built lazily on the first readFrom call and
     * then reused as the type prototype passed to _is.read.
     */
    static WatchAppBaseInfo cache_stAppBase;
    static ArrayList<String> cache_vPicUrls;
    static ArrayList<String> cache_vTags;
    public void readFrom(JceInputStream _is)
    {
        if (cache_stAppBase == null)
        {
            cache_stAppBase = new WatchAppBaseInfo();
        }
        // The trailing false marks the tag as not required, and all nine reads in this method pass
        // it.
        this.stAppBase = ((WatchAppBaseInfo)_is.read(cache_stAppBase, 0, false));

        // The prototype element tells the reader which element type to decode
        if (cache_vPicUrls == null)
        {
            cache_vPicUrls = new ArrayList();
            String picUrlPrototype = "";
            cache_vPicUrls.add(picUrlPrototype);
        }
        this.vPicUrls = ((ArrayList)_is.read(cache_vPicUrls, 1, false));

        if (cache_vTags == null)
        {
            cache_vTags = new ArrayList();
            String tagPrototype = "";
            cache_vTags.add(tagPrototype);
        }
        this.vTags = ((ArrayList)_is.read(cache_vTags, 2, false));

        // Unlike the numeric reads, readString takes no fallback value, only the tag and the
        // required flag.
        this.sDesc = _is.readString(3, false);

        // The current field value is passed in as the value to keep when tag 4 is missing, so a
        // freshly constructed object would keep 0.
        this.iScore = _is.read(this.iScore, 4, false);

        this.sAuthor = _is.readString(5, false);

        this.iDownloadNum = _is.read(this.iDownloadNum, 6, false);

        this.sVerName = _is.readString(7, false);

        this.iUpdateTime = _is.read(this.iUpdateTime, 8, false);
    }

    /**
     * Appends each field with its name through JceDisplayer at indentation level _level, in the
     * same order as the tags.
     */
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.stAppBase, "stAppBase");
        _ds.display(this.vPicUrls, "vPicUrls");
        _ds.display(this.vTags, "vTags");
        _ds.display(this.sDesc, "sDesc");
        _ds.display(this.iScore, "iScore");
        _ds.display(this.sAuthor, "sAuthor");
        _ds.display(this.iDownloadNum, "iDownloadNum");
        _ds.display(this.sVerName, "sVerName");
        _ds.display(this.iUpdateTime, "iUpdateTime");
    }

    /**
     * Compact form without field names; the boolean is true for every field except the last, so
     * keep that pattern if fields are added or reordered.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.stAppBase, true);
        _ds.displaySimple(this.vPicUrls, true);
        _ds.displaySimple(this.vTags, true);
        _ds.displaySimple(this.sDesc, true);
        _ds.displaySimple(this.iScore, true);
        _ds.displaySimple(this.sAuthor, true);
        _ds.displaySimple(this.iDownloadNum, true);
        _ds.displaySimple(this.sVerName, true);
        _ds.displaySimple(this.iUpdateTime, false);
    }
}
