// Stand-in for the sign-in SDK's TLV 0x150: a field type of request_global only.
package oicq.wlogin_sdk.tlv_type;

public class tlv_t150 extends tlv_t {
	public tlv_t150() {
		super(0x150);
	}
}
