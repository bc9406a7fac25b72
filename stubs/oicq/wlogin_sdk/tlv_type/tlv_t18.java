// Stand-in for the sign-in SDK's TLV 0x18 (value: appid, client version and uin in 4 bytes each, a 2-byte flag).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t18 extends tlv_t {
	public tlv_t18() {
		super(0x18);
	}

	public byte[] get_tlv_18(long appid, int client_version, long uin, int flag) {
		return u32(appid).u32(client_version).u32(uin).u16(flag).done();
	}
}
