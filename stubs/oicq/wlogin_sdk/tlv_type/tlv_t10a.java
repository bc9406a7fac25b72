// Stand-in for the sign-in SDK's TLV 0x10a (value: the tgt bytes as given).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t10a extends tlv_t {
	public tlv_t10a() {
		super(0x10a);
	}

	public byte[] get_tlv_10a(byte[] tgt) {
		return bytes(tgt).done();
	}
}
