// Stand-in for the sign-in SDK's TLV 0x177 (value: build time 4, SDK version).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t177 extends tlv_t {
	public tlv_t177() {
		super(0x177);
	}

	public byte[] get_tlv_177(long build_time, String sdk_version) {
		return u32(build_time).lp(sdk_version.getBytes()).done();
	}
}
