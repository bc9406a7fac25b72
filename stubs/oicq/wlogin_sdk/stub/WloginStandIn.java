// Stand-in for the QQ sign-in server behind the sign-in SDK (in process, not rebuilt), and for the
// QQ app's quick-login answer. It signs in (quick login) and refreshes (A2 exchange) only the accounts
// it knows (addAccount) and refuses others; its A1 and A2 are random bytes.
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

	private final Map<Long, String[]> mAccounts = new HashMap<Long, String[]>(); // uin -> nick, face url
	private final SecureRandom mRandom = new SecureRandom();

	public static synchronized WloginStandIn get() {
		if (sInstance == null) {
			sInstance = new WloginStandIn();
		}
		return sInstance;
	}

	/** Forgets all accounts. */
	public synchronized WloginStandIn reset() {
		mAccounts.clear();
		return this;
	}

	/** An account (QQ number) the server signs in, with the nick and face url sign-ins return. */
	public synchronized WloginStandIn addAccount(String account, String nick, String faceUrl) {
		mAccounts.put(Long.valueOf(account), new String[] { nick == null ? "" : nick, faceUrl == null ? "" : faceUrl });
		return this;
	}

	/** The account is no longer signed in: its A2 exchanges are refused. */
	public synchronized void removeAccount(String account) {
		mAccounts.remove(Long.parseLong(account));
	}

	/**
	 * The QQ app's answer to a quick-login request (the intent PrepareQloginIntent made) after the user
	 * signed in there with account: the account, a random A1 and TGTGT key ([A1 length 2][A1 16][TGTGT
	 * key 16]), encrypted with the MD5 of the requesting app's package name. Whether the server accepts
	 * the account is decided at sign-in.
	 */
	public Intent qqLoginResult(Intent request, String account) {
		byte[] blob = new byte[2 + 16 + 16];
		mRandom.nextBytes(blob);
		util.int16_to_buf(blob, 0, 16);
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
		if (!("wtlogin.login".equals(serviceCmd) && sub == 0x0d)
				&& !("wtlogin.exchange_emp".equals(serviceCmd) && (sub == 0x0a || sub == 0x0b))) {
			return refuse(cmd, sub, key, "not offered: " + serviceCmd + " sub command " + sub);
		}
		String[] acc = mAccounts.get(uin);
		if (acc == null) {
			return refuse(cmd, sub, key, "unknown account " + uin);
		}
		long now = System.currentTimeMillis() / 1000;
		byte[] a2 = new byte[16];
		mRandom.nextBytes(a2);
		return reply(cmd, sub, 0, key,
				new tlv_t(0x113).u64(uin).u32(appid).done(),
				new tlv_t(0x10a).bytes(a2).done(),
				new tlv_t(0x11a).lp(acc[0].getBytes()).lp(acc[1].getBytes()).done(),
				new tlv_t(0x138).u32(now).u32(now + A2_LIFETIME).done(),
				new tlv_t(0x130).u32(now).bytes(new byte[] { 127, 0, 0, 1 }).done());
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
}
