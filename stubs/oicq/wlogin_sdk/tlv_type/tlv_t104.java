// Stand-in for the sign-in SDK's TLV 0x104: a buffer the server sent, handed back as is (set_data/get_buf).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t104 extends tlv_t {
	public tlv_t104() {
		super(0x104);
	}
}
