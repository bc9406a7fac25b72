// Stand-in for the sign-in SDK's TLV 0x154 (value: the sso sequence in 4 bytes).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t154 extends tlv_t {
	public tlv_t154() {
		super(0x154);
	}

	public byte[] get_tlv_154(int sso_seq) {
		return u32(sso_seq).done();
	}
}
