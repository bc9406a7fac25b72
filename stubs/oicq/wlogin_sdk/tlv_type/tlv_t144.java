// Stand-in for the sign-in SDK's TLV 0x144 (value: the device TLVs given, counted and encrypted with the key).
package oicq.wlogin_sdk.tlv_type;

public class tlv_t144 extends tlv_t {
	public tlv_t144() {
		super(0x144);
	}

	public byte[] get_tlv_144(byte[] t109, byte[] t124, byte[] t128, byte[] t16e, byte[] key) {
		return sealed(key, t109, t124, t128, t16e);
	}

	public byte[] get_tlv_144(byte[] t109, byte[] t124, byte[] t128, byte[] t148, byte[] t151, byte[] t153, byte[] t16e, byte[] key) {
		return sealed(key, t109, t124, t128, t148, t151, t153, t16e);
	}
}
