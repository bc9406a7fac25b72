// Stand-in for the sign-in SDK's request base: frames the TLV body built by the request classes,
// sends it to the stand-in sign-in server (oicq.wlogin_sdk.stub.WloginStandIn, in process) and reads
// its reply into the signature store. This stand-in's own layouts:
//   body:    [encrypt type 1][_g._rand_key 16][encrypted with that key: sub cmd 2, TLV count 2, TLVs]
//   request: [0x02][length 2][client version 2][cmd 2][client seq 2][uin 4][ext retry 1][ext type 1]
//            [app client version 4][ext instance 1][body][0x03]
//   reply:   [0x02][length 2][cmd 2][sub cmd 2][result 1][encrypted with the same key: TLV count 2, TLVs][0x03]
// Reply TLVs: 0x113 uin 8 + appid 4; 0x10a A2; 0x11a nick and face url (length-prefixed); 0x138 create
// and A2 expiry time 4 + 4; 0x130 server time 4 + ip 4; 0x104 and 0x126 kept for the next step; 0x146
// the error message (length-prefixed).
package oicq.wlogin_sdk.request;

import java.util.Arrays;
import java.util.Map;

import oicq.wlogin_sdk.stub.WloginStandIn;
import oicq.wlogin_sdk.tlv_type.tlv_t;
import oicq.wlogin_sdk.tools.MD5;
import oicq.wlogin_sdk.tools.cryptor;
import oicq.wlogin_sdk.tools.util;

public abstract class oicq_request {
	public static final int HEAD_LEN = 20;

	public int _cmd;
	public int _sub_cmd;
	public String _service_cmd;
	public request_global _g;

	public int _default_client_version = 1;
	public int _default_client_seq = 0;
	public int _default_ext_retry = 0;
	public int _default_ext_type = 0;
	public int _default_ext_instance = 0;

	/** The error message of the last reply, "" when none. */
	public String _err_msg = "";
	private byte[] _request;
	private byte[] _response;

	public byte[] encrypt_body(byte[] tlvs, int sub_cmd, int tlv_count) {
		byte[] plain = new byte[4 + tlvs.length];
		util.int16_to_buf(plain, 0, sub_cmd);
		util.int16_to_buf(plain, 2, tlv_count);
		System.arraycopy(tlvs, 0, plain, 4, tlvs.length);
		byte[] enc = cryptor.encrypt(plain, 0, plain.length, _g._rand_key);
		byte[] body = new byte[1 + 16 + enc.length];
		util.int8_to_buf(body, 0, _g._encrypt_type);
		System.arraycopy(_g._rand_key, 0, body, 1, 16);
		System.arraycopy(enc, 0, body, 17, enc.length);
		return body;
	}

	/** Builds the packet and keeps it for snd_rcv_req. */
	public byte[] get_request(int client_version, int cmd, int client_seq, long uin, int ext_retry, int ext_type,
			int app_client_version, int ext_instance, byte[] body) {
		byte[] buf = new byte[HEAD_LEN + body.length + 1];
		util.int8_to_buf(buf, 0, 0x02);
		util.int16_to_buf(buf, 1, buf.length);
		util.int16_to_buf(buf, 3, client_version);
		util.int16_to_buf(buf, 5, cmd);
		util.int16_to_buf(buf, 7, client_seq);
		util.int64_to_buf32(buf, 9, uin);
		util.int8_to_buf(buf, 13, ext_retry);
		util.int8_to_buf(buf, 14, ext_type);
		util.int32_to_buf(buf, 15, app_client_version);
		util.int8_to_buf(buf, 19, ext_instance);
		System.arraycopy(body, 0, buf, HEAD_LEN, body.length);
		util.int8_to_buf(buf, buf.length - 1, 0x03);
		_request = buf;
		return buf;
	}

	/** Sends the kept packet under _service_cmd and keeps the reply; 0, or -1000 when no reply came. */
	public int snd_rcv_req(String uin, boolean flag, WUserSigInfo sig) {
		_g._sso_seq++;
		util.LOGI("send " + _service_cmd + " seq " + _g._sso_seq, request_global._context, uin);
		_response = WloginStandIn.get().handle(_service_cmd, _request);
		return _response == null ? -1000 : 0;
	}

	/** Reads the kept reply; the server's result (0 ok, 180 retry), or -1009 for a garbled reply. */
	public int get_response() {
		byte[] r = _response;
		if (r == null || r.length < 9 || r[0] != 0x02 || r[r.length - 1] != 0x03 || util.buf_to_int16(r, 1) != r.length) {
			return -1009;
		}
		int ret = util.buf_to_int8(r, 7);
		byte[] plain = cryptor.decrypt(r, 8, r.length - 9, _g._rand_key);
		Map<Integer, byte[]> t = plain == null || plain.length < 2 ? null : tlv_t.parse(plain, 2, util.buf_to_int16(plain, 0));
		if (t == null) {
			return -1009;
		}
		_err_msg = t.containsKey(0x146) ? new String(t.get(0x146), 2, t.get(0x146).length - 2) : "";
		if (t.containsKey(0x130)) {
			_g.set_time_ip(Arrays.copyOfRange(t.get(0x130), 0, 4), Arrays.copyOfRange(t.get(0x130), 4, 8));
		}
		async_context asy = request_global.get_async_data(_g._seqence);
		if (t.containsKey(0x104)) {
			asy._t104.set_data(t.get(0x104), t.get(0x104).length);
		}
		if (t.containsKey(0x126)) {
			asy._t126.set_data(t.get(0x126), t.get(0x126).length);
		}
		if (ret == 0 && t.containsKey(0x113) && t.containsKey(0x10a) && t.containsKey(0x11a) && t.containsKey(0x138)) {
			long uin = util.buf_to_int64(t.get(0x113), 0);
			long appid = util.buf_to_int32(t.get(0x113), 8) & 0xFFFFFFFFL;
			byte[] u = t.get(0x11a);
			int nickLen = util.buf_to_int16(u, 0);
			byte[] nick = Arrays.copyOfRange(u, 2, 2 + nickLen);
			byte[] face = Arrays.copyOfRange(u, 4 + nickLen, u.length);
			long create = util.buf_to_int32(t.get(0x138), 0) & 0xFFFFFFFFL;
			long expire = util.buf_to_int32(t.get(0x138), 4) & 0xFFFFFFFFL;
			_g._uin = uin;
			_g.put_siginfo(uin, appid, null, appid, 0, create, expire, expire, face, null, null, nick, null,
					t.get(0x10a), null, null, null, null, null, null, null, null, null, null, null, null, null, 0);
			_g.put_account(String.valueOf(uin), uin, false);
		}
		return ret;
	}

	/**
	 * Opens what the QQ app's quick login handed over ([A1 length 2][A1][TGTGT key 16], encrypted with
	 * the MD5 of this app's package name): keeps the TGTGT key in the sequence's async context and
	 * returns the A1, or null.
	 */
	public byte[] decrypt_a1(byte[] encrypt_a1) {
		byte[] key = MD5.toMD5Byte(request_global._context.getPackageName().getBytes());
		byte[] p = encrypt_a1 == null ? null : cryptor.decrypt(encrypt_a1, 0, encrypt_a1.length, key);
		if (p == null || p.length < 2 || p.length != 2 + util.buf_to_int16(p, 0) + 16) {
			return null;
		}
		int n = util.buf_to_int16(p, 0);
		request_global.get_async_data(_g._seqence)._tgtgt_key = Arrays.copyOfRange(p, 2 + n, 2 + n + 16);
		return Arrays.copyOfRange(p, 2, 2 + n);
	}
}
