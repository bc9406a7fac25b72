// Stand-in for the sign-in SDK's TLV 0x126: the server's SMS random, stored by the response parser.
package oicq.wlogin_sdk.tlv_type;

public class tlv_t126 extends tlv_t {
	public tlv_t126() {
		super(0x126);
	}

	/** The random bytes the server sent (the value without its header). */
	public byte[] get_random() {
		return java.util.Arrays.copyOfRange(_buf, Math.min(4, _buf.length), _buf.length);
	}
}
