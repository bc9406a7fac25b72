// Stand-in for the sign-in SDK's TLV 0x187 (value: the mac bytes as given).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t187 extends tlv_t {
	public tlv_t187() {
		super(0x187);
	}

	public byte[] get_tlv_187(byte[] mac) {
		return bytes(mac).done();
	}
}
