// Stand-in for the sign-in SDK's TLV 0x142 (value: the apk_id bytes as given).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t142 extends tlv_t {
	public tlv_t142() {
		super(0x142);
	}

	public byte[] get_tlv_142(byte[] apk_id) {
		return bytes(apk_id).done();
	}
}
