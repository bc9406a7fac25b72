/*
 * Holds a nested WatchDialBaseInfo under tag 0 plus string lists, strings and int counters under
 * tags 1 to 8, and converts them to and from the JCE format. writeTo and readFrom walk the same
 * tags in the same order. Unlike WatchDialBaseInfo, no tag here is required on read. Three static
 * cache fields act as type templates for the nested record and the two string lists; they are
 * created on the first read and shared by all instances. equals, display and displaySimple cover
 * the same nine fields.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class WatchDialDetail extends JceStruct implements Cloneable
{
	public WatchDialDetail()
	{
	}

    public String className()
    {
        return "TRom.WatchDialDetail";
    }
    
	public String fullClassName()
	{
		return "TRom.WatchDialDetail";
	}

	/**
	 * Null by default, so writeTo skips tag 0 until a record is set; when set, it is written as a
	 * nested struct.
	 */
	public WatchDialBaseInfo stDialBase = null;
	public ArrayList<String> vPicUrls = null;
	public String sVerName = "";
	public ArrayList<String> vTags = null;
	public String sDesc = "";
	public int iScore = 0;
	public String sDevAuthor = "";
	public int iDownloadNum = 0;
	public int iUpdateTime = 0;
	/**
	 * Empty record used as a template so the stream knows which type to build for tag 0.
	 */
	static WatchDialBaseInfo cache_stDialBase;
	static ArrayList<String> cache_vPicUrls;
	static ArrayList<String> cache_vTags;
	public WatchDialBaseInfo getStDialBase()
	{
		return stDialBase;
	}
	public void setStDialBase(WatchDialBaseInfo stDialBase)
	{
		this.stDialBase = stDialBase;
	}
	public ArrayList<String> getVPicUrls()
	{
		return vPicUrls;
	}
	public void setVPicUrls(ArrayList<String> vPicUrls)
	{
		this.vPicUrls = vPicUrls;
	}
	public String getSVerName()
	{
		return sVerName;
	}
	public void setSVerName(String sVerName)
	{
		this.sVerName = sVerName;
	}
	public ArrayList<String> getVTags()
	{
		return vTags;
	}
	public void setVTags(ArrayList<String> vTags)
	{
		this.vTags = vTags;
	}
	public String getSDesc()
	{
		return sDesc;
	}
	public void setSDesc(String sDesc)
	{
		this.sDesc = sDesc;
	}
	public int getIScore()
	{
		return iScore;
	}
	public void setIScore(int iScore)
	{
		this.iScore = iScore;
	}
	public String getSDevAuthor()
	{
		return sDevAuthor;
	}
	public void setSDevAuthor(String sDevAuthor)
	{
		this.sDevAuthor = sDevAuthor;
	}
	public int getIDownloadNum()
	{
		return iDownloadNum;
	}
	public void setIDownloadNum(int iDownloadNum)
	{
		this.iDownloadNum = iDownloadNum;
	}
	public int getIUpdateTime()
	{
		return iUpdateTime;
	}
	public void setIUpdateTime(int iUpdateTime)
	{
		this.iUpdateTime = iUpdateTime;
	}
	public WatchDialDetail(WatchDialBaseInfo stDialBase, ArrayList<String> vPicUrls, String sVerName, ArrayList<String> vTags, String sDesc, int iScore, String sDevAuthor, int iDownloadNum, int iUpdateTime)
	{
		this.stDialBase = stDialBase;
		this.vPicUrls = vPicUrls;
		this.sVerName = sVerName;
		this.vTags = vTags;
		this.sDesc = sDesc;
		this.iScore = iScore;
		this.sDevAuthor = sDevAuthor;
		this.iDownloadNum = iDownloadNum;
		this.iUpdateTime = iUpdateTime;
	}
	/**
	 * Compares the nested record with WatchDialBaseInfo's field-by-field equals, then the
	 * remaining eight fields in tag order.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o == null) return false;
		WatchDialDetail t = (WatchDialDetail) o;
      	return (JceUtil.equals(this.stDialBase, t.stDialBase))
		&& (JceUtil.equals(this.vPicUrls, t.vPicUrls))
		&& (JceUtil.equals(this.sVerName, t.sVerName))
		&& (JceUtil.equals(this.vTags, t.vTags))
		&& (JceUtil.equals(this.sDesc, t.sDesc))
		&& (JceUtil.equals(this.iScore, t.iScore))
		&& (JceUtil.equals(this.sDevAuthor, t.sDevAuthor))
		&& (JceUtil.equals(this.iDownloadNum, t.iDownloadNum))
		&& (JceUtil.equals(this.iUpdateTime, t.iUpdateTime));
	}
	/**
	 * Returns 0 for every instance after printing a stack trace, matching the other record
	 * classes.
	 */
	@Override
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
	@Override
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			// Not expected, because the class implements Cloneable; with assertions disabled null
			// is returned.
			assert false; 	// impossible
		}
        return o;
	}
	@Override
	public void writeTo(JceOutputStream _os)
	{
		if (null != stDialBase)
		{
			_os.write(stDialBase, 0);
		}
		if (null != vPicUrls)
		{
			_os.write(vPicUrls, 1);
		}
		if (null != sVerName)
		{
			_os.write(sVerName, 2);
		}
		if (null != vTags)
		{
			_os.write(vTags, 3);
		}
		if (null != sDesc)
		{
			_os.write(sDesc, 4);
		}
		// iScore, iDownloadNum and iUpdateTime are always written; every other field is written
		// only when non-null.
		_os.write(iScore, 5);
		if (null != sDevAuthor)
		{
			_os.write(sDevAuthor, 6);
		}
		_os.write(iDownloadNum, 7);
		_os.write(iUpdateTime, 8);
	}
	@Override
	public void readFrom(JceInputStream _is)
	{
		if (cache_stDialBase == null)
		{
			cache_stDialBase = new WatchDialBaseInfo();
		}
		// Tag 0 is optional here, so the nested record's required id only matters when tag 0 is
		// actually present.
		this.stDialBase = (WatchDialBaseInfo) _is.read(cache_stDialBase, 0, false);
      	// The two list templates each hold one empty string to mark string elements, in the same
      	// way as cache_vBrandList.
      	if (cache_vPicUrls == null)
      	{
         	cache_vPicUrls = new ArrayList<String>();
         	String tmp_vPicUrls;
         	tmp_vPicUrls = "";
         	cache_vPicUrls.add(tmp_vPicUrls);
      	}
      	this.vPicUrls = (ArrayList<String>) _is.read(cache_vPicUrls, 1, false);
		this.sVerName = _is.readString(2, false);
      	if (cache_vTags == null)
      	{
         	cache_vTags = new ArrayList<String>();
         	String tmp_vTags;
         	tmp_vTags = "";
         	cache_vTags.add(tmp_vTags);
      	}
      	this.vTags = (ArrayList<String>) _is.read(cache_vTags, 3, false);
		this.sDesc = _is.readString(4, false);
		// Each int read passes the current value as its default, so a missing tag keeps 0 on a
		// fresh instance.
		this.iScore = _is.read(iScore, 5, false);
		this.sDevAuthor = _is.readString(6, false);
		this.iDownloadNum = _is.read(iDownloadNum, 7, false);
		this.iUpdateTime = _is.read(iUpdateTime, 8, false);
	}

	public void display(StringBuilder _os, int _level) { 
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.stDialBase, "stDialBase");
		_ds.display(this.vPicUrls, "vPicUrls");
		_ds.display(this.sVerName, "sVerName");
		_ds.display(this.vTags, "vTags");
		_ds.display(this.sDesc, "sDesc");
		_ds.display(this.iScore, "iScore");
		_ds.display(this.sDevAuthor, "sDevAuthor");
		_ds.display(this.iDownloadNum, "iDownloadNum");
		_ds.display(this.iUpdateTime, "iUpdateTime");
	}
	/**
	 * Prints values without names; only the last field, iUpdateTime, passes false.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
       	JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.stDialBase, true);
		_ds.displaySimple(this.vPicUrls, true);
		_ds.displaySimple(this.sVerName, true);
		_ds.displaySimple(this.vTags, true);
		_ds.displaySimple(this.sDesc, true);
		_ds.displaySimple(this.iScore, true);
		_ds.displaySimple(this.sDevAuthor, true);
		_ds.displaySimple(this.iDownloadNum, true);
		_ds.displaySimple(this.iUpdateTime, false);
	}
}
