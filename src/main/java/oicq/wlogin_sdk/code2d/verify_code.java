/*
 * Builds the request body for command 0x13 and parses its reply. get_request writes the uin,
 * appid, code, stweb, a 16-byte guid slot, the version, a signature-type list, a type-9 apk-name
 * TLV and an optional type-12 TLV. get_response reads the same fields as close_code, then a
 * trailing TLV list, keeping type 0x0d apart as _randseed and storing the rest in _data.
 */
package oicq.wlogin_sdk.code2d;

import java.util.ArrayList;

import oicq.wlogin_sdk.tools.util;

public class verify_code extends code2d_base {

	public verify_code()
	{
		_cmd = 0x13;
	}
	public byte[] get_request( long uin, long appid, boolean login_cancel, byte[] pbycode, int[] alt_sig_type_array, byte[] pbystweb, byte[] guid, byte[] pbyapkname_12, int main_ver, byte[] pbycapkmd5 )
	{
		// Nulls become empty arrays so the length arithmetic below works; the later null checks
		// therefore always pass.
		if( null == pbycode ) { pbycode = new byte[0]; }
		if( null == alt_sig_type_array ) { alt_sig_type_array = new int[0]; }
		if( null == pbystweb ) { pbystweb = new byte[0]; }
		if( null == guid ) { guid = new byte[0]; }
		if( null == pbyapkname_12 ) { pbyapkname_12 = new byte[0]; }
		if( null == pbycapkmd5 ) { pbycapkmd5 = new byte[0]; }

		byte[] buf = null;
		if (pbycapkmd5 != null && pbycapkmd5.length > 0)
		{
			// Size is 50 + code + stweb + 2*sigtypes + apkname + md5; code 3, stweb 0, two sig
			// types, apkname 12 and md5 16 gives 85.
			buf = new byte[8 + 8 + pbycode.length + (2 + pbystweb.length) + 16 + 1 + 2 + 1 + 2 + 2*alt_sig_type_array.length
			               + 2 + 4 + pbyapkname_12.length + 4 + pbycapkmd5.length];
		} else
		{
			// Without an md5 the type-12 TLV's 4-byte header is dropped: 46 + code + stweb +
			// 2*sigtypes + apkname.
			buf = new byte[8 + 8 + pbycode.length + (2 + pbystweb.length) + 16 + 1 + 2 + 1 + 2 + 2*alt_sig_type_array.length
	               + 2 + 4 + pbyapkname_12.length];
		}

		int pos = 0;
		pos += 2;

		util.int64_to_buf32(buf, pos, appid);	//APPID
		pos += 4;
		util.int64_to_buf(buf, pos, uin);	//uin
		pos += 8;

		util.int16_to_buf(buf, pos, pbycode.length);
		pos += 2;
		System.arraycopy(pbycode, 0, buf, pos, pbycode.length);
		pos += pbycode.length;

		util.int16_to_buf(buf, pos, pbystweb.length);
		pos += 2;
		System.arraycopy(pbystweb, 0, buf, pos, pbystweb.length);
		pos += pbystweb.length;

		// Any guid other than 16 bytes leaves the slot as zeros.
		if ((null != guid) && (16 == guid.length))
		{
			System.arraycopy(guid, 0, buf, pos, 16);
			pos += 16;
		} else
		{
			pos += 16;
		}

		// A 0x01 byte, the 16-bit main_ver and a 0x08 byte come between the guid and the signature
		// types.
		util.int8_to_buf(buf, pos, 0x01);
		pos += 1;

		util.int16_to_buf(buf, pos, main_ver);
		pos += 2;

		util.int8_to_buf(buf, pos, 0x08);
		pos += 1;

		util.int16_to_buf(buf, pos, alt_sig_type_array.length);
		pos += 2;
		for( int i=0; i<alt_sig_type_array.length; i ++ )
		{
			util.int16_to_buf(buf, pos, alt_sig_type_array[i]);
			pos += 2;
		}

		// One TLV (type 9) always, plus type 12 when an md5 is present.
		int tlv_num = 1;
		if (pbycapkmd5 != null && pbycapkmd5.length > 0)
			tlv_num += 1;
		util.int16_to_buf(buf, pos, tlv_num);
		pos += 2;

		// The type-9 TLV is written even when the apk name is empty, with length 0.
		util.int16_to_buf(buf, pos, 9);
		pos += 2;
		util.int16_to_buf(buf, pos, pbyapkname_12.length);
		pos += 2;
		System.arraycopy(pbyapkname_12, 0, buf, pos, pbyapkname_12.length);
		pos += pbyapkname_12.length;

		if (pbycapkmd5 != null && pbycapkmd5.length > 0)
		{
			util.int16_to_buf(buf, pos, 12);
			pos += 2;
			util.int16_to_buf(buf, pos, pbycapkmd5.length);
			pos += 2;
			System.arraycopy(pbycapkmd5, 0, buf, pos, pbycapkmd5.length);
			pos += pbycapkmd5.length;
		}

		return get_request(uin, login_cancel, buf);
	}

	public int get_response( byte[] pbyresponse )
	{
		int pos = 0, tlv_type = 0, tlv_len = 0, mum_tlv = 0;

		byte[] buf = get_response(pbyresponse, 0);
		if( null == buf || 11 > buf.length  )
		{
	        return -1009 ;
        }

        pos+=2 ;//LOOK: 略过了暂时无意义的2字节

        _status._uin = util.buf_to_int64(buf, pos);//LOOK:需要返回给调用者
        pos+=8 ;
        _status._ret = util.buf_to_int8(buf, pos) & 0xFF ;//LOOK:需要返回给调用者
        pos+=1;
        if( 0 != _status._ret )
        {
        	if( pos + 2 > buf.length )
        	{
        		return -1009 ;
        	}
        	tlv_len = util.buf_to_int16(buf, pos);
			pos += 2;
			if( tlv_len < 0 || tlv_len > buf.length - pos )
			{
				return -1009 ;
			}
			_status._msg = new byte[tlv_len];
			System.arraycopy(buf, pos, _status._msg, 0, tlv_len);
			pos += tlv_len;
        	return _status._ret ;
        }

        if( pos + 6 > buf.length )
        {
        	return -1009 ;
        }
        _status._time = util.buf_to_int32(buf, pos)&0XFFFFFFFFL ;//LOOK:需要返回给调用者
        pos+=4 ;

    	tlv_len = util.buf_to_int16(buf, pos);
		pos += 2;
		if( tlv_len < 0 || tlv_len > buf.length - pos )
		{
			return -1009 ;
		}
		_status._app_name = new byte[tlv_len];
		System.arraycopy(buf, pos, _status._app_name, 0, tlv_len);
		pos += tlv_len;

		// After the app name comes a 16-bit count of TLVs, each with a 2-byte type and a 2-byte
		// length.
		mum_tlv = 0;
		tlv_type = 0;
		tlv_len = 0;
		if( pos + 2 > buf.length )
		{
			return -1009 ;
		}
		mum_tlv = util.buf_to_int16(buf, pos);
		pos += 2;
		if( mum_tlv < 0 )
		{
			return -1009 ;
		}

		// Both are reset so values from an earlier reply cannot remain.
		_status._randseed = new byte[0];
		_status._data = new ArrayList<byte []>(mum_tlv);
		for( int i=0; i<mum_tlv; i++ )
		{
			// 4 covers this TLV's type and length header.
			if( pos + 4 > buf.length )
			{
				return -1009 ;
			}
			tlv_type = util.buf_to_int16(buf, pos);
			tlv_len = util.buf_to_int16(buf, pos + 2);
			// The payload must fit in what remains after the 4-byte header.
			if( tlv_len < 0 || tlv_len > buf.length - pos - 4 )
			{
				return -1009 ;
			}
			// The 0x0d payload is kept without its header; other TLVs keep their 4-byte header,
			// the same form close_code.get_request copies verbatim.
			if( tlv_type == 0x0d )
			{
				_status._randseed = new byte[tlv_len];
				System.arraycopy(buf, pos+4, _status._randseed, 0, tlv_len);
			} else
			{
				byte[] temp = new byte[tlv_len + 4];
				System.arraycopy(buf, pos, temp, 0, tlv_len + 4);
				_status._data.add(temp);
			}
			pos += tlv_len + 4;
		}

		return _status._ret;
	}
}
