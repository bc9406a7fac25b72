/*
 * Builds and sends a wtlogin.exchange_emp request that carries a tgt, the caller's signature
 * bitmap options and device/app TLV blocks. It follows the same path as the A1 login request:
 * build the body, add the header with get_request, send, parse, and retry once on code 180. The
 * body takes one of two layouts. When d2 is supplied it includes t143 and switches the sub-command
 * to 11. Otherwise it keeps the constructor's 0x0a and may include t145 and t112. The domain list
 * on the WUserSigInfo argument becomes t16b.
 */
package oicq.wlogin_sdk.request;

import java.util.List;

import oicq.wlogin_sdk.tlv_type.tlv_t100;
import oicq.wlogin_sdk.tlv_type.tlv_t108;
import oicq.wlogin_sdk.tlv_type.tlv_t109;
import oicq.wlogin_sdk.tlv_type.tlv_t10a;
import oicq.wlogin_sdk.tlv_type.tlv_t112;
import oicq.wlogin_sdk.tlv_type.tlv_t116;
import oicq.wlogin_sdk.tlv_type.tlv_t124;
import oicq.wlogin_sdk.tlv_type.tlv_t128;
import oicq.wlogin_sdk.tlv_type.tlv_t141;
import oicq.wlogin_sdk.tlv_type.tlv_t142;
import oicq.wlogin_sdk.tlv_type.tlv_t143;
import oicq.wlogin_sdk.tlv_type.tlv_t144;
import oicq.wlogin_sdk.tlv_type.tlv_t145;
import oicq.wlogin_sdk.tlv_type.tlv_t147;
import oicq.wlogin_sdk.tlv_type.tlv_t154;
import oicq.wlogin_sdk.tlv_type.tlv_t16b;
import oicq.wlogin_sdk.tlv_type.tlv_t16e;
import oicq.wlogin_sdk.tlv_type.tlv_t172;
import oicq.wlogin_sdk.tlv_type.tlv_t177;
import oicq.wlogin_sdk.tlv_type.tlv_t18;
import oicq.wlogin_sdk.tlv_type.tlv_t187;
import oicq.wlogin_sdk.tlv_type.tlv_t188;
import oicq.wlogin_sdk.tlv_type.tlv_t194;
import oicq.wlogin_sdk.tlv_type.tlv_t8;
import oicq.wlogin_sdk.tools.util;

public class request_change_sig extends oicq_request 
{
	public request_change_sig(request_global g)
	{	
		_cmd = 0x810;
		_sub_cmd = 0x0a;
		
		_service_cmd = "wtlogin.exchange_emp";
		_g = g;
		// As with the A1 request, the encryption type is written onto the shared g object.
		_g._encrypt_type = 0;
	}
	
	//
	//	changesig 请求
	//
	public int make_request(long uin, long appid, long wxappid, int d_client_version, int dw_sig_transer_flag, byte[] tgt,
			int bitmap, int sub_sigmap, long[] sub_appid_list, byte[] d2, WUserSigInfo sig)
	{
		// Returns the nonzero snd_rcv_req code on a send failure, and otherwise the code from
		// get_response after at most two sends.
		int ret = 0;
		int retry_num = 0;
		
		int g_client_version = request_global._app_client_version;
		
		do
		{
			// sig._domains is read on each pass, so sig must not be null; the list feeds t16b only
			// when non-empty.
			byte[] bbody = get_request_body(uin, appid, wxappid, g_client_version, dw_sig_transer_flag, tgt, bitmap
					, sub_sigmap, sub_appid_list, request_global._ksid, d2, sig._domains);
			
			// 加报头
			get_request(_default_client_version, _cmd, _default_client_seq, uin
					, _default_ext_retry, _default_ext_type, g_client_version
					, _default_ext_instance, bbody);
			
			// Any send failure returns at once; only a parsed reply code of 180 leads to the
			// single retry.
			ret = snd_rcv_req(String.valueOf(_g._uin), false, sig);
			if (ret != 0)
			{
				return ret;
			}
			ret = get_response();
			
			util.LOGI("retry num:" + retry_num + " ret:" + ret, request_global._context, "" + uin);
			
		} while ((ret == 180) && (retry_num++ < 1));	// 2次
		
		return ret;
	}
	
	//
	//	构造 Body
	//
	public byte[] get_request_body(long uin, long appid, long wxappid, int d_client_version, int dw_sig_transer_flag, byte[] tgt,
			int bitmap, int sub_sigmap, long[] sub_appid_list, byte[] skey, byte[] d2, List<String> domainarray)
	{
		int tlv_num = 0;
		// sub_cmd starts as _sub_cmd (0x0a) and only the d2 branch changes it; the field itself is
		// never modified.
		int sub_cmd = _sub_cmd;
		
		tlv_t100 t100 = new tlv_t100();
		tlv_t10a t10a = new tlv_t10a();
		tlv_t116 t116 = new tlv_t116();
		tlv_t108 t108 = new tlv_t108();
		tlv_t109 t109 = new tlv_t109();
		tlv_t124 t124 = new tlv_t124();
		tlv_t128 t128 = new tlv_t128();
		tlv_t143 t143 = new tlv_t143();
		tlv_t112 t112 = new tlv_t112();
		tlv_t144 t144 = new tlv_t144();
		tlv_t145 t145 = new tlv_t145();
		tlv_t147 t147 = new tlv_t147();
		tlv_t142 t142 = new tlv_t142();
		tlv_t154 t154 = new tlv_t154();
		tlv_t18 t18 = new tlv_t18();
		tlv_t141 t141 = new tlv_t141();
		tlv_t8 t8 = new tlv_t8();
		tlv_t16b t16b = new tlv_t16b();
		tlv_t16e t16e = new tlv_t16e();
		tlv_t172 t172 = new tlv_t172();
		tlv_t177 t177 = new tlv_t177();
		tlv_t187 t187 = new tlv_t187();
		tlv_t188 t188 = new tlv_t188();
		tlv_t194 t194 = new tlv_t194();

		byte[] t100_data = t100.get_tlv_100(appid, wxappid, d_client_version, dw_sig_transer_flag);
		// The tgt argument goes into t10a, which is built for both layouts.
		byte[] t10a_data = t10a.get_tlv_10a(tgt);
		byte[] t116_data = t116.get_tlv_116(bitmap, sub_sigmap, sub_appid_list);
		byte[] t145_data = t145.get_tlv_145(request_global._IMEI);
		byte[] t142_data = t142.get_tlv_142(request_global._apk_id);
		// t154 carries _g._sso_seq as it stands when the body is built.
		byte[] t154_data = t154.get_tlv_154(_g._sso_seq);
		byte[] t18_data = t18.get_tlv_18(appid, d_client_version, uin, 0);
		byte[] t141_data = t141.get_tlv_141(request_global._sim_operator_name, request_global._network_type, request_global._apn);
		byte[] t8_data = t8.get_tlv_8(0, request_global._local_id, 0);
		byte[] t147_data = t147.get_tlv_147(appid, request_global._apk_v, request_global._apk_sig); 
		byte[] t177_data = t177.get_tlv_177(1413451577L, "5.2.3.0"); 
		
		// The ten counted here are t100, t10a, t116, t142, t154, t18, t141, t8, t147 and t177.
		// t145 is built above but counted and copied only in the else branch.
		tlv_num = 10;
		
		byte[] t108_data = new byte[0];
		byte[] t109_data = new byte[0];
		byte[] t124_data = new byte[0];
		byte[] t128_data = new byte[0];
		byte[] t143_data = new byte[0];
		byte[] t112_data = new byte[0];
		byte[] t144_data = new byte[0];
		byte[] t16b_data = new byte[0];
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
		
		// t16b is added only for a non-empty domain list, so a null or empty list leaves it out of
		// both the count and the body.
		if (domainarray != null && domainarray.size() > 0)
		{
			t16b_data = t16b.get_tlv_16b(domainarray);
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
		
		// These four results are not copied on their own; they are nested inside t144, which is
		// keyed here by _g._tgt_key.
		t109_data = t109.get_tlv_109(request_global._real_imei);
		t124_data = t124.get_tlv_124(util.get_os_type(), util.get_os_version(), request_global._network_type, request_global._sim_operator_name, new byte[0], request_global._apn);
		// Unlike the A1 request, which passes 0 in this position, t128 here passes
		// request_global._dev_report.
		t128_data = t128.get_tlv_128(request_global._new_install, request_global._read_guid, request_global._guid_chg, request_global._dev_report, request_global._device, request_global._IMEI, request_global._brand);
		t16e_data = t16e.get_tlv_16e(request_global._device);
		t144_data = t144.get_tlv_144(t109_data, t124_data, t128_data, t16e_data, _g._tgt_key);
		
		//
		// 拼包
		//
		int body_len = 0;
		int p = 0;
		byte[] body;
		
		// A non-empty d2 selects the first layout; a null or empty d2 falls through to the else
		// layout.
		if (d2 != null && d2.length > 0)
		{
			// This increment counts t144, and the next one counts t143. Together they give 12
			// fixed blocks before any optional ones.
			tlv_num += 1;

			t143_data = t143.get_tlv_143(d2);
			tlv_num += 1;
			// Sub-command 11 applies to this layout only; the next call starts from 0x0a again.
			sub_cmd = 11;
			
			// This sum, like the copies below, leaves out t145 and t112, so in this layout a
			// non-uin name is not sent.
			body_len = t100_data.length + t10a_data.length + t116_data.length + t108_data.length + t144_data.length
			+ t143_data.length + t142_data.length + t154_data.length + t18_data.length + t141_data.length
			+ t8_data.length + t16b_data.length + t147_data.length + t172_data.length + t177_data.length 
			+ t187_data.length + t188_data.length + t194_data.length;
			
			body = new byte[body_len];

			System.arraycopy(t100_data, 0, body, p, t100_data.length);
			p += t100_data.length;
			
			System.arraycopy(t10a_data, 0, body, p, t10a_data.length);
			p += t10a_data.length;
			
			System.arraycopy(t116_data, 0, body, p, t116_data.length);
			p += t116_data.length;
			
			System.arraycopy(t108_data, 0, body, p, t108_data.length);
			p += t108_data.length;
			
			System.arraycopy(t144_data, 0, body, p, t144_data.length);
			p += t144_data.length;
			
			System.arraycopy(t143_data, 0, body, p, t143_data.length);
			p += t143_data.length;
			
			System.arraycopy(t142_data, 0, body, p, t142_data.length);
			p += t142_data.length;
			
			System.arraycopy(t154_data, 0, body, p, t154_data.length);
			p += t154_data.length;
			
			System.arraycopy(t18_data, 0, body, p, t18_data.length);
			p += t18_data.length;
			
			System.arraycopy(t141_data, 0, body, p, t141_data.length);
			p += t141_data.length;
			
			System.arraycopy(t8_data, 0, body, p, t8_data.length);
			p += t8_data.length;
			
			System.arraycopy(t16b_data, 0, body, p, t16b_data.length);
			p += t16b_data.length;
			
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
			
		}
		else
		{
			// The 2 here counts t144 and t145. t143_data stays empty, so its copy below adds zero
			// bytes. Example: with skey and domains present and nothing else optional, tlv_num =
			// 10 + 1 + 1 + 2 = 14.
			tlv_num += 2;
			
			// t112 is added only when _g._name is set and util.check_uin_account rejects it as a
			// uin account.
			if (_g._name != null && !util.check_uin_account(_g._name))	// 手机号
			{
				t112_data = t112.get_tlv_112(_g._name.getBytes());
				tlv_num++;
			}
			
			// This sums twenty arrays, matching the twenty copies below; the sum and the copy
			// sequence must stay in step or arraycopy will overrun body or leave trailing zeros.
			body_len = t100_data.length + t10a_data.length + t116_data.length + t108_data.length + t144_data.length
			+ t143_data.length + t112_data.length + t145_data.length + t142_data.length + t154_data.length + t18_data.length 
			+ t141_data.length + t8_data.length + t16b_data.length + t147_data.length + t172_data.length 
			+ t177_data.length + t187_data.length + t188_data.length + t194_data.length;
			
			body = new byte[body_len];

			System.arraycopy(t100_data, 0, body, p, t100_data.length);
			p += t100_data.length;
			
			System.arraycopy(t10a_data, 0, body, p, t10a_data.length);
			p += t10a_data.length;
			
			System.arraycopy(t116_data, 0, body, p, t116_data.length);
			p += t116_data.length;
			
			System.arraycopy(t108_data, 0, body, p, t108_data.length);
			p += t108_data.length;
			
			System.arraycopy(t144_data, 0, body, p, t144_data.length);
			p += t144_data.length;
			
			System.arraycopy(t143_data, 0, body, p, t143_data.length);
			p += t143_data.length;
			
			// In this layout t112 and t145 sit between t143 and t142, so the block order differs
			// from the d2 layout beyond the added blocks.
			System.arraycopy(t112_data, 0, body, p, t112_data.length);
			p += t112_data.length;
			
			System.arraycopy(t145_data, 0, body, p, t145_data.length);
			p += t145_data.length;
			
			System.arraycopy(t142_data, 0, body, p, t142_data.length);
			p += t142_data.length;
			
			System.arraycopy(t154_data, 0, body, p, t154_data.length);
			p += t154_data.length;
			
			System.arraycopy(t18_data, 0, body, p, t18_data.length);
			p += t18_data.length;
			
			System.arraycopy(t141_data, 0, body, p, t141_data.length);
			p += t141_data.length;
			
			System.arraycopy(t8_data, 0, body, p, t8_data.length);
			p += t8_data.length;
			
			System.arraycopy(t16b_data, 0, body, p, t16b_data.length);
			p += t16b_data.length;
			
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
		}
		
		// The local sub_cmd is passed, so the encrypted body carries 11 when d2 was used and 0x0a
		// otherwise.
		return encrypt_body(body, sub_cmd, tlv_num);
	}
}
