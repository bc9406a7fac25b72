// Stand-in for the sign-in SDK's TLV 0x112 (value: the name bytes as given).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t112 extends tlv_t {
	public tlv_t112() {
		super(0x112);
	}

	public byte[] get_tlv_112(byte[] name) {
		return bytes(name).done();
	}
}
