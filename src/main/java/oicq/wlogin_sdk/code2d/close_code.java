/*
 * Builds the request body for command 0x14 and parses its reply. get_request lays out fixed
 * fields, then a TLV count and the caller's already-encoded entries, and passes the body to the
 * base class's get_request. get_response unwraps the reply through the base class and stores the
 * uin and result in _status, then either an error message or a time and app name.
 */
package oicq.wlogin_sdk.code2d;

import java.util.List;

import oicq.wlogin_sdk.tools.util;

public class close_code extends code2d_base {

	public close_code()
	{
		_cmd = 0x14;
	}

	public byte[] get_request( long uin, long appid, byte[] pbycode, byte[] pbystweb, byte[] guid, int msgcookie_len, List<byte[]> data )
	{
		int pos = 0, tlv_num = 0;
		byte[] buf = null;
		if (data == null)
		{
			// Size is 21 + code + stweb: 2 spare, 4 appid, 8 uin, 2+code, 2+stweb, 1 flag, 2
			// count; code 3 and stweb 4 gives 28.
			buf = new byte[8 + 8 + pbycode.length + (2 + pbystweb.length) + 1 + 2];
		} else
		{
			tlv_num = data.size();
			int len = 8 + 8 + pbycode.length + (2 + pbystweb.length) + 1 + 2;
			for( int i=0; i<tlv_num; i++ )
			{
				// Null entries add no bytes here and are skipped when copying, but they still
				// count toward tlv_num.
				if( data.get(i) != null )
					len = len + data.get(i).length;
			}
			buf = new byte[len];
		}

		// The first two bytes are left zero.
		pos += 2;

		// appid takes only 4 bytes, while uin below takes 8.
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

		util.int8_to_buf(buf, pos, 0x08);
		pos += 1;

		if (data == null)
		{
			util.int16_to_buf(buf, pos, 0);
			pos += 2;
		} else
		{
			util.int16_to_buf(buf, pos, tlv_num);
			pos += 2;
			for( int i=0; i<tlv_num; i++ )
			{
				byte[] temp = data.get(i);
				if( temp != null )
				{
					// Entries are copied verbatim, so each must already hold its own TLV header.
					System.arraycopy(temp, 0, buf, pos, temp.length);
					pos += temp.length;
				}
			}
		}

		return get_request(uin, true, buf);
	}

	public int get_response( byte[] pbyresponse )
	{
		int pos = 0, tlv_len = 0;

		byte[] buf = get_response(pbyresponse, 0);
		// 11 covers the 2 skipped bytes, the 8-byte uin and the 1-byte result.
		if( null == buf || 11 > buf.length  )
		{
	        return -1009 ;
        }

        pos+=2 ;//LOOK: 略过了暂时无意义的2字节

        _status._uin = util.buf_to_int64(buf, pos);//LOOK:需要返回给调用者
        pos+=8 ;
        _status._ret = util.buf_to_int8(buf, pos) & 0xFF ;//LOOK:需要返回给调用者
        pos+=1;
        // A nonzero result is followed by a length-prefixed message, and that result is returned
        // as is.
        if( 0 != _status._ret )
        {
        	if( pos + 2 > buf.length )
        	{
        		return -1009 ;
        	}
        	tlv_len = util.buf_to_int16(buf, pos);
			pos += 2;
			// The length is bounded by the remaining bytes so the copy cannot run past the buffer.
			if( tlv_len < 0 || tlv_len > buf.length - pos )
			{
				return -1009 ;
			}
			_status._msg = new byte[tlv_len];
			System.arraycopy(buf, pos, _status._msg, 0, tlv_len);
			pos += tlv_len;
        	return _status._ret ;
        }

        // 6 is the 4-byte time plus the 2-byte app-name length.
        if( pos + 6 > buf.length )
        {
        	return -1009 ;
        }
        // The mask reads the 32-bit time as unsigned.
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

		return _status._ret;
	}
}
