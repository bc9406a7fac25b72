// Stand-in for the sign-in SDK's TLV 0x8 (value: 2 bytes, the local id in 4, 2 bytes).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t8 extends tlv_t {
	public tlv_t8() {
		super(0x8);
	}

	public byte[] get_tlv_8(int a, int local_id, int b) {
		return u16(a).u32(local_id).u16(b).done();
	}
}
