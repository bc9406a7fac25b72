// Stand-in for the sign-in SDK's TLV 0x148 (value: app name, sso version 4, appid 4, sub-appid 4, version, signature).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t148 extends tlv_t {
	public tlv_t148() {
		super(0x148);
	}

	public byte[] get_tlv_148(byte[] appname, long ssover, long appid, long subappid, byte[] version, byte[] sn) {
		return lp(appname).u32(ssover).u32(appid).u32(subappid).lp(version).lp(sn).done();
	}
}
