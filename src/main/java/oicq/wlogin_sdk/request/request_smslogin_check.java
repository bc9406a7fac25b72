/*
 * Builds and sends a login sub-command 0x11 request that carries a mobile number in its body.
 * get_request_body gathers up to nine TLV byte arrays in a fixed order, drops near-empty ones,
 * concatenates the rest and hands them with their count to encrypt_body. make_request turns that
 * body into a packet through get_request, exchanges it with snd_rcv_req, parses the reply with
 * get_response, and repeats the whole sequence once when the result is 180.
 */
package oicq.wlogin_sdk.request;

import java.util.ArrayList;

import oicq.wlogin_sdk.tlv_type.tlv_t100;
import oicq.wlogin_sdk.tlv_type.tlv_t108;
import oicq.wlogin_sdk.tlv_type.tlv_t109;
import oicq.wlogin_sdk.tlv_type.tlv_t112;
import oicq.wlogin_sdk.tlv_type.tlv_t116;
import oicq.wlogin_sdk.tlv_type.tlv_t142;
import oicq.wlogin_sdk.tlv_type.tlv_t145;
import oicq.wlogin_sdk.tlv_type.tlv_t154;
import oicq.wlogin_sdk.tlv_type.tlv_t8;
import oicq.wlogin_sdk.tools.util;

public class request_smslogin_check extends oicq_request
{
	/**
	 * Setting _encrypt_type to 0 writes into the shared request_global object, so it also affects
	 * any other request built on the same instance.
	 */
	public request_smslogin_check(request_global g)
	{
		_cmd = 0x810;
		_sub_cmd = 0x11;
		_service_cmd="wtlogin.login";
		this._g=g;
		this._g._encrypt_type=0;
	}

	public byte[] get_request_body(long appid, long subappid,int main_sigmap, 
		int client_version, byte[] ksid, byte[] mobile, int miscbitmap, int getsig, long[] subappid_list)
	{
		int k,n=0;
		int max;
		byte []t;
		int tlvcount=0;
		// Entries are emitted in exactly this array order, since the later copy loop walks Alltlv
		// in insertion order; reordering this list reorders the body.
		int[] tlvlist=new int[]{
		0x100,//足足用到了9个TLV，汗一个
		0x108,
		0x109,
		0x008,
		0x142,
		0x145,
		0x154,
		0x112,
		0x116,
		};
		ArrayList<byte[]> Alltlv=new ArrayList<byte[]>();
		max=tlvlist.length;
		n=0;
		for (k=0;k<max;k++)
		{
			t=new byte[0];	
			switch(tlvlist[k])
			{
			case 0x100:
				{
					t=new tlv_t100().get_tlv_100(appid, subappid, client_version, main_sigmap);
				}
				break;
			case 0x108:
				{
					// When ksid is null or empty, t keeps the zero-length default and the filter
					// below drops it, so tag 0x108 is simply absent; tag 0x109 behaves the same
					// way for a missing IMEI.
					if(ksid!=null&&ksid.length>0)
						t=new tlv_t108().get_tlv_108(ksid);
				}
				break;
			case 0x109:
				{
					if(request_global._real_imei!=null&&request_global._real_imei.length>0)
						t=new tlv_t109().get_tlv_109(request_global._real_imei);
				}
				break;
			case 0x008:
				{
					t=new tlv_t8().get_tlv_8(0, request_global._local_id,0);
				}
				break;
			case 0x142:
				{
					t=new tlv_t142().get_tlv_142(request_global._apk_id);
				}
				break;
			case 0x145:
				{
					t=new tlv_t145().get_tlv_145(request_global._IMEI);
				}
				break;
			case 0x154:
				{
					t=new tlv_t154().get_tlv_154(_g._sso_seq);
				}
				break;
			case 0x112:
				{
					t=new tlv_t112().get_tlv_112(mobile);
				}
				break;
			case 0x116:
				{
					t=new tlv_t116().get_tlv_116(miscbitmap,getsig,subappid_list);
				}
				break;
			}
			
			// Only arrays longer than four bytes count. For example, if ksid is empty and the
			// other eight produce 30 bytes each, tlvcount is 8 and n is 240.
			if(t.length>4)
			{
				tlvcount++;
				n+=t.length;
				Alltlv.add(t);
			}
		}

		// btlv is sized from the summed lengths, so the copy loop fills it exactly with no gaps or
		// trailing zeros.
		byte[] btlv=new byte[n];

		int iCurrPos=0;
		
		for (k=0;k<tlvcount;k++)
		{
			t=Alltlv.get(k);
			System.arraycopy(t, 0, btlv, iCurrPos,t.length);
			iCurrPos+=t.length;
		}
		
		return encrypt_body(btlv,_sub_cmd,tlvcount);
	}
	
	public int make_request(long appid, long subappid,int main_sigmap, 
		byte[] ksid, String mobile, int miscbitmap, int getsig, long[] subappid_list,WUserSigInfo mUserSigInfo)
	{
		int ret = 0;
		byte[] bbody;
		
		int g_client_version=request_global._app_client_version;
		int retry_num = 0;
		while (true)
		{
			bbody = get_request_body(appid, subappid,main_sigmap, 
				g_client_version, ksid, mobile.getBytes(), miscbitmap, getsig, subappid_list);
			//生成待发送的请求包 bbody
			get_request(_default_client_version, _cmd, _default_client_seq, _g._uin,
				_default_ext_retry, _default_ext_type, g_client_version, 
				_default_ext_instance, bbody);
			//将请求包发送到服务器，并且等待服务器响应
			ret = snd_rcv_req(String.valueOf(this._g._uin), false,mUserSigInfo);
			// A nonzero result from the send/receive step returns at once without retrying; only a
			// parsed response of 180 loops.
			if (ret != 0)
			{
				return ret;
			}
			ret = get_response();
			
			{
				util.LOGI("retry num:"+retry_num+ " ret:"+ret,request_global._context,this._g._uin+"");
			}
			if (ret != 180)
			{
				break;
			}
			//仅重试一次
			if (retry_num++ >= 1)
			{
				break;
			}
		}
		return ret;
	}
}
