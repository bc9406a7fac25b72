// Stand-in for the sign-in SDK's TLV 0x16a (value: the no_pic_sig bytes as given).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t16a extends tlv_t {
	public tlv_t16a() {
		super(0x16a);
	}

	public byte[] get_tlv_16a(byte[] no_pic_sig) {
		return bytes(no_pic_sig).done();
	}
}
