/*
 * Wraps a single optional DeviceBaseInfo as a JCE struct under tag 0. writeTo emits it only when
 * it is non-null, and readFrom reads tag 0 as optional using a static prototype created lazily and
 * shared by all instances.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * @brief 拉取白名单请求结构
 */
public final class GetWhiteListReq extends JceStruct implements Cloneable
{

	public GetWhiteListReq()
	{
	}

	public DeviceBaseInfo getStBaseInfo()
	{
		return stBaseInfo;
	}

	public void setStBaseInfo(DeviceBaseInfo stBaseInfo)
	{
		this.stBaseInfo = stBaseInfo;
	}

	public GetWhiteListReq(DeviceBaseInfo stBaseInfo)
	{
		this.stBaseInfo = stBaseInfo;
	}

	public boolean equals(Object o)
	{
		if(o == null)
		{
			return false;
		}
		GetWhiteListReq t = (GetWhiteListReq) o;
		// Only stBaseInfo is compared. The argument is cast unchecked, so it must be a
		// GetWhiteListReq or null.
		return JceUtil.equals(stBaseInfo, t.stBaseInfo);
	}
	
	/**
	 * This method return 0.
	 * @return 0
	 */
	public int hashCode()
	{
		try
		{
			// Each call prints a stack trace, then returns 0 for all instances.
			throw new Exception("Need define key first!");
		}
		catch(Exception ex)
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
			// Shallow copy: the clone holds the same DeviceBaseInfo reference.
			o = super.clone();
		}
		catch(CloneNotSupportedException ex)
		{
			assert false;
		}
		return o;
	}
	
	public void writeTo(JceOutputStream _os)
	{
		if(stBaseInfo != null)
		{
			_os.write(stBaseInfo, 0);
		}
	}
	static DeviceBaseInfo cache_stBaseInfo;	
	
	public void readFrom(JceInputStream _is)
	{
		// The prototype is built on the first read and then reused; the stream's result is cast
		// back to DeviceBaseInfo.
		if(cache_stBaseInfo == null)
		{
			cache_stBaseInfo = new DeviceBaseInfo();
		}
		stBaseInfo = (DeviceBaseInfo) _is.read(cache_stBaseInfo, 0, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(stBaseInfo, "stBaseInfo");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(stBaseInfo, false);
	}


	public DeviceBaseInfo     stBaseInfo;
	public String className() {
		return "TRom.GetWhiteListReq";
	}

	public String fullClassName() {
		return "TRom.GetWhiteListReq";
	}
}
