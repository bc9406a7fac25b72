// Stand-in for the sign-in SDK's TLV 0x147 (value: appid 4, APK version, APK signature MD5).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t147 extends tlv_t {
	public tlv_t147() {
		super(0x147);
	}

	public byte[] get_tlv_147(long appid, byte[] apk_version, byte[] apk_sig) {
		return u32(appid).lp(apk_version).lp(apk_sig).done();
	}
}
