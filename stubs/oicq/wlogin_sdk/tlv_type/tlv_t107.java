// Stand-in for the sign-in SDK's TLV 0x107 (value: picture type 2, captcha type 1, picture size 2, return type 1).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t107 extends tlv_t {
	public tlv_t107() {
		super(0x107);
	}

	public byte[] get_tlv_107(int pic_type, int cap_type, int pic_size, int ret_type) {
		return u16(pic_type).u8(cap_type).u16(pic_size).u8(ret_type).done();
	}
}
