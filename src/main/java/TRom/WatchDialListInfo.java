/*
 * Carries a single list of WatchDialBaseInfo records under tag 0 and converts it to and from the
 * JCE format. writeTo omits the tag when the list is null. readFrom reads the tag as optional,
 * using cache_vDialList as its type template. That cache is a one-element list holding an empty
 * record, is declared at the end of the class, and is shared by all instances.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class WatchDialListInfo extends JceStruct implements Cloneable
{
	public WatchDialListInfo()
	{
	}

    public String className()
    {
        return "TRom.WatchDialListInfo";
    }
    
	public String fullClassName()
	{
		return "TRom.WatchDialListInfo";
	}

	public ArrayList<WatchDialBaseInfo> vDialList = null;
	public ArrayList<WatchDialBaseInfo> getVDialList()
	{
		return vDialList;
	}
	public void setVDialList(ArrayList<WatchDialBaseInfo> vDialList)
	{
		this.vDialList = vDialList;
	}
	public WatchDialListInfo(ArrayList<WatchDialBaseInfo> vDialList)
	{
		this.vDialList = vDialList;
	}
	@Override
	public boolean equals(Object o)
	{
		if (o == null) return false;
		WatchDialListInfo t = (WatchDialListInfo) o;
      	return (JceUtil.equals(this.vDialList, t.vDialList));
	}
	/**
	 * Returns 0 for every list after printing a stack trace, as the element class does.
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
			assert false; 	// impossible
		}
        return o;
	}
	@Override
	public void writeTo(JceOutputStream _os)
	{
		if (null != vDialList)
		{
			_os.write(vDialList, 0);
		}
	}
	@Override
	public void readFrom(JceInputStream _is)
	{
      	// Built once on the first read; the single empty WatchDialBaseInfo tells the stream which
      	// struct type to decode for each element.
      	if (cache_vDialList == null)
      	{
         	cache_vDialList = new ArrayList<WatchDialBaseInfo>();
         	WatchDialBaseInfo tmp_vDialList = new WatchDialBaseInfo();
         	cache_vDialList.add(tmp_vDialList);
      	}
      	this.vDialList = (ArrayList<WatchDialBaseInfo>) _is.read(cache_vDialList, 0, false);
	}

	public void display(StringBuilder _os, int _level) { 
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.vDialList, "vDialList");
	}
	public void displaySimple(StringBuilder _os, int _level)
	{
       	JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.vDialList, false);
	}
	
	/**
	 * Static, so the template list is shared across all instances and reused by every later read.
	 */
	static ArrayList<WatchDialBaseInfo> cache_vDialList;
}
