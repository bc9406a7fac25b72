// Stand-in for the sign-in SDK's registration request base: frames a body as
// [0x02][length 2][version 1][cmd 1][os type 1][body length 2][body][0x03].
package oicq.wlogin_sdk.register;

import oicq.wlogin_sdk.tools.util;

public class reg_request {
	public int _cmd;
	public int _body_len;
	public int _os_type = 1; // Android

	public byte[] get_request(byte[] body) {
		byte[] buf = new byte[1 + 2 + 1 + 1 + 1 + 2 + body.length + 1];
		util.int8_to_buf(buf, 0, 0x02);
		util.int16_to_buf(buf, 1, buf.length);
		util.int8_to_buf(buf, 3, 1);
		util.int8_to_buf(buf, 4, _cmd);
		util.int8_to_buf(buf, 5, _os_type);
		util.int16_to_buf(buf, 6, body.length);
		System.arraycopy(body, 0, buf, 8, body.length);
		util.int8_to_buf(buf, buf.length - 1, 0x03);
		return buf;
	}
}
