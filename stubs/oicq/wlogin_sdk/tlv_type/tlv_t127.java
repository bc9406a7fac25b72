// Stand-in for the sign-in SDK's TLV 0x127 (value: the SMS code and the server's random, each length-prefixed).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t127 extends tlv_t {
	public tlv_t127() {
		super(0x127);
	}

	public byte[] get_tlv_127(byte[] code, byte[] random) {
		return lp(code).lp(random).done();
	}
}
