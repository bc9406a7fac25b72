/*
 * Carries an issuer's id and name as two strings tagged 0 and 1 in the JCE encoding. The
 * no-argument constructor starts both as empty strings, and writeTo drops either one that is null.
 * readFrom reads both as optional, so a stream may lack either tag. The display methods print the
 * same two fields in tag order.
 */
package TRom;

public final class IssuerBaseInfo extends com.qq.taf.jce.JceStruct implements
		Cloneable {

	public String className() {
		return "TRom.IssuerBaseInfo";
	}

	public String fullClassName() {
		return "TRom.IssuerBaseInfo";
	}

	public String sIssuerId;

	public String sIssuerName;

	public String getSIssuerId() {
		return sIssuerId;
	}

	public void setSIssuerId(String sIssuerId) {
		this.sIssuerId = sIssuerId;
	}

	public String getSIssuerName() {
		return sIssuerName;
	}

	public void setSIssuerName(String sIssuerName) {
		this.sIssuerName = sIssuerName;
	}

	public IssuerBaseInfo() {
		this.sIssuerId = "";
		this.sIssuerName = "";
	}

	public IssuerBaseInfo(String sIssuerId, String sIssuerName) {
		this.sIssuerId = sIssuerId;
		this.sIssuerName = sIssuerName;
	}

	/**
	 * Compares both strings through JceUtil.equals; a null argument gives false.
	 */
	public boolean equals(Object o) {
		if (o == null)
			return false;
		IssuerBaseInfo t = (IssuerBaseInfo) o;
		return (com.qq.taf.jce.JceUtil.equals(this.sIssuerId, t.sIssuerId) && com.qq.taf.jce.JceUtil
				.equals(this.sIssuerName, t.sIssuerName));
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
		// Null strings are skipped, so no tag is emitted for them.
		if (this.sIssuerId != null) {
			_os.write(this.sIssuerId, 0);
		}
		if (this.sIssuerName != null) {
			_os.write(this.sIssuerName, 1);
		}
	}

	public void readFrom(com.qq.taf.jce.JceInputStream _is) {
		this.sIssuerId = _is.readString(0, false);
		this.sIssuerName = _is.readString(1, false);
	}

	public void display(StringBuilder _os, int _level) {
		com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os,
				_level);
		_ds.display(this.sIssuerId, "sIssuerId");
		_ds.display(this.sIssuerName, "sIssuerName");
	}

	/**
	 * The flag is true for the id and false for the name, the last field, so only the id is
	 * followed by a separator.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os,
				_level);
		_ds.displaySimple(this.sIssuerId, true);
		_ds.displaySimple(this.sIssuerName, false);
	}

}
