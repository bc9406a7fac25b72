/*
 * Builds and sends a wtlogin.login request that carries a decrypted A1 blob along with device, app
 * and signature-option TLV blocks. make_request decrypts the blob and has get_request_body pack
 * and encrypt the body. It then wraps the body in a header through get_request, sends it and
 * parses the reply with the inherited snd_rcv_req and get_response. Inputs come from the
 * arguments, from static fields of request_global and from per-session state on the shared _g
 * object (name, t172 data, sequence). A reply code of 180 makes the body get rebuilt and sent once
 * more.
 */
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tlv_type.tlv_t100;
import oicq.wlogin_sdk.tlv_type.tlv_t106;
import oicq.wlogin_sdk.tlv_type.tlv_t108;
import oicq.wlogin_sdk.tlv_type.tlv_t109;
import oicq.wlogin_sdk.tlv_type.tlv_t112;
import oicq.wlogin_sdk.tlv_type.tlv_t116;
import oicq.wlogin_sdk.tlv_type.tlv_t124;
import oicq.wlogin_sdk.tlv_type.tlv_t128;
import oicq.wlogin_sdk.tlv_type.tlv_t141;
import oicq.wlogin_sdk.tlv_type.tlv_t142;
import oicq.wlogin_sdk.tlv_type.tlv_t144;
import oicq.wlogin_sdk.tlv_type.tlv_t145;
import oicq.wlogin_sdk.tlv_type.tlv_t147;
import oicq.wlogin_sdk.tlv_type.tlv_t148;
import oicq.wlogin_sdk.tlv_type.tlv_t153;
import oicq.wlogin_sdk.tlv_type.tlv_t16a;
import oicq.wlogin_sdk.tlv_type.tlv_t16e;
import oicq.wlogin_sdk.tlv_type.tlv_t172;
import oicq.wlogin_sdk.tlv_type.tlv_t177;
import oicq.wlogin_sdk.tlv_type.tlv_t18;
import oicq.wlogin_sdk.tlv_type.tlv_t187;
import oicq.wlogin_sdk.tlv_type.tlv_t188;
import oicq.wlogin_sdk.tlv_type.tlv_t194;
import oicq.wlogin_sdk.tlv_type.tlv_t8;
import oicq.wlogin_sdk.tools.util;

public class request_change_a1 extends oicq_request
{
	public request_change_a1(request_global g)
	{	
		_cmd = 0x810;
		_sub_cmd = 0x0d;
		
		_service_cmd = "wtlogin.login";
		
		_g = g;
		// The encryption type is stored on the shared g object, not on this request, so it is
		// visible to whatever else holds the same g.
		_g._encrypt_type = 0;
	}
	
	// 生成AYSN A1 请求
	public int make_request(long uin, long appid1, long subappid1, int d_client_version, int dw_sig_transer_flag, byte[] encrypt_a1,
			byte[] no_pic_sig, int bitmap, int sub_sigmap, long[] sub_app_id_list, byte[] appname,
			long t149_ssover, long appid, long sub_appid, byte[] apk_version, byte[] apk_sn, WUserSigInfo sig)
	{
		// Returns -1014 if the A1 blob cannot be decrypted, the nonzero code from snd_rcv_req on a
		// send failure, and otherwise the code from get_response.
		int ret = 0;
		int retry_num = 0;
		
		int g_client_version = request_global._app_client_version;
		// decrypt_a1 is inherited; a null result stops here, before any body is built or anything
		// is sent.
		byte[] a1 = decrypt_a1(encrypt_a1);

		if (a1 == null)
		{
			return -1014;
		}
		
		// The body is rebuilt on every pass rather than reused, so shared state such as the async
		// context for _g._seqence is read again for the retry.
		do
		{
			byte[] bbody = get_request_body(uin, appid1, subappid1, g_client_version, dw_sig_transer_flag, a1
					, no_pic_sig, bitmap, sub_sigmap, sub_app_id_list, request_global._ksid, appname
					, t149_ssover, appid, sub_appid, apk_version, apk_sn);

			get_request(_default_client_version, _cmd, _default_client_seq
					, uin, _default_ext_retry, _default_ext_type
					, g_client_version, _default_ext_instance, bbody);
			
			// The send is keyed by _g._uin as a string, not by the uin argument; any nonzero
			// result ends the method at once without a retry.
			ret = snd_rcv_req(String.valueOf(_g._uin), false, sig);
			if (ret != 0)
			{
				return ret;
			}
			// Retry trace: if get_response returns 180, the loop test checks 0 < 1 and runs again;
			// on the second 180 it checks 1 < 1 and stops, so there are at most two sends.
			ret = get_response();
			
			util.LOGI("retry num:" + retry_num + " ret:" + ret, request_global._context, uin+"");
			
		} while ((ret == 180) && (retry_num++ < 1));
		
		return ret;
	}
	
	//
	//	构造body
	//
	public byte[] get_request_body(long uin, long appid1, long subappid1, int d_client_version, int dw_sig_transer_flag, byte[] a1
			, byte[] no_pic_sig, int bitmap, int sub_sigmap, long[] sub_app_id_list, byte[] skey, byte[] appname
			, long t149_ssover, long appid, long sub_appid, byte[] pack_version, byte[] pack_sn)
	{
		int tlv_num = 0;
		
		tlv_t106 t106 = new tlv_t106();
		tlv_t144 t144 = new tlv_t144();
		tlv_t100 t100 = new tlv_t100();
		tlv_t108 t108 = new tlv_t108();
		tlv_t116 t116 = new tlv_t116();
		tlv_t112 t112 = new tlv_t112();
		tlv_t142 t142 = new tlv_t142();
		tlv_t145 t145 = new tlv_t145();
		tlv_t16a t16a = new tlv_t16a();
		tlv_t18 t18 = new tlv_t18();
		tlv_t141 t141 = new tlv_t141();
		tlv_t8 t8 = new tlv_t8();
		tlv_t109 t109 = new tlv_t109();
		tlv_t124 t124 = new tlv_t124();
		tlv_t128 t128 = new tlv_t128();
		tlv_t147 t147 = new tlv_t147();
		tlv_t148 t148 = new tlv_t148();
		tlv_t153 t153 = new tlv_t153();
		tlv_t16e t16e = new tlv_t16e();
		tlv_t172 t172 = new tlv_t172();
		tlv_t177 t177 = new tlv_t177();	
		tlv_t187 t187 = new tlv_t187();
		tlv_t188 t188 = new tlv_t188();
		tlv_t194 t194 = new tlv_t194();
		
		// a1.length is read directly, so a1 must be non-null; make_request ensures this before
		// calling.
		t106.set_data(a1, a1.length);
		byte[] t106_data = t106.get_buf();
		
		byte[] t100_data = t100.get_tlv_100(appid, sub_appid, d_client_version, dw_sig_transer_flag);
		byte[] t116_data = t116.get_tlv_116(bitmap, sub_sigmap, sub_app_id_list);
		byte[] t142_data = t142.get_tlv_142(request_global._apk_id);
		byte[] t145_data = t145.get_tlv_145(request_global._IMEI);
		byte[] t18_data = t18.get_tlv_18(appid1, d_client_version, uin, 0);
		byte[] t141_data = t141.get_tlv_141(request_global._sim_operator_name, request_global._network_type, request_global._apn);
		byte[] t8_data = t8.get_tlv_8(0, request_global._local_id, 0);
		byte[] t147_data = t147.get_tlv_147(appid1, request_global._apk_v, request_global._apk_sig); 
		byte[] t177_data = t177.get_tlv_177(1413451577L, "5.2.3.0"); 
		
		// The ten blocks counted here are t106, t100, t116, t142, t145, t18, t141, t8, t147 and
		// t177. Each optional block below adds one, and t144 adds one at the end.
		tlv_num = 10;
		
		// Optional blocks default to empty arrays, so when absent they add zero bytes to body_len
		// and their arraycopy moves nothing.
		byte[] t108_data = new byte[0];
		byte[] t112_data = new byte[0];
		byte[] t109_data = new byte[0];
		byte[] t124_data = new byte[0];
		byte[] t128_data = new byte[0];
		byte[] t148_data = new byte[0];
		byte[] t151_data = new byte[0];
		byte[] t153_data = new byte[0];
		byte[] t144_data = new byte[0];
		byte[] t16a_data = new byte[0];
		byte[] t16e_data = new byte[0];
		byte[] t172_data = new byte[0];
		byte[] t187_data = new byte[0];
		byte[] t188_data = new byte[0];
		byte[] t194_data = new byte[0];
		
		if (skey != null && skey.length > 0)
		{
			t108_data = t108.get_tlv_108(skey);
			tlv_num++;
		}
		
		// t112 is sent only when _g._name is set and util.check_uin_account rejects it as a uin
		// account.
		if (_g._name != null && !util.check_uin_account(_g._name))
		{
			t112_data = t112.get_tlv_112(_g._name.getBytes());
			tlv_num++;
		}
		
		if (no_pic_sig != null && no_pic_sig.length > 0)
		{	
			t16a_data = t16a.get_tlv_16a(no_pic_sig);	
			tlv_num++;
		}

		if (_g._t172_data != null && _g._t172_data.length > 0)
		{	
			t172_data = t172.get_tlv_172(_g._t172_data);
			tlv_num++;
		}
		
		if(request_global._mac != null&& request_global._mac.length > 0)
		{	
			t187_data = t187.get_tlv_187(request_global._mac);
			tlv_num++;
		}
		
		if(request_global._android_id != null && request_global._android_id.length > 0)
		{
			t188_data = t188.get_tlv_188(request_global._android_id);
			tlv_num++;
		}
		
		if(request_global._imsi != null && request_global._imsi.length > 0)
		{
			t194_data = t194.get_tlv_194(request_global._imsi);
			tlv_num++;
		}
		
		// These five results are never copied into body themselves; they are nested inside t144
		// below.
		t109_data = t109.get_tlv_109(request_global._real_imei);
		t124_data = t124.get_tlv_124(util.get_os_type(), util.get_os_version(), request_global._network_type, request_global._sim_operator_name, new byte[0], request_global._apn);
		t128_data = t128.get_tlv_128(request_global._new_install, request_global._read_guid, request_global._guid_chg, 0, request_global._device, request_global._IMEI, request_global._brand);
		t148_data = t148.get_tlv_148(appname, t149_ssover, appid, sub_appid, pack_version, pack_sn);
		t153_data = t153.get_tlv_153(request_global._isroot);
		t16e_data = t16e.get_tlv_16e(request_global._device);
		
		// The tgtgt key comes from the async context looked up by _g._seqence. That context must
		// be registered before this call, because t is dereferenced without a null check.
		async_context t = request_global.get_async_data(_g._seqence);
		byte[] tgtgt_key = t._tgtgt_key;
		t144_data = t144.get_tlv_144(t109_data, t124_data, t128_data, t148_data, t151_data, t153_data, t16e_data, tgtgt_key);
		
		// This increment counts t144.
		tlv_num++;
		
		//
		// 拼包
		//
		int body_len = t106_data.length + t100_data.length + t108_data.length + t116_data.length + t112_data.length
		+ t142_data.length + t145_data.length + t144_data.length + t16a_data.length + t18_data.length + t141_data.length
		+ t8_data.length + t147_data.length + t172_data.length + t177_data.length + t187_data.length +
		t188_data.length + t194_data.length;
		
		// body_len sums the same eighteen arrays that are copied below, so adding or dropping a
		// block means changing the sum, the copy sequence and tlv_num together.
		byte[] body = new byte[body_len];
		int p = 0;
		
		// The copy order fixes the TLV order in the body. Example: with no skey and no non-uin
		// name, t108 and t112 are empty, so t116 starts right after t100 and t142 right after
		// t116.
		System.arraycopy(t106_data, 0, body, p, t106_data.length);
		p += t106_data.length;
		
		System.arraycopy(t100_data, 0, body, p, t100_data.length);
		p += t100_data.length;
		
		System.arraycopy(t108_data, 0, body, p, t108_data.length);
		p += t108_data.length;
		
		System.arraycopy(t116_data, 0, body, p, t116_data.length);
		p += t116_data.length;
		
		System.arraycopy(t112_data, 0, body, p, t112_data.length);
		p += t112_data.length;
		
		System.arraycopy(t142_data, 0, body, p, t142_data.length);
		p += t142_data.length;
		
		System.arraycopy(t145_data, 0, body, p, t145_data.length);
		p += t145_data.length;
		
		System.arraycopy(t144_data, 0, body, p, t144_data.length);
		p += t144_data.length;
		
		System.arraycopy(t16a_data, 0, body, p, t16a_data.length);
		p += t16a_data.length;
		
		System.arraycopy(t18_data, 0, body, p, t18_data.length);
		p += t18_data.length;
		
		System.arraycopy(t141_data, 0, body, p, t141_data.length);
		p += t141_data.length;
		
		System.arraycopy(t8_data, 0, body, p, t8_data.length);
		p += t8_data.length;
		
		System.arraycopy(t147_data, 0, body, p, t147_data.length);
		p += t147_data.length;
		
		System.arraycopy(t172_data, 0, body, p, t172_data.length);
		p += t172_data.length;
		
		System.arraycopy(t177_data, 0, body, p, t177_data.length);
		p += t177_data.length;
		
		System.arraycopy(t187_data, 0, body, p, t187_data.length);
		p += t187_data.length;
		
		System.arraycopy(t188_data, 0, body, p, t188_data.length);
		p += t188_data.length;
		
		System.arraycopy(t194_data, 0, body, p, t194_data.length);
		p += t194_data.length;
		
		// encrypt_body receives the plain body, _sub_cmd and tlv_num. tlv_num counts the blocks
		// placed in body, e.g. 10 + 1 (t144) + 2 when only skey and mac are present, which gives
		// 13.
		return encrypt_body(body, _sub_cmd, tlv_num);
	}
}
