// Stand-in for the sign-in SDK's per-sequence state of a sign-in in several steps.
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tlv_type.tlv_t104;
import oicq.wlogin_sdk.tlv_type.tlv_t126;

public class async_context {
	public byte[] _tgtgt_key; // from the quick login's A1 (see oicq_request.decrypt_a1)
	public tlv_t104 _t104 = new tlv_t104();   // the response parser fills these from a server reply
	public tlv_t126 _t126 = new tlv_t126();
	public long _msalt;
	public String _mpasswd = "";
}
