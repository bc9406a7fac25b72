/*
 * Carries a request with device info, auth info, a request type and an id, and converts it to and
 * from the JCE tagged binary format. writeTo and readFrom use the same tags 0 to 3 in the same
 * order, and the two nested structs are written only when non-null. readFrom lazily builds one
 * static prototype per nested type, shared by all instances, and hands it to the stream as the
 * template for that tag. Of the four tags, only id is read as required.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * @brief 拉取智能手表详情请求结构
 */
public final class GetWatchDetailReq extends JceStruct implements Cloneable
{

	public GetWatchDetailReq()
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

	public UserAuthInfo getStAuthInfo()
	{
		return stAuthInfo;
	}

	public void setStAuthInfo(UserAuthInfo stAuthInfo)
	{
		this.stAuthInfo = stAuthInfo;
	}

	public int getEReqType()
	{
		return eReqType;
	}

	public void setEReqType(int eReqType)
	{
		this.eReqType = eReqType;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public GetWatchDetailReq(DeviceBaseInfo stBaseInfo, UserAuthInfo stAuthInfo, int eReqType, int id)
	{
		this.stBaseInfo = stBaseInfo;
		this.stAuthInfo = stAuthInfo;
		this.eReqType = eReqType;
		this.id = id;
	}

	public boolean equals(Object o)
	{
		if(o == null)
		{
			return false;
		}
		GetWatchDetailReq t = (GetWatchDetailReq) o;
		// Nested structs are compared through JceUtil.equals alongside the two ints. The argument
		// is cast unchecked, so it must be a GetWatchDetailReq or null.
		return JceUtil.equals(stBaseInfo, t.stBaseInfo) && 
			JceUtil.equals(stAuthInfo, t.stAuthInfo) && 
			JceUtil.equals(eReqType, t.eReqType) && 
			JceUtil.equals(id, t.id);
	}
	
	/**
	 * This method return 0.
	 * @return 0
	 */
	public int hashCode()
	{
		// Each call prints a stack trace and returns 0, so every instance has the same hash.
		try
		{
			throw new Exception("Need define key first!");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Shallow copy: the clone references the same DeviceBaseInfo and UserAuthInfo objects as the
	 * original.
	 */
	public Object clone()
	{
		Object o = null;
		try
		{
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
		// Null nested structs are skipped, which leaves tags 0 and 1 out of the output. The ints
		// at tags 2 and 3 are always written, even when zero.
		if(stBaseInfo != null)
		{
			_os.write(stBaseInfo, 0);
		}
		if(stAuthInfo != null)
		{
			_os.write(stAuthInfo, 1);
		}
		_os.write(eReqType, 2);
		_os.write(id, 3);
	}
	static DeviceBaseInfo cache_stBaseInfo;
	static UserAuthInfo cache_stAuthInfo;	
	static int cache_eReqType = 0;
	
	public void readFrom(JceInputStream _is)
	{
		// The prototype is created on the first readFrom call and reused by every later call
		// across all instances. The stream's result is cast back to DeviceBaseInfo before it is
		// stored.
		if(cache_stBaseInfo == null)
		{
			cache_stBaseInfo = new DeviceBaseInfo();
		}
		stBaseInfo = (DeviceBaseInfo) _is.read(cache_stBaseInfo, 0, false);
		// The same lazy pattern supplies the UserAuthInfo template for tag 1.
		if(cache_stAuthInfo == null)
		{
			cache_stAuthInfo = new UserAuthInfo();
		}
		stAuthInfo = (UserAuthInfo) _is.read(cache_stAuthInfo, 1, false);
		eReqType = _is.read(eReqType, 2, false);
		// id is read with the required flag set, unlike the three tags read before it.
		id = _is.read(id, 3, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(stBaseInfo, "stBaseInfo");
		_ds.display(stAuthInfo, "stAuthInfo");
		_ds.display(eReqType, "eReqType");
		_ds.display(id, "id");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(stBaseInfo, true);
		_ds.displaySimple(stAuthInfo, true);
		_ds.displaySimple(eReqType, true);
		_ds.displaySimple(id, false);
	}


	public DeviceBaseInfo     stBaseInfo;
	public UserAuthInfo     stAuthInfo;
	public int     eReqType;
	public int     id;
	public String className() {
		return "TRom.GetWatchDetailReq";
	}

	public String fullClassName() {
		return "TRom.GetWatchDetailReq";
	}
}
