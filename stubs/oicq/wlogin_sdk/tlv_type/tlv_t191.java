// Stand-in for the sign-in SDK's TLV 0x191 (value: the web-verify flag in 1 byte).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t191 extends tlv_t {
	public tlv_t191() {
		super(0x191);
	}

	public byte[] get_tlv_191(int can_web_verify) {
		return u8(can_web_verify).done();
	}
}
