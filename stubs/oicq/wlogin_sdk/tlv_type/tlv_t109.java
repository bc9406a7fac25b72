// Stand-in for the sign-in SDK's TLV 0x109 (value: the imei bytes as given).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t109 extends tlv_t {
	public tlv_t109() {
		super(0x109);
	}

	public byte[] get_tlv_109(byte[] imei) {
		return bytes(imei).done();
	}
}
