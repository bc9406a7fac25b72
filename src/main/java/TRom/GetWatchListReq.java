/*
 * Carries a list request, made of device info, auth info, a request type and three ints, and
 * converts it to and from the JCE tagged binary format under tags 0 to 5. writeTo and readFrom
 * walk the tags in the same order. Both nested structs are optional on write, and every tag is
 * optional on read. readFrom creates one static prototype per nested type on first use and shares
 * it across all instances, passing it to the stream as the decoding template.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * @brief 拉取智能手表列表请求结构
 */
public final class GetWatchListReq extends JceStruct implements Cloneable
{

	public GetWatchListReq()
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

	public int getICategoryId()
	{
		return iCategoryId;
	}

	public void setICategoryId(int iCategoryId)
	{
		this.iCategoryId = iCategoryId;
	}

	public int getIStartPos()
	{
		return iStartPos;
	}

	public void setIStartPos(int iStartPos)
	{
		this.iStartPos = iStartPos;
	}

	public int getIPageSize()
	{
		return iPageSize;
	}

	public void setIPageSize(int iPageSize)
	{
		this.iPageSize = iPageSize;
	}

	/**
	 * Arguments follow tag order: base info 0, auth info 1, request type 2, category 3, start
	 * position 4, page size 5.
	 */
	public GetWatchListReq(DeviceBaseInfo stBaseInfo, UserAuthInfo stAuthInfo, int eReqType, int iCategoryId, 
			int iStartPos, int iPageSize)
	{
		this.stBaseInfo = stBaseInfo;
		this.stAuthInfo = stAuthInfo;
		this.eReqType = eReqType;
		this.iCategoryId = iCategoryId;
		this.iStartPos = iStartPos;
		this.iPageSize = iPageSize;
	}

	public boolean equals(Object o)
	{
		if(o == null)
		{
			return false;
		}
		GetWatchListReq t = (GetWatchListReq) o;
		// All six fields must match through JceUtil.equals. The argument is cast without checking,
		// so it must be a GetWatchListReq or null.
		return JceUtil.equals(stBaseInfo, t.stBaseInfo) && 
			JceUtil.equals(stAuthInfo, t.stAuthInfo) && 
			JceUtil.equals(eReqType, t.eReqType) && 
			JceUtil.equals(iCategoryId, t.iCategoryId) && 
			JceUtil.equals(iStartPos, t.iStartPos) && 
			JceUtil.equals(iPageSize, t.iPageSize);
	}
	
	/**
	 * This method return 0.
	 * @return 0
	 */
	public int hashCode()
	{
		// Every call prints a stack trace and yields 0, giving all instances one hash value.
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

	public Object clone()
	{
		Object o = null;
		try
		{
			// Object.clone copies references, so nested structs stay shared with the original.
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
		// A null nested struct is left out entirely, so its tag never appears in the output.
		if(stBaseInfo != null)
		{
			_os.write(stBaseInfo, 0);
		}
		if(stAuthInfo != null)
		{
			_os.write(stAuthInfo, 1);
		}
		// The four int tags are written unconditionally, zero values included.
		_os.write(eReqType, 2);
		_os.write(iCategoryId, 3);
		_os.write(iStartPos, 4);
		_os.write(iPageSize, 5);
	}
	static DeviceBaseInfo cache_stBaseInfo;
	static UserAuthInfo cache_stAuthInfo;	
	static int cache_eReqType = 0;
	
	public void readFrom(JceInputStream _is)
	{
		// The shared prototype is built once, on the first read, and the stream's result is cast
		// back to the field type.
		if(cache_stBaseInfo == null)
		{
			cache_stBaseInfo = new DeviceBaseInfo();
		}
		stBaseInfo = (DeviceBaseInfo) _is.read(cache_stBaseInfo, 0, false);
		if(cache_stAuthInfo == null)
		{
			cache_stAuthInfo = new UserAuthInfo();
		}
		stAuthInfo = (UserAuthInfo) _is.read(cache_stAuthInfo, 1, false);
		// Each int passes its current value as the first argument, and the required flag is false
		// for all of them.
		eReqType = _is.read(eReqType, 2, false);
		iCategoryId = _is.read(iCategoryId, 3, false);
		iStartPos = _is.read(iStartPos, 4, false);
		iPageSize = _is.read(iPageSize, 5, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(stBaseInfo, "stBaseInfo");
		_ds.display(stAuthInfo, "stAuthInfo");
		_ds.display(eReqType, "eReqType");
		_ds.display(iCategoryId, "iCategoryId");
		_ds.display(iStartPos, "iStartPos");
		_ds.display(iPageSize, "iPageSize");
	}

	/**
	 * All fields but the last pass true to displaySimple; iPageSize passes false.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(stBaseInfo, true);
		_ds.displaySimple(stAuthInfo, true);
		_ds.displaySimple(eReqType, true);
		_ds.displaySimple(iCategoryId, true);
		_ds.displaySimple(iStartPos, true);
		_ds.displaySimple(iPageSize, false);
	}


	public DeviceBaseInfo     stBaseInfo;
	public UserAuthInfo     stAuthInfo;
	public int     eReqType;
	public int     iCategoryId;
	public int     iStartPos;
	public int     iPageSize;
	public String className() {
		return "TRom.GetWatchListReq";
	}

	public String fullClassName() {
		return "TRom.GetWatchListReq";
	}
}
