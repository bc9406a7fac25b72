// Stand-in for the sign-in SDK's TLV 0x100 (value: appid, sub-appid, client version, sig map, 4 bytes each).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t100 extends tlv_t {
	public tlv_t100() {
		super(0x100);
	}

	public byte[] get_tlv_100(long appid, long subappid, int client_version, int sigmap) {
		return u32(appid).u32(subappid).u32(client_version).u32(sigmap).done();
	}
}
