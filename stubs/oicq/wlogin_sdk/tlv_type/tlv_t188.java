// Stand-in for the sign-in SDK's TLV 0x188 (value: the android_id bytes as given).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t188 extends tlv_t {
	public tlv_t188() {
		super(0x188);
	}

	public byte[] get_tlv_188(byte[] android_id) {
		return bytes(android_id).done();
	}
}
