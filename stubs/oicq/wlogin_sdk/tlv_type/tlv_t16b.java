// Stand-in for the sign-in SDK's TLV 0x16b (value: a 2-byte count, then each domain length-prefixed).
package oicq.wlogin_sdk.tlv_type;

import java.util.List;

public class tlv_t16b extends tlv_t {
	public tlv_t16b() {
		super(0x16b);
	}

	public byte[] get_tlv_16b(List<String> domains) {
		u16(domains.size());
		for (String d : domains) {
			lp(d.getBytes());
		}
		return done();
	}
}
