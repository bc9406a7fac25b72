/*
 * Builds and sends the request that asks the server to resolve an account name to a uin, using
 * command 0x810, sub-command 4. get_request_body assembles a fixed sequence of TLV records from
 * the caller's arguments and from the static device data in request_global, then hands them to
 * encrypt_body with the TLV count. make_request stores the name on the shared request_global,
 * builds the body, frames it with get_request, and runs one round trip through snd_rcv_req and
 * get_response. It repeats the round trip once more when the response code is 180.
 */
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tlv_type.tlv_t100;
import oicq.wlogin_sdk.tlv_type.tlv_t107;
import oicq.wlogin_sdk.tlv_type.tlv_t108;
import oicq.wlogin_sdk.tlv_type.tlv_t112;
import oicq.wlogin_sdk.tlv_type.tlv_t116;
import oicq.wlogin_sdk.tlv_type.tlv_t124;
import oicq.wlogin_sdk.tlv_type.tlv_t128;
import oicq.wlogin_sdk.tlv_type.tlv_t154;
import oicq.wlogin_sdk.tlv_type.tlv_t191;
import oicq.wlogin_sdk.tlv_type.tlv_t8;
import oicq.wlogin_sdk.tools.util;

public class request_getuin extends oicq_request {

	/**
	 * Sets _encrypt_type to 0 on the shared request_global, so every later request that uses the
	 * same _g sees this encryption type until something else changes it.
	 */
	public request_getuin(request_global g) {
		_cmd = 0x810;// 2064
		_sub_cmd = 4;
		_service_cmd = "wtlogin.name2uin";
		_g = g;
		_g._encrypt_type = 0;
	}

	/**
	 * Concatenates the encoded TLVs into one buffer in a fixed order, counts how many were
	 * written, and returns the result of encrypt_body. The count is 10 when ksid is non-empty and
	 * 9 otherwise, because t108 is the only optional record.
	 */
	public byte[] get_request_body(long appid, long wxappid, int client_ver, int getsig, byte[] name, int pic_type,
			int cap_type, int pic_size, int ret_type, int bitmap, int getsig1, long[] appid_array, byte[] ksid,
			byte[] IMEI) {
		byte[] body;
		int tlv_num = 0;
		tlv_t100 t100 = new tlv_t100();
		tlv_t112 t112 = new tlv_t112();
		tlv_t107 t107 = new tlv_t107();
		tlv_t108 t108 = new tlv_t108();
		tlv_t124 t124 = new tlv_t124();
		tlv_t128 t128 = new tlv_t128();
		tlv_t116 t116 = new tlv_t116();
		tlv_t154 t154 = new tlv_t154();
		tlv_t8 t8 = new tlv_t8();
		tlv_t191 t191 = new tlv_t191();

		byte[] t100_data, t107_data, t108_data, t112_data, t116_data, t124_data, t128_data, t154_data, t8_data,
				t191_data;
		int body_len, p;

		t124_data = new byte[0];
		t128_data = new byte[0];
		t100_data = t100.get_tlv_100(appid, wxappid, client_ver, getsig);
		t112_data = t112.get_tlv_112(name);
		t107_data = t107.get_tlv_107(pic_type, cap_type, pic_size, ret_type);
		t108_data = t108.get_tlv_108(ksid);
		t116_data = t116.get_tlv_116(bitmap, getsig1, appid_array);
		// Embeds the current SSO sequence from the shared global, so the body must be rebuilt for
		// each send rather than reused.
		t154_data = t154.get_tlv_154(_g._sso_seq);
		t8_data = t8.get_tlv_8(0, request_global._local_id, 0);
		t191_data = t191.get_tlv_191(request_TGTGT.canWebVerify);

		t124_data = t124.get_tlv_124(util.get_os_type(), util.get_os_version(), request_global._network_type,
				request_global._sim_operator_name, new byte[0], request_global._apn);
		t128_data = t128.get_tlv_128(request_global._new_install, request_global._read_guid, request_global._guid_chg,
				request_global._dev_report, request_global._device, request_global._IMEI, request_global._brand);

		// The buffer is sized for every TLV, including t108, before knowing whether t108 is
		// written.
		body_len = t100_data.length + t112_data.length + t107_data.length + t108_data.length + t124_data.length
				+ t128_data.length + t116_data.length + t154_data.length + t8_data.length + t191_data.length;
		body = new byte[body_len];
		p = 0;

		// The copy order t100, t112, t107, t154, t8, then t108, t124, t128, t116, t191 is the
		// order the records appear in the body. This order differs from the order of the length
		// sum above.
		System.arraycopy(t100_data, 0, body, p, t100_data.length);
		p += t100_data.length;

		System.arraycopy(t112_data, 0, body, p, t112_data.length);
		p += t112_data.length;

		System.arraycopy(t107_data, 0, body, p, t107_data.length);
		p += t107_data.length;

		System.arraycopy(t154_data, 0, body, p, t154_data.length);
		p += t154_data.length;

		System.arraycopy(t8_data, 0, body, p, t8_data.length);
		p += t8_data.length;

		tlv_num += 5;

		// t108 is written and counted only for a non-null, non-empty ksid, although t108_data is
		// built in either case.
		if (ksid != null && ksid.length > 0) {
			System.arraycopy(t108_data, 0, body, p, t108_data.length);
			p += t108_data.length;
			tlv_num++;
		}

		System.arraycopy(t124_data, 0, body, p, t124_data.length);
		p += t124_data.length;

		System.arraycopy(t128_data, 0, body, p, t128_data.length);
		p += t128_data.length;

		System.arraycopy(t116_data, 0, body, p, t116_data.length);
		p += t116_data.length;

		tlv_num += 3;

		System.arraycopy(t191_data, 0, body, p, t191_data.length);
		p += t191_data.length;

		tlv_num += 1;

		// tlv_num passed here must match the records actually copied: 5 + optional 1 + 3 + 1.
		return encrypt_body(body, _sub_cmd, tlv_num);
	}

	/**
	 * Returns 0 or the server's response code from get_response. It returns a nonzero transport
	 * error from snd_rcv_req directly, without parsing any response.
	 */
	public int make_request(long appid, long wxappid, int client_ver, int getsig, byte[] name, int pic_type,
			int cap_type, int pic_size, int ret_type, int bitmap, int getsig1, long[] appid_array,
			WUserSigInfo userSigInfo) {
		byte[] bbody;
		int ret = 0;
		int retry_num = 0;

		int g_client_version = request_global._app_client_version;
		// The name is kept on the shared global, which also tags the log line below, so it
		// outlives this call.
		_g._name = new String(name);

		// The retry_num++ < 1 test allows at most two round trips. On the first pass retry_num is
		// 0 and a 180 response continues the loop. On the second pass retry_num is 1, so the loop
		// exits and that second result is returned.
		do {
			bbody = get_request_body(appid, wxappid, g_client_version, getsig, name, pic_type, cap_type, pic_size,
					ret_type, bitmap, getsig1, appid_array, request_global._ksid, request_global._IMEI);

			get_request(_default_client_version, _cmd, _default_client_seq, 0, _default_ext_retry, _default_ext_type,
					g_client_version, _default_ext_instance, bbody);

			String uin = String.valueOf(_g._uin);
			// The uin string is taken from _g._uin as it stands before the lookup.
			ret = snd_rcv_req(uin, false, userSigInfo);
			if (ret != 0) {
				return ret;
			}

			ret = get_response();
			util.LOGI("retry num:" + retry_num + " ret:" + ret + " uin: " + uin, request_global._context, _g._name);

		} while (ret == 180 && retry_num++ < 1);
		return ret;
	}

}
