/*
 * Represents a list reply with a return code, a total, a type code and an optional byte payload,
 * serialised with JCE under tags 0 to 3. writeTo and readFrom handle the tags in the same order,
 * and writeTo omits the payload when it is null. A static one-byte array built in the static
 * initialiser, shared by all instances, is the payload prototype during reads. Only iRet is read
 * as required.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * @brief 拉取智能手表列表回包
 */
public final class GetWatchListRsp extends JceStruct implements Cloneable
{

	public GetWatchListRsp()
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

	public int getITotal()
	{
		return iTotal;
	}

	public void setITotal(int iTotal)
	{
		this.iTotal = iTotal;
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

	/**
	 * Parameter order matches tag order: iRet 0, iTotal 1, eRspType 2, vData 3.
	 */
	public GetWatchListRsp(int iRet, int iTotal, int eRspType, byte vData[])
	{
		this.iRet = iRet;
		this.iTotal = iTotal;
		this.eRspType = eRspType;
		this.vData = vData;
	}

	public boolean equals(Object o)
	{
		if(o == null)
		{
			return false;
		}
		GetWatchListRsp t = (GetWatchListRsp) o;
		// The argument is cast without a type check, so it must be this class or null.
		return JceUtil.equals(iRet, t.iRet) && 
			JceUtil.equals(iTotal, t.iTotal) && 
			JceUtil.equals(eRspType, t.eRspType) && 
			JceUtil.equals(vData, t.vData);
	}
	
	/**
	 * This method return 0.
	 * @return 0
	 */
	public int hashCode()
	{
		// Prints a stack trace and returns 0 on every call, so all instances hash the same.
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
			// The clone is shallow and shares vData with its source.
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
		_os.write(iTotal, 1);
		_os.write(eRspType, 2);
		// A null payload writes no tag 3, while the three ints before it are always written.
		if(vData != null)
		{
			_os.write(vData, 3);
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
		iRet = _is.read(iRet, 0, true);
		iTotal = _is.read(iTotal, 1, false);
		eRspType = _is.read(eRspType, 2, false);
		// The static type byte[] of the prototype selects the byte-array overload of read.
		vData = _is.read(cache_vData, 3, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(iRet, "iRet");
		_ds.display(iTotal, "iTotal");
		_ds.display(eRspType, "eRspType");
		_ds.display(vData, "vData");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(iRet, true);
		_ds.displaySimple(iTotal, true);
		_ds.displaySimple(eRspType, true);
		_ds.displaySimple(vData, false);
	}


	public int     iRet;
	public int     iTotal;
	public int     eRspType;
	public byte[]  vData;
	public String className() {
		return "TRom.GetWatchListRsp";
	}

	public String fullClassName() {
		return "TRom.GetWatchListRsp";
	}
}
