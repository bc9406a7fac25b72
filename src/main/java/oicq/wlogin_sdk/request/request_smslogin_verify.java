/*
 * Builds and sends login sub-command 0x12, which submits a received message code. Unlike the check
 * request, most of its TLVs come from the async context that request_global keeps per sequence
 * number. The body is assembled, filtered and retried in the same way as the sibling check
 * request.
 */
package oicq.wlogin_sdk.request;

import java.util.ArrayList;

import oicq.wlogin_sdk.tlv_type.tlv_t116;
import oicq.wlogin_sdk.tlv_type.tlv_t127;
import oicq.wlogin_sdk.tlv_type.tlv_t184;
import oicq.wlogin_sdk.tlv_type.tlv_t8;
import oicq.wlogin_sdk.tools.util;

public class request_smslogin_verify extends oicq_request
{
	public request_smslogin_verify(request_global g)
	{
		_cmd = 0x810;
		_sub_cmd = 0x12;
		_service_cmd="wtlogin.login";
		this._g=g;
		this._g._encrypt_type=0;
	}
	
	public byte[] get_request_body(byte[] msgcode,int miscbitmap, int getsig, long[] subappid_list)
	{
		int k,n=0;
		int max;
		byte []t;
		int tlvcount=0;
		int[] tlvlist=new int[]{
		0x104,
		0x008,
		0x127,
		0x184,
		0x116,
		};
		ArrayList<byte[]> Alltlv=new ArrayList<byte[]>();
		max=tlvlist.length;
		n=0;
		// The context is looked up by _g._seqence, so _t104, _t126, _msalt and _mpasswd must
		// already be present for this sequence; a null context or a null _t104 or _t126 throws
		// here.
		async_context asy = request_global.get_async_data(_g._seqence);		
		for (k=0;k<max;k++)
		{
			t=new byte[0];	
			switch(tlvlist[k])
			{
			case 0x104:
				{
					// The stored 0x104 buffer is sent back unchanged rather than rebuilt.
					t=asy._t104.get_buf();
				}
				break;
			case 0x008:
				{
					t=new tlv_t8().get_tlv_8(0, request_global._local_id,0);
				}
				break;
			case 0x127:
				{
					// The message code is paired with the random value read from the stored 0x126
					// entry.
					t=new tlv_t127().get_tlv_127(msgcode, asy._t126.get_random());
				}
				break;
			case 0x184:
				{
					t=new tlv_t184().get_tlv_184(asy._msalt, asy._mpasswd);
				}
				break;
			case 0x116:
				{
					t=new tlv_t116().get_tlv_116(miscbitmap,getsig,subappid_list);
				}
				break;
			}
			
			if(t.length>4)
			{
				tlvcount++;
				n+=t.length;
				Alltlv.add(t);
			}
		}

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
	
	public int make_request(String msgcode,int miscbitmap, int getsig, long[] subappid_list,WUserSigInfo mUserSigInfo)
	{
		int ret = 0;
		byte[] bbody;
		
		int g_client_version=request_global._app_client_version;
		int retry_num = 0;
		while (true)
		{
			// The body is rebuilt on each attempt from the current async context, and msgcode is
			// encoded with the default charset.
			bbody = get_request_body(msgcode.getBytes(), miscbitmap, getsig, subappid_list);
			//生成待发送的请求包 bbody
			get_request(_default_client_version, _cmd, _default_client_seq, _g._uin,
				_default_ext_retry, _default_ext_type, g_client_version, 
				_default_ext_instance, bbody);
			//将请求包发送到服务器，并且等待服务器响应
			ret = snd_rcv_req(String.valueOf(this._g._uin), false,mUserSigInfo);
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
