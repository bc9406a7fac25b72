// Stand-in for the sign-in SDK's TLV 0x145 (value: the guid bytes as given).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t145 extends tlv_t {
	public tlv_t145() {
		super(0x145);
	}

	public byte[] get_tlv_145(byte[] guid) {
		return bytes(guid).done();
	}
}
