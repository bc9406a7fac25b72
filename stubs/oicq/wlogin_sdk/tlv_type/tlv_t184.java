// Stand-in for the sign-in SDK's TLV 0x184 (value: the MD5 of the password followed by the 8-byte salt).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t184 extends tlv_t {
	public tlv_t184() {
		super(0x184);
	}

	public byte[] get_tlv_184(long salt, String passwd) {
		byte[] p = passwd == null ? new byte[0] : passwd.getBytes();
		byte[] s = new byte[p.length + 8];
		System.arraycopy(p, 0, s, 0, p.length);
		oicq.wlogin_sdk.tools.util.int64_to_buf(s, p.length, salt);
		return bytes(oicq.wlogin_sdk.tools.MD5.toMD5Byte(s)).done();
	}
}
