// Stand-in for the sign-in SDK's TLV 0x194 (value: the imsi bytes as given).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t194 extends tlv_t {
	public tlv_t194() {
		super(0x194);
	}

	public byte[] get_tlv_194(byte[] imsi) {
		return bytes(imsi).done();
	}
}
