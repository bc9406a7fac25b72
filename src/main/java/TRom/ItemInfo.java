/*
 * Describes one item by link, icon link, name and integer id, serialized as JCE tags 0 to 3 in
 * that order. The three strings are optional on both write and read. The id is always written and
 * is read as a required tag, so a stream lacking tag 3 makes readFrom fail, while one lacking any
 * of the strings still decodes. Both constructors set every field, and display and displaySimple
 * walk the fields in tag order.
 */
package TRom;

public final class ItemInfo extends com.qq.taf.jce.JceStruct implements
		Cloneable {

	public String className() {
		return "TRom.ItemInfo";
	}

	public String fullClassName() {
		return "TRom.ItemInfo";
	}

	public String sItemUrl;

	public String sItemIconUrl;

	public String sItemName;

	public int iItemId;

	public String getSItemUrl() {
		return sItemUrl;
	}

	public void setSItemUrl(String sItemUrl) {
		this.sItemUrl = sItemUrl;
	}

	public String getSItemIconUrl() {
		return sItemIconUrl;
	}

	public void setSItemIconUrl(String sItemIconUrl) {
		this.sItemIconUrl = sItemIconUrl;
	}

	public String getSItemName() {
		return sItemName;
	}

	public void setSItemName(String sItemName) {
		this.sItemName = sItemName;
	}

	public int getIItemId() {
		return iItemId;
	}

	public void setIItemId(int iItemId) {
		this.iItemId = iItemId;
	}

	public ItemInfo() {
		this.sItemUrl = "";
		this.sItemIconUrl = "";
		this.sItemName = "";
		this.iItemId = 0;
	}

	public ItemInfo(String sItemUrl, String sItemIconUrl, String sItemName,
			int iItemId) {
		this.sItemUrl = sItemUrl;
		this.sItemIconUrl = sItemIconUrl;
		this.sItemName = sItemName;
		this.iItemId = iItemId;
	}

	/**
	 * Equal only when all four fields match, with each pair compared through JceUtil.equals; a
	 * null argument gives false.
	 */
	public boolean equals(Object o) {
		if (o == null)
			return false;
		ItemInfo t = (ItemInfo) o;
		return (com.qq.taf.jce.JceUtil.equals(this.sItemUrl, t.sItemUrl)
				&& com.qq.taf.jce.JceUtil.equals(this.sItemIconUrl,
						t.sItemIconUrl)
				&& com.qq.taf.jce.JceUtil.equals(this.sItemName, t.sItemName) && com.qq.taf.jce.JceUtil
				.equals(this.iItemId, t.iItemId));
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
	 * Strings that are null are omitted. iItemId has no null state and is written unconditionally
	 * under tag 3.
	 */
	public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
		if (this.sItemUrl != null) {
			_os.write(this.sItemUrl, 0);
		}
		if (this.sItemIconUrl != null) {
			_os.write(this.sItemIconUrl, 1);
		}
		if (this.sItemName != null) {
			_os.write(this.sItemName, 2);
		}
		_os.write(this.iItemId, 3);
	}

	public void readFrom(com.qq.taf.jce.JceInputStream _is) {
		this.sItemUrl = _is.readString(0, false);
		this.sItemIconUrl = _is.readString(1, false);
		this.sItemName = _is.readString(2, false);
		// Required flag: decoding fails if tag 3 is missing, unlike the three optional string
		// reads above it.
		this.iItemId = _is.read(this.iItemId, 3, true);
	}

	public void display(StringBuilder _os, int _level) {
		com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os,
				_level);
		_ds.display(this.sItemUrl, "sItemUrl");
		_ds.display(this.sItemIconUrl, "sItemIconUrl");
		_ds.display(this.sItemName, "sItemName");
		_ds.display(this.iItemId, "iItemId");
	}

	/**
	 * The separator flag is true for the first three fields and false for iItemId, the last one.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os,
				_level);
		_ds.displaySimple(this.sItemUrl, true);
		_ds.displaySimple(this.sItemIconUrl, true);
		_ds.displaySimple(this.sItemName, true);
		_ds.displaySimple(this.iItemId, false);
	}

}
