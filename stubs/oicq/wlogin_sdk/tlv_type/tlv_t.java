// Stand-in for the sign-in SDK's TLV base: a TLV is a 2-byte tag, a 2-byte value length and the
// value, all big-endian. The subclasses build their values with the writer below (this stand-in's
// own field layouts); parse() reads a run of TLVs back.
package oicq.wlogin_sdk.tlv_type;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.tools.cryptor;
import oicq.wlogin_sdk.tools.util;

public class tlv_t {
	protected final int _cmd;
	protected byte[] _buf = new byte[0];
	private final ByteArrayOutputStream _val = new ByteArrayOutputStream();

	public tlv_t(int cmd) {
		_cmd = cmd;
	}

	public void set_data(byte[] data, int len) {
		_buf = new byte[4 + len];
		util.int16_to_buf(_buf, 0, _cmd);
		util.int16_to_buf(_buf, 2, len);
		System.arraycopy(data, 0, _buf, 4, len);
	}

	/** The whole TLV, header included. */
	public byte[] get_buf() {
		return _buf;
	}

	public tlv_t u8(int v) {
		_val.write(v);
		return this;
	}

	public tlv_t u16(int v) {
		return u8(v >> 8).u8(v);
	}

	public tlv_t u32(long v) {
		return u16((int) (v >> 16)).u16((int) v);
	}

	public tlv_t u64(long v) {
		return u32(v >> 32).u32(v);
	}

	public tlv_t bytes(byte[] b) {
		if (b != null) {
			_val.write(b, 0, b.length);
		}
		return this;
	}

	/** 2-byte length, then the bytes. */
	public tlv_t lp(byte[] b) {
		return u16(util.buf_len(b)).bytes(b);
	}

	/** Ends the value and returns the whole TLV. */
	public byte[] done() {
		byte[] v = _val.toByteArray();
		_val.reset();
		set_data(v, v.length);
		return _buf;
	}

	/** A TLV whose value is a 2-byte count of the non-empty parts, then the parts, encrypted with key. */
	protected byte[] sealed(byte[] key, byte[]... parts) {
		tlv_t inner = new tlv_t(0);
		int n = 0;
		for (byte[] p : parts) {
			n += util.buf_len(p) > 0 ? 1 : 0;
		}
		inner.u16(n);
		for (byte[] p : parts) {
			inner.bytes(p);
		}
		byte[] plain = inner._val.toByteArray();
		return bytes(cryptor.encrypt(plain, 0, plain.length, key == null ? new byte[0] : key)).done();
	}

	/**
	 * Reads exactly count TLVs from buf at pos to its end, by tag (a repeated tag keeps the last);
	 * null when the bytes are not that many well-formed TLVs.
	 */
	public static Map<Integer, byte[]> parse(byte[] buf, int pos, int count) {
		Map<Integer, byte[]> tlvs = new HashMap<Integer, byte[]>();
		for (int i = 0; i < count; i++) {
			if (pos + 4 > buf.length) {
				return null;
			}
			int len = util.buf_to_int16(buf, pos + 2);
			if (pos + 4 + len > buf.length) {
				return null;
			}
			byte[] v = new byte[len];
			System.arraycopy(buf, pos + 4, v, 0, len);
			tlvs.put(util.buf_to_int16(buf, pos), v);
			pos += 4 + len;
		}
		return pos == buf.length ? tlvs : null;
	}
}
