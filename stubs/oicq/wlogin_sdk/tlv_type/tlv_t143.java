// Stand-in for the sign-in SDK's TLV 0x143 (value: the d2 bytes as given).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t143 extends tlv_t {
	public tlv_t143() {
		super(0x143);
	}

	public byte[] get_tlv_143(byte[] d2) {
		return bytes(d2).done();
	}
}
