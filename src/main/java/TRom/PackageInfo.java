/*
 * Describes a package by name, version code and an integer action type, stored under JCE tags 0, 1
 * and 2. writeTo omits only a null name. readFrom treats the name and version as optional but the
 * action type as required. The display methods print all three fields in tag order.
 */
package TRom;

public final class PackageInfo extends com.qq.taf.jce.JceStruct implements
		Cloneable {

	public String className() {
		return "TRom.PackageInfo";
	}

	public String fullClassName() {
		return "TRom.PackageInfo";
	}

	public String sPackageName;

	public int iVerCode;

	public int eActionType;

	static int cache_eActionType;

	public String getSPackageName() {
		return sPackageName;
	}

	public void setSPackageName(String sPackageName) {
		this.sPackageName = sPackageName;
	}

	public int getIVerCode() {
		return iVerCode;
	}

	public void setIVerCode(int iVerCode) {
		this.iVerCode = iVerCode;
	}

	public int getEActionType() {
		return eActionType;
	}

	public void setEActionType(int eActionType) {
		this.eActionType = eActionType;
	}

	public PackageInfo() {
		this.sPackageName = "";
		this.iVerCode = 0;
		this.eActionType = 0;
	}

	public PackageInfo(String sPackageName, int iVerCode, int eActionType) {
		this.sPackageName = sPackageName;
		this.iVerCode = iVerCode;
		this.eActionType = eActionType;
	}

	/**
	 * Matches on all three fields through JceUtil.equals; a null argument returns false.
	 */
	public boolean equals(Object o) {
		if (o == null)
			return false;
		PackageInfo t = (PackageInfo) o;
		return (com.qq.taf.jce.JceUtil.equals(this.sPackageName, t.sPackageName)
				&& com.qq.taf.jce.JceUtil.equals(this.iVerCode, t.iVerCode) && com.qq.taf.jce.JceUtil
				.equals(this.eActionType, t.eActionType));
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

	/**
	 * iVerCode and eActionType are primitives and are written every time; sPackageName is skipped
	 * when null.
	 */
	public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
		if (this.sPackageName != null) {
			_os.write(this.sPackageName, 0);
		}
		_os.write(this.iVerCode, 1);
		_os.write(this.eActionType, 2);
	}

	public void readFrom(com.qq.taf.jce.JceInputStream _is) {
		this.sPackageName = _is.readString(0, false);
		// The current value is passed in and returned when the optional tag 1 is absent, so the
		// object keeps its prior or default version code in that case.
		this.iVerCode = _is.read(this.iVerCode, 1, false);
		// Marked required, so a stream without tag 2 makes readFrom fail instead of keeping the
		// old action type.
		this.eActionType = _is.read(this.eActionType, 2, true);
	}

	public void display(StringBuilder _os, int _level) {
		com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os,
				_level);
		_ds.display(this.sPackageName, "sPackageName");
		_ds.display(this.iVerCode, "iVerCode");
		_ds.display(this.eActionType, "eActionType");
	}

	/**
	 * The separator flag is false only on eActionType, the final field.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os,
				_level);
		_ds.displaySimple(this.sPackageName, true);
		_ds.displaySimple(this.iVerCode, true);
		_ds.displaySimple(this.eActionType, false);
	}

}
