// Stand-in for the sign-in SDK's TLV 0x16e (value: the device bytes as given).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t16e extends tlv_t {
	public tlv_t16e() {
		super(0x16e);
	}

	public byte[] get_tlv_16e(byte[] device) {
		return bytes(device).done();
	}
}
