// Stand-in for the sign-in SDK's TLV 0x106: the A1 the quick login handed over (set_data/get_buf).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t106 extends tlv_t {
	public tlv_t106() {
		super(0x106);
	}
}
