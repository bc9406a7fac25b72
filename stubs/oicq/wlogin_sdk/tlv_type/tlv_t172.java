// Stand-in for the sign-in SDK's TLV 0x172 (value: the data bytes as given).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t172 extends tlv_t {
	public tlv_t172() {
		super(0x172);
	}

	public byte[] get_tlv_172(byte[] data) {
		return bytes(data).done();
	}
}
