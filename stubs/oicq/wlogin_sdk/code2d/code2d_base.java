// Stand-in for the sign-in SDK's QR-code request base: frames a body as
// [0x02][length 2][version 2][cmd 2][uin 8][cancel 1][key 16][body encrypted with key][0x03] and
// reads a reply framed [0x02][length 2][version 2][cmd 2][body encrypted with the same key][0x03].
package oicq.wlogin_sdk.code2d;

import oicq.wlogin_sdk.request.request_global;
import oicq.wlogin_sdk.tools.cryptor;
import oicq.wlogin_sdk.tools.util;

public abstract class code2d_base {
	public int _cmd;
	public code2d_req_status _status = new code2d_req_status();
	private byte[] _key = new byte[16];

	public byte[] get_request(long uin, boolean login_cancel, byte[] body) {
		_key = util.get_rand_16byte(request_global._SR);
		byte[] enc = cryptor.encrypt(body, 0, body.length, _key);
		byte[] buf = new byte[1 + 2 + 2 + 2 + 8 + 1 + 16 + enc.length + 1];
		int pos = 0;
		util.int8_to_buf(buf, pos++, 0x02);
		util.int16_to_buf(buf, pos, buf.length);
		util.int16_to_buf(buf, pos + 2, 1);
		util.int16_to_buf(buf, pos + 4, _cmd);
		util.int64_to_buf(buf, pos + 6, uin);
		util.int8_to_buf(buf, pos + 14, login_cancel ? 1 : 0);
		System.arraycopy(_key, 0, buf, pos + 15, 16);
		System.arraycopy(enc, 0, buf, pos + 31, enc.length);
		util.int8_to_buf(buf, buf.length - 1, 0x03);
		return buf;
	}

	/** The decrypted body of a reply starting at off, or null when it is not a well-formed reply to _cmd. */
	public byte[] get_response(byte[] raw, int off) {
		if (raw == null || raw.length - off < 8 || raw[off] != 0x02 || raw[raw.length - 1] != 0x03
				|| util.buf_to_int16(raw, off + 1) != raw.length - off || util.buf_to_int16(raw, off + 5) != _cmd) {
			return null;
		}
		return cryptor.decrypt(raw, off + 7, raw.length - off - 8, _key);
	}
}
