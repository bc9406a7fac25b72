// Stand-in for the QQ sign-in server behind the sign-in SDK (in process, not rebuilt), and for the
// QQ app's quick-login answer. It signs in only the accounts it knows (addAccount) and refuses others:
// quick login hands over an A1 sealed with the server's own key (account, appid, TGTGT key); the
// server opens it, checks account, appid and the device TLVs sealed with the TGTGT key, and issues an
// A2 with its key, which a later exchange must present (sealed with the A2 key) to get a new one.
// Packet layouts: see oicq.wlogin_sdk.request.oicq_request.
package oicq.wlogin_sdk.stub;

import android.content.Intent;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.oicq_request;
import oicq.wlogin_sdk.tlv_type.tlv_t;
import oicq.wlogin_sdk.tools.MD5;
import oicq.wlogin_sdk.tools.cryptor;
import oicq.wlogin_sdk.tools.util;

public class WloginStandIn {
	private static final long A2_LIFETIME = 30L * 24 * 3600;
	private static WloginStandIn sInstance;

	private static class Session {
		long uin;
		byte[] key;
		long expire;
	}

	private final Map<Long, String[]> mAccounts = new HashMap<Long, String[]>(); // uin -> nick, face url
	private final Map<String, Session> mSessions = new HashMap<String, Session>(); // by A2 (hex)
	private final SecureRandom mRandom = new SecureRandom();
	private final byte[] mServerKey = rand16();

	public static synchronized WloginStandIn get() {
		if (sInstance == null) {
			sInstance = new WloginStandIn();
		}
		return sInstance;
	}

	/** Forgets all accounts and issued A2s. */
	public synchronized WloginStandIn reset() {
		mAccounts.clear();
		mSessions.clear();
		return this;
	}

	/** An account (QQ number) the server signs in, with the nick and face url sign-ins return. */
	public synchronized WloginStandIn addAccount(String account, String nick, String faceUrl) {
		mAccounts.put(Long.valueOf(account), new String[] { nick == null ? "" : nick, faceUrl == null ? "" : faceUrl });
		return this;
	}

	/** The account is no longer signed in: its A2s are refused. */
	public synchronized void removeAccount(String account) {
		long uin = Long.parseLong(account);
		mAccounts.remove(uin);
		mSessions.values().removeIf(s -> s.uin == uin);
	}

	/**
	 * The QQ app's answer to a quick-login request (the intent PrepareQloginIntent made) after the user
	 * signed in there with account: the account and the A1 for the requesting app, encrypted with the
	 * MD5 of its package name. Whether the server accepts it is decided at sign-in.
	 */
	public Intent qqLoginResult(Intent request, String account) {
		long uin = util.check_uin_account(account) ? Long.parseLong(account) : 0;
		byte[] tgtgt = rand16();
		byte[] s = new byte[32];
		util.int64_to_buf(s, 0, uin);
		util.int64_to_buf32(s, 8, request.getLongExtra(WtloginHelper.EXTRA_APPID, 0));
		util.int64_to_buf32(s, 12, System.currentTimeMillis() / 1000);
		System.arraycopy(tgtgt, 0, s, 16, 16);
		byte[] a1 = cryptor.encrypt(s, 0, s.length, mServerKey);
		byte[] blob = new byte[2 + a1.length + 16];
		util.int16_to_buf(blob, 0, a1.length);
		System.arraycopy(a1, 0, blob, 2, a1.length);
		System.arraycopy(tgtgt, 0, blob, 2 + a1.length, 16);
		byte[] pkgKey = MD5.toMD5Byte(request.getStringExtra(WtloginHelper.EXTRA_PACKAGE).getBytes());
		return new Intent().putExtra(WtloginHelper.EXTRA_ACCOUNT, account)
				.putExtra(WtloginHelper.EXTRA_A1, cryptor.encrypt(blob, 0, blob.length, pkgKey));
	}

	/** Answers one request packet sent under serviceCmd; null for bytes that are no request. */
	public synchronized byte[] handle(String serviceCmd, byte[] p) {
		int h = oicq_request.HEAD_LEN;
		if (p == null || p.length < h + 18 || p[0] != 0x02 || p[p.length - 1] != 0x03 || util.buf_to_int16(p, 1) != p.length) {
			return null;
		}
		int cmd = util.buf_to_int16(p, 5);
		long uin = util.buf_to_int32(p, 9) & 0xFFFFFFFFL;
		byte[] key = Arrays.copyOfRange(p, h + 1, h + 17);
		byte[] plain = cryptor.decrypt(p, h + 17, p.length - 1 - (h + 17), key);
		if (plain == null || plain.length < 4) {
			return refuse(cmd, 0, key, "undecryptable request");
		}
		int sub = util.buf_to_int16(plain, 0);
		Map<Integer, byte[]> t = tlv_t.parse(plain, 4, util.buf_to_int16(plain, 2));
		if (t == null || !t.containsKey(0x100)) {
			return refuse(cmd, sub, key, "malformed request");
		}
		long appid = util.buf_to_int32(t.get(0x100), 0) & 0xFFFFFFFFL;
		if ("wtlogin.login".equals(serviceCmd) && sub == 0x0d) {
			byte[] a1 = t.get(0x106);
			byte[] s = a1 == null ? null : cryptor.decrypt(a1, 0, a1.length, mServerKey);
			if (s == null || s.length != 32) {
				return refuse(cmd, sub, key, "invalid A1");
			}
			if (util.buf_to_int64(s, 0) != uin || (util.buf_to_int32(s, 8) & 0xFFFFFFFFL) != appid) {
				return refuse(cmd, sub, key, "the A1 is for another account or app");
			}
			if (!opens(t.get(0x144), Arrays.copyOfRange(s, 16, 32))) {
				return refuse(cmd, sub, key, "device data not sealed with the A1's key");
			}
		} else if ("wtlogin.exchange_emp".equals(serviceCmd) && (sub == 0x0a || sub == 0x0b)) {
			byte[] a2 = t.get(0x10a);
			Session se = a2 == null ? null : mSessions.get(util.buf_to_string(a2));
			if (se == null || se.uin != uin || se.expire <= now()) {
				return refuse(cmd, sub, key, "A2 unknown or expired, sign in again");
			}
			if (!opens(t.get(0x144), se.key)) {
				return refuse(cmd, sub, key, "device data not sealed with the A2 key");
			}
			mSessions.remove(util.buf_to_string(a2));
		} else {
			return refuse(cmd, sub, key, "not offered: " + serviceCmd + " sub command " + sub);
		}
		String[] acc = mAccounts.get(uin);
		if (acc == null) {
			return refuse(cmd, sub, key, "unknown account " + uin);
		}
		Session se = new Session();
		byte[] a2 = rand16();
		se.uin = uin;
		se.key = rand16();
		se.expire = now() + A2_LIFETIME;
		mSessions.put(util.buf_to_string(a2), se);
		return reply(cmd, sub, 0, key,
				new tlv_t(0x113).u64(uin).u32(appid).done(),
				new tlv_t(0x10a).bytes(a2).done(),
				new tlv_t(0x10d).bytes(se.key).done(),
				new tlv_t(0x114).bytes(rand16()).done(),
				new tlv_t(0x10e).bytes(rand16()).done(),
				new tlv_t(0x11a).lp(acc[0].getBytes()).lp(acc[1].getBytes()).done(),
				new tlv_t(0x138).u32(now()).u32(se.expire).done(),
				new tlv_t(0x130).u32(now()).bytes(new byte[] { 127, 0, 0, 1 }).done());
	}

	/** True when the sealed TLV decrypts with key into a well-formed TLV run. */
	private static boolean opens(byte[] sealed, byte[] key) {
		byte[] d = sealed == null ? null : cryptor.decrypt(sealed, 0, sealed.length, key);
		return d != null && d.length >= 2 && tlv_t.parse(d, 2, util.buf_to_int16(d, 0)) != null;
	}

	private static byte[] refuse(int cmd, int sub, byte[] key, String msg) {
		return reply(cmd, sub, 1, key, new tlv_t(0x146).lp(msg.getBytes()).done());
	}

	private static byte[] reply(int cmd, int sub, int ret, byte[] key, byte[]... tlvs) {
		tlv_t w = new tlv_t(0).u16(tlvs.length);
		for (byte[] tl : tlvs) {
			w.bytes(tl);
		}
		byte[] plain = w.done();
		byte[] enc = cryptor.encrypt(plain, 4, plain.length - 4, key);
		byte[] out = new byte[8 + enc.length + 1];
		util.int8_to_buf(out, 0, 0x02);
		util.int16_to_buf(out, 1, out.length);
		util.int16_to_buf(out, 3, cmd);
		util.int16_to_buf(out, 5, sub);
		util.int8_to_buf(out, 7, ret);
		System.arraycopy(enc, 0, out, 8, enc.length);
		util.int8_to_buf(out, out.length - 1, 0x03);
		return out;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private byte[] rand16() {
		return util.get_rand_16byte(mRandom);
	}
}
