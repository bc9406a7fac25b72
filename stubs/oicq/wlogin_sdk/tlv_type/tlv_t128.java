// Stand-in for the sign-in SDK's TLV 0x128 (value: three 1-byte flags, device report 4, device, guid, brand length-prefixed).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t128 extends tlv_t {
	public tlv_t128() {
		super(0x128);
	}

	public byte[] get_tlv_128(int new_install, int read_guid, int guid_chg, int dev_report, byte[] device, byte[] guid, byte[] brand) {
		return u8(new_install).u8(read_guid).u8(guid_chg).u32(dev_report).lp(device).lp(guid).lp(brand).done();
	}
}
