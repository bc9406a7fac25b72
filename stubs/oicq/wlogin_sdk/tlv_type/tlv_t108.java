// Stand-in for the sign-in SDK's TLV 0x108 (value: the ksid bytes as given).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t108 extends tlv_t {
	public tlv_t108() {
		super(0x108);
	}

	public byte[] get_tlv_108(byte[] ksid) {
		return bytes(ksid).done();
	}
}
