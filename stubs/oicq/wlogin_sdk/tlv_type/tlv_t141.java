// Stand-in for the sign-in SDK's TLV 0x141 (value: SIM operator, network type 2, APN).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t141 extends tlv_t {
	public tlv_t141() {
		super(0x141);
	}

	public byte[] get_tlv_141(byte[] sim_operator, int network_type, byte[] apn) {
		return lp(sim_operator).u16(network_type).lp(apn).done();
	}
}
