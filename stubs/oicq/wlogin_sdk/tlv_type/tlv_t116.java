// Stand-in for the sign-in SDK's TLV 0x116 (value: bitmap 4, sub sig map 4, count 1, then 4-byte appids).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t116 extends tlv_t {
	public tlv_t116() {
		super(0x116);
	}

	public byte[] get_tlv_116(int bitmap, int sub_sigmap, long[] appids) {
		u32(bitmap).u32(sub_sigmap).u8(appids == null ? 0 : appids.length);
		if (appids != null) {
			for (long id : appids) {
				u32(id);
			}
		}
		return done();
	}
}
