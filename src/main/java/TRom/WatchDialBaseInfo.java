/*
 * Holds one record of twenty fields (ints, a long, strings and a list of strings) and converts it
 * to and from the JCE tagged binary format. writeTo emits each field under a fixed tag from 0 to
 * 19, and readFrom reads the same tags back in the same order, so the two methods must change
 * together. equals compares every field through JceUtil. display and displaySimple print the same
 * fields in tag order into a StringBuilder. The static cache_vBrandList is shared by all instances
 * and is used only as a type template while reading tag 18.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class WatchDialBaseInfo extends JceStruct implements Cloneable
{
	/**
	 * Leaves every field at its declared default: 0 for the numbers, empty strings, and a null
	 * vBrandList.
	 */
	public WatchDialBaseInfo()
	{
	}

    /**
     * className and fullClassName return the same qualified literal, so renaming or moving the
     * class means updating both strings.
     */
    public String className()
    {
        return "TRom.WatchDialBaseInfo";
    }
    
	public String fullClassName()
	{
		return "TRom.WatchDialBaseInfo";
	}

	/**
	 * Tag 0 and the only field that readFrom marks as required; every other tag is optional on
	 * read.
	 */
	public int id = 0;
	public String sName = "";
	public String sIconUrl = "";
	public String sPicUrl = "";
	public int iVerCode = 0;
	public int iFlag = 0;
	public String sPkgName = "";
	/**
	 * The only long field, written under tag 7.
	 */
	public long iSize = 0;
	public String sFileMD5 = "";
	public String sDownloadUrl = "";
	public String sUpdateDesc = "";
	public String sDetailUrl = "";
	public String sDmMinVer = "";
	public String sRomMinVer = "";
	public String sDmMaxVer = "";
	public String sRomMaxVer = "";
	public String sOsMinVer = "";
	public String sOsMaxVer = "";
	/**
	 * Unlike the string fields this starts as null, so writeTo leaves out tag 18 until a list is
	 * set.
	 */
	public ArrayList<String> vBrandList = null;
	public String sRomChannel = "";
	/**
	 * Template for reading tag 18: the list holds one empty string so the stream knows the
	 * elements are strings. It is created on the first readFrom and is not changed afterwards.
	 */
	static ArrayList<String> cache_vBrandList;
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public String getSName()
	{
		return sName;
	}
	public void setSName(String sName)
	{
		this.sName = sName;
	}
	public String getSIconUrl()
	{
		return sIconUrl;
	}
	public void setSIconUrl(String sIconUrl)
	{
		this.sIconUrl = sIconUrl;
	}
	public String getSPicUrl()
	{
		return sPicUrl;
	}
	public void setSPicUrl(String sPicUrl)
	{
		this.sPicUrl = sPicUrl;
	}
	public int getIVerCode()
	{
		return iVerCode;
	}
	public void setIVerCode(int iVerCode)
	{
		this.iVerCode = iVerCode;
	}
	public int getIFlag()
	{
		return iFlag;
	}
	public void setIFlag(int iFlag)
	{
		this.iFlag = iFlag;
	}
	public String getSPkgName()
	{
		return sPkgName;
	}
	public void setSPkgName(String sPkgName)
	{
		this.sPkgName = sPkgName;
	}
	public long getISize()
	{
		return iSize;
	}
	public void setISize(long iSize)
	{
		this.iSize = iSize;
	}
	public String getSFileMD5()
	{
		return sFileMD5;
	}
	public void setSFileMD5(String sFileMD5)
	{
		this.sFileMD5 = sFileMD5;
	}
	public String getSDownloadUrl()
	{
		return sDownloadUrl;
	}
	public void setSDownloadUrl(String sDownloadUrl)
	{
		this.sDownloadUrl = sDownloadUrl;
	}
	public String getSUpdateDesc()
	{
		return sUpdateDesc;
	}
	public void setSUpdateDesc(String sUpdateDesc)
	{
		this.sUpdateDesc = sUpdateDesc;
	}
	public String getSDetailUrl()
	{
		return sDetailUrl;
	}
	public void setSDetailUrl(String sDetailUrl)
	{
		this.sDetailUrl = sDetailUrl;
	}
	public String getSDmMinVer()
	{
		return sDmMinVer;
	}
	public void setSDmMinVer(String sDmMinVer)
	{
		this.sDmMinVer = sDmMinVer;
	}
	public String getSRomMinVer()
	{
		return sRomMinVer;
	}
	public void setSRomMinVer(String sRomMinVer)
	{
		this.sRomMinVer = sRomMinVer;
	}
	public String getSDmMaxVer()
	{
		return sDmMaxVer;
	}
	public void setSDmMaxVer(String sDmMaxVer)
	{
		this.sDmMaxVer = sDmMaxVer;
	}
	public String getSRomMaxVer()
	{
		return sRomMaxVer;
	}
	public void setSRomMaxVer(String sRomMaxVer)
	{
		this.sRomMaxVer = sRomMaxVer;
	}
	public String getSOsMinVer()
	{
		return sOsMinVer;
	}
	public void setSOsMinVer(String sOsMinVer)
	{
		this.sOsMinVer = sOsMinVer;
	}
	public String getSOsMaxVer()
	{
		return sOsMaxVer;
	}
	public void setSOsMaxVer(String sOsMaxVer)
	{
		this.sOsMaxVer = sOsMaxVer;
	}
	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this object.
	 */
	public ArrayList<String> getVBrandList()
	{
		return vBrandList;
	}
	/**
	 * Stores the caller's list reference without copying it.
	 */
	public void setVBrandList(ArrayList<String> vBrandList)
	{
		this.vBrandList = vBrandList;
	}
	public String getSRomChannel()
	{
		return sRomChannel;
	}
	public void setSRomChannel(String sRomChannel)
	{
		this.sRomChannel = sRomChannel;
	}
	/**
	 * Stores every argument as given, including nulls; writeTo later skips any null string or
	 * list.
	 */
	public WatchDialBaseInfo(int id, String sName, String sIconUrl, String sPicUrl, int iVerCode, int iFlag, String sPkgName, long iSize, String sFileMD5, String sDownloadUrl, String sUpdateDesc, String sDetailUrl, String sDmMinVer, String sRomMinVer, String sDmMaxVer, String sRomMaxVer, String sOsMinVer, String sOsMaxVer, ArrayList<String> vBrandList, String sRomChannel)
	{
		this.id = id;
		this.sName = sName;
		this.sIconUrl = sIconUrl;
		this.sPicUrl = sPicUrl;
		this.iVerCode = iVerCode;
		this.iFlag = iFlag;
		this.sPkgName = sPkgName;
		this.iSize = iSize;
		this.sFileMD5 = sFileMD5;
		this.sDownloadUrl = sDownloadUrl;
		this.sUpdateDesc = sUpdateDesc;
		this.sDetailUrl = sDetailUrl;
		this.sDmMinVer = sDmMinVer;
		this.sRomMinVer = sRomMinVer;
		this.sDmMaxVer = sDmMaxVer;
		this.sRomMaxVer = sRomMaxVer;
		this.sOsMinVer = sOsMinVer;
		this.sOsMaxVer = sOsMaxVer;
		this.vBrandList = vBrandList;
		this.sRomChannel = sRomChannel;
	}
	@Override
	public boolean equals(Object o)
	{
		if (o == null) return false;
		WatchDialBaseInfo t = (WatchDialBaseInfo) o;
      	// The chain of && stops at the first field that differs, in tag order from id to
      	// sRomChannel.
      	return (JceUtil.equals(this.id, t.id))
		&& (JceUtil.equals(this.sName, t.sName))
		&& (JceUtil.equals(this.sIconUrl, t.sIconUrl))
		&& (JceUtil.equals(this.sPicUrl, t.sPicUrl))
		&& (JceUtil.equals(this.iVerCode, t.iVerCode))
		&& (JceUtil.equals(this.iFlag, t.iFlag))
		&& (JceUtil.equals(this.sPkgName, t.sPkgName))
		&& (JceUtil.equals(this.iSize, t.iSize))
		&& (JceUtil.equals(this.sFileMD5, t.sFileMD5))
		&& (JceUtil.equals(this.sDownloadUrl, t.sDownloadUrl))
		&& (JceUtil.equals(this.sUpdateDesc, t.sUpdateDesc))
		&& (JceUtil.equals(this.sDetailUrl, t.sDetailUrl))
		&& (JceUtil.equals(this.sDmMinVer, t.sDmMinVer))
		&& (JceUtil.equals(this.sRomMinVer, t.sRomMinVer))
		&& (JceUtil.equals(this.sDmMaxVer, t.sDmMaxVer))
		&& (JceUtil.equals(this.sRomMaxVer, t.sRomMaxVer))
		&& (JceUtil.equals(this.sOsMinVer, t.sOsMinVer))
		&& (JceUtil.equals(this.sOsMaxVer, t.sOsMaxVer))
		&& (JceUtil.equals(this.vBrandList, t.vBrandList))
		&& (JceUtil.equals(this.sRomChannel, t.sRomChannel));
	}
	/**
	 * Returns 0 for every instance after printing the stack trace of a locally thrown exception,
	 * so equal objects still share a hash code.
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
	/**
	 * Delegates to super.clone() and returns its result as an Object.
	 */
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
			// The class implements Cloneable, so this branch is not expected; with assertions
			// disabled the method would return null here.
			assert false; 	// impossible
		}
        return o;
	}
	@Override
	public void writeTo(JceOutputStream _os)
	{
		// The four primitive fields (id, iVerCode, iFlag, iSize) are written every time; each
		// reference field is written only when it is non-null.
		_os.write(id, 0);
		// Example: if sName is null, tag 1 is missing from the output and a reader sees the field
		// as absent.
		if (null != sName)
		{
			_os.write(sName, 1);
		}
		if (null != sIconUrl)
		{
			_os.write(sIconUrl, 2);
		}
		if (null != sPicUrl)
		{
			_os.write(sPicUrl, 3);
		}
		_os.write(iVerCode, 4);
		_os.write(iFlag, 5);
		if (null != sPkgName)
		{
			_os.write(sPkgName, 6);
		}
		_os.write(iSize, 7);
		if (null != sFileMD5)
		{
			_os.write(sFileMD5, 8);
		}
		if (null != sDownloadUrl)
		{
			_os.write(sDownloadUrl, 9);
		}
		if (null != sUpdateDesc)
		{
			_os.write(sUpdateDesc, 10);
		}
		if (null != sDetailUrl)
		{
			_os.write(sDetailUrl, 11);
		}
		if (null != sDmMinVer)
		{
			_os.write(sDmMinVer, 12);
		}
		if (null != sRomMinVer)
		{
			_os.write(sRomMinVer, 13);
		}
		if (null != sDmMaxVer)
		{
			_os.write(sDmMaxVer, 14);
		}
		if (null != sRomMaxVer)
		{
			_os.write(sRomMaxVer, 15);
		}
		if (null != sOsMinVer)
		{
			_os.write(sOsMinVer, 16);
		}
		if (null != sOsMaxVer)
		{
			_os.write(sOsMaxVer, 17);
		}
		// The list is written as a whole under tag 18, with its string elements inside it.
		if (null != vBrandList)
		{
			_os.write(vBrandList, 18);
		}
		if (null != sRomChannel)
		{
			_os.write(sRomChannel, 19);
		}
	}
	@Override
	public void readFrom(JceInputStream _is)
	{
      	// Passing true makes tag 0 mandatory, so the stream reports an error when it is absent;
      	// every other read passes false.
      	this.id = _is.read(id, 0, true);
		this.sName = _is.readString(1, false);
		this.sIconUrl = _is.readString(2, false);
		this.sPicUrl = _is.readString(3, false);
		// For primitive tags the current field value is passed as the default, so a missing tag
		// leaves the field unchanged, which is 0 on a fresh instance.
		this.iVerCode = _is.read(iVerCode, 4, false);
		this.iFlag = _is.read(iFlag, 5, false);
		this.sPkgName = _is.readString(6, false);
		this.iSize = _is.read(iSize, 7, false);
		this.sFileMD5 = _is.readString(8, false);
		this.sDownloadUrl = _is.readString(9, false);
		this.sUpdateDesc = _is.readString(10, false);
		this.sDetailUrl = _is.readString(11, false);
		this.sDmMinVer = _is.readString(12, false);
		this.sRomMinVer = _is.readString(13, false);
		this.sDmMaxVer = _is.readString(14, false);
		this.sRomMaxVer = _is.readString(15, false);
		this.sOsMinVer = _is.readString(16, false);
		this.sOsMaxVer = _is.readString(17, false);
      	// Builds the shared template lazily on the first read of any instance.
      	if (cache_vBrandList == null)
      	{
         	cache_vBrandList = new ArrayList<String>();
         	String tmp_vBrandList;
         	tmp_vBrandList = "";
         	cache_vBrandList.add(tmp_vBrandList);
      	}
      	// The template only supplies the element type; the value read from the stream replaces
      	// vBrandList.
      	this.vBrandList = (ArrayList<String>) _is.read(cache_vBrandList, 18, false);
		this.sRomChannel = _is.readString(19, false);
	}

	/**
	 * Appends each field with its name at the given indent level, in the same order as the tags.
	 */
	public void display(StringBuilder _os, int _level) { 
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.id, "id");
		_ds.display(this.sName, "sName");
		_ds.display(this.sIconUrl, "sIconUrl");
		_ds.display(this.sPicUrl, "sPicUrl");
		_ds.display(this.iVerCode, "iVerCode");
		_ds.display(this.iFlag, "iFlag");
		_ds.display(this.sPkgName, "sPkgName");
		_ds.display(this.iSize, "iSize");
		_ds.display(this.sFileMD5, "sFileMD5");
		_ds.display(this.sDownloadUrl, "sDownloadUrl");
		_ds.display(this.sUpdateDesc, "sUpdateDesc");
		_ds.display(this.sDetailUrl, "sDetailUrl");
		_ds.display(this.sDmMinVer, "sDmMinVer");
		_ds.display(this.sRomMinVer, "sRomMinVer");
		_ds.display(this.sDmMaxVer, "sDmMaxVer");
		_ds.display(this.sRomMaxVer, "sRomMaxVer");
		_ds.display(this.sOsMinVer, "sOsMinVer");
		_ds.display(this.sOsMaxVer, "sOsMaxVer");
		_ds.display(this.vBrandList, "vBrandList");
		_ds.display(this.sRomChannel, "sRomChannel");
	}
	/**
	 * Prints values without names; the flag is true for every field except the last, sRomChannel.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
       	JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.id, true);
		_ds.displaySimple(this.sName, true);
		_ds.displaySimple(this.sIconUrl, true);
		_ds.displaySimple(this.sPicUrl, true);
		_ds.displaySimple(this.iVerCode, true);
		_ds.displaySimple(this.iFlag, true);
		_ds.displaySimple(this.sPkgName, true);
		_ds.displaySimple(this.iSize, true);
		_ds.displaySimple(this.sFileMD5, true);
		_ds.displaySimple(this.sDownloadUrl, true);
		_ds.displaySimple(this.sUpdateDesc, true);
		_ds.displaySimple(this.sDetailUrl, true);
		_ds.displaySimple(this.sDmMinVer, true);
		_ds.displaySimple(this.sRomMinVer, true);
		_ds.displaySimple(this.sDmMaxVer, true);
		_ds.displaySimple(this.sRomMaxVer, true);
		_ds.displaySimple(this.sOsMinVer, true);
		_ds.displaySimple(this.sOsMaxVer, true);
		_ds.displaySimple(this.vBrandList, true);
		_ds.displaySimple(this.sRomChannel, false);
	}
}
