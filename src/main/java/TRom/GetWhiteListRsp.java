/*
 * Holds the reply to a white-list query: an integer return code and a list of PkgInfo entries,
 * encoded and decoded by tag with the JCE stream library. writeTo and readFrom must agree on tags
 * 0 and 1, and display and displaySimple render the same two fields as text.
 */
package TRom;

public final class GetWhiteListRsp extends com.qq.taf.jce.JceStruct
		implements Cloneable {

	public String className() {
		return "TRom.GetWhiteListRsp";
	}

	public String fullClassName() {
		return "TRom.GetWhiteListRsp";
	}

	public int iRet;

	public java.util.ArrayList<PkgInfo> vList;

	public int getIRet() {
		return iRet;
	}

	public void setIRet(int iRet) {
		this.iRet = iRet;
	}

	public java.util.ArrayList<PkgInfo> getVList() {
		return vList;
	}

	public void setVList(java.util.ArrayList<PkgInfo> vList) {
		this.vList = vList;
	}

	public GetWhiteListRsp() {
		this.iRet = 0;
		this.vList = null;
	}

	public GetWhiteListRsp(int iRet, java.util.ArrayList<PkgInfo> vList) {
		this.iRet = iRet;
		this.vList = vList;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;
		GetWhiteListRsp t = (GetWhiteListRsp) o;
		return (com.qq.taf.jce.JceUtil.equals(this.iRet, t.iRet) && com.qq.taf.jce.JceUtil
				.equals(this.vList, t.vList));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // impossible
		}
		return o;
	}

	public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
		_os.write(this.iRet, 0);
		// A null list is left out of the encoding entirely, so no tag 1 is emitted; readFrom reads
		// tag 1 as optional to match.
		if (this.vList != null) {
			_os.write(this.vList, 1);
		}
	}

	/**
	 * Static template list holding one empty PkgInfo. It is built lazily on the first readFrom and
	 * shared by all instances, and the stream uses its element to learn what type to decode for
	 * tag 1.
	 */
	static java.util.ArrayList<PkgInfo> cache_vList;

	public void readFrom(com.qq.taf.jce.JceInputStream _is) {
		// The current iRet is passed as the type hint and is also the value returned when tag 0 is
		// absent.
		this.iRet = _is.read(this.iRet, 0, false);
		if (cache_vList == null) {
			cache_vList = new java.util.ArrayList<PkgInfo>();
			PkgInfo pkgInfo = new PkgInfo();
			cache_vList.add(pkgInfo);
		}
		this.vList = (java.util.ArrayList<PkgInfo>) _is.read(cache_vList, 1,
				false);
	}

	public void display(StringBuilder _os, int _level) {
		com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os,
				_level);
		_ds.display(this.iRet, "iRet");
		_ds.display(this.vList, "vList");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os,
				_level);
		_ds.displaySimple(this.iRet, true);
		_ds.displaySimple(this.vList, false);
	}

}
