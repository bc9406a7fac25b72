/*
 * Represents a detail reply as a return code, a type code and an optional byte payload, serialised
 * with JCE under tags 0, 1 and 2. writeTo and readFrom walk the tags in the same order, and
 * writeTo omits the payload when it is null. A static one-byte array, created in the static
 * initialiser and shared by all instances, acts as the payload prototype during reads.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * @brief 拉取智能手表详情回包
 */
public final class GetWatchDetailRsp extends JceStruct implements Cloneable
{

	public GetWatchDetailRsp()
	{
	}

	public int getIRet()
	{
		return iRet;
	}

	public void setIRet(int iRet)
	{
		this.iRet = iRet;
	}

	public int getERspType()
	{
		return eRspType;
	}

	public void setERspType(int eRspType)
	{
		this.eRspType = eRspType;
	}

	public byte[] getVData()
	{
		return vData;
	}

	public void setVData(byte[] vData)
	{
		this.vData = vData;
	}

	public GetWatchDetailRsp(int iRet, int eRspType, byte vData[])
	{
		this.iRet = iRet;
		this.eRspType = eRspType;
		this.vData = vData;
	}

	public boolean equals(Object o)
	{
		if(o == null)
		{
			return false;
		}
		GetWatchDetailRsp t = (GetWatchDetailRsp) o;
		// Field-by-field comparison through JceUtil; the argument is cast directly, so only this
		// class or null may be passed.
		return JceUtil.equals(iRet, t.iRet) && 
			JceUtil.equals(eRspType, t.eRspType) && 
			JceUtil.equals(vData, t.vData);
	}
	
	/**
	 * This method return 0.
	 * @return 0
	 */
	public int hashCode()
	{
		// Returns 0 for every instance after printing a stack trace.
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
			// The copy is shallow: both objects point at the same vData array.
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
		_os.write(iRet, 0);
		_os.write(eRspType, 1);
		// Skipping a null payload means no tag 2 is written; the two ints are always written.
		if(vData != null)
		{
			_os.write(vData, 2);
		}
	}
	static int cache_eRspType = 0;
	static byte cache_vData[];	
	static
	{
		byte var_vData[] = new byte[1];
		var_vData[0] = 0;
		cache_vData = var_vData;
	}
	
	public void readFrom(JceInputStream _is)
	{
		// Only iRet at tag 0 is read as required.
		iRet = _is.read(iRet, 0, true);
		eRspType = _is.read(eRspType, 1, false);
		// The byte[] static type of cache_vData selects the byte-array read overload.
		vData = _is.read(cache_vData, 2, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(iRet, "iRet");
		_ds.display(eRspType, "eRspType");
		_ds.display(vData, "vData");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(iRet, true);
		_ds.displaySimple(eRspType, true);
		_ds.displaySimple(vData, false);
	}


	public int     iRet;
	public int     eRspType;
	public byte[]  vData;
	public String className() {
		return "TRom.GetWatchDetailRsp";
	}

	public String fullClassName() {
		return "TRom.GetWatchDetailRsp";
	}
}
