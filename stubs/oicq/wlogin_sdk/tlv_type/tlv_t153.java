// Stand-in for the sign-in SDK's TLV 0x153 (value: the root flag in 2 bytes).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t153 extends tlv_t {
	public tlv_t153() {
		super(0x153);
	}

	public byte[] get_tlv_153(int is_root) {
		return u16(is_root).done();
	}
}
