// Stand-in for the sign-in SDK's TLV 0x124 (value: os type, os version, network type 2, SIM operator, reserved, APN; byte fields length-prefixed).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t124 extends tlv_t {
	public tlv_t124() {
		super(0x124);
	}

	public byte[] get_tlv_124(byte[] os_type, byte[] os_version, int network_type, byte[] sim_operator, byte[] reserved, byte[] apn) {
		return lp(os_type).lp(os_version).u16(network_type).lp(sim_operator).lp(reserved).lp(apn).done();
	}
}
