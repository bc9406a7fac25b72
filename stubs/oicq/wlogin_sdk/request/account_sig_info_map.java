// Stand-in for the sign-in SDK's signature store: per uin the signatures of each appid and the basic
// user info, and the account-name table; kept in a file in the app's files dir.
package oicq.wlogin_sdk.request;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSigInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

public class account_sig_info_map {
	private static class Store implements Serializable {
		HashMap<Long, HashMap<Long, WloginSigInfo>> sigs = new HashMap<Long, HashMap<Long, WloginSigInfo>>();
		HashMap<Long, WloginSimpleInfo> simple = new HashMap<Long, WloginSimpleInfo>();
		HashMap<String, UinInfo> names = new HashMap<String, UinInfo>();
	}

	private final File mFile;
	private Store mStore = new Store();

	public account_sig_info_map(Context context) {
		mFile = new File(context.getFilesDir(), "wlogin_sig");
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(mFile))) {
			mStore = (Store) in.readObject();
		} catch (Exception e) {
			// no store yet, or an unreadable one: start empty
		}
	}

	private void save() {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mFile))) {
			out.writeObject(mStore);
		} catch (Exception e) {
			oicq.wlogin_sdk.tools.util.printException(e, null, "");
		}
	}

	private WloginSigInfo sig(long uin, long appid) {
		HashMap<Long, WloginSigInfo> m = mStore.sigs.get(uin);
		if (m == null) {
			mStore.sigs.put(uin, m = new HashMap<Long, WloginSigInfo>());
		}
		WloginSigInfo si = m.get(appid);
		if (si == null) {
			m.put(appid, si = new WloginSigInfo());
		}
		return si;
	}

	public int put_siginfo(long uin, long appid, long create_time, long expire, byte[] st, byte[] stkey) {
		WloginSigInfo si = sig(uin, appid);
		si._create_time = create_time;
		si._expire_time = expire;
		si._st = st;
		si._st_key = stkey;
		save();
		return 0;
	}

	/** Keeps the A2 (TGT), its key, st and st key with their times, and the face and nick; the rest is not used here. */
	public int put_siginfo(long uin, long sappid, byte[][] reserve_sappid, long appid, long app_pri, long create_time,
			long expire, long A2expire, byte[] face, byte[] age, byte[] gender, byte[] nick, byte[][] reserve_uin_info,
			byte[] TGT, byte[] TGTkey, byte[] st, byte[] stkey, byte[] stweb, byte[] a5, byte[] a8, byte[] lskey,
			byte[] skey, byte[] sig64, byte[] openid, byte[] openkey, byte[][] reserve, long[] reserve_valid,
			int login_bitmap) {
		WloginSigInfo si = sig(uin, appid);
		si._TGT = TGT;
		si._TGTKey = TGTkey;
		si._A2_expire_time = A2expire;
		WloginSimpleInfo info = new WloginSimpleInfo();
		info._uin = uin;
		info._nick = nick == null ? new byte[0] : nick;
		info._img_url = face == null ? new byte[0] : face;
		mStore.simple.put(uin, info);
		return put_siginfo(uin, appid, create_time, expire, st, stkey);
	}

	public WloginSigInfo get_siginfo(long uin, long appid) {
		Map<Long, WloginSigInfo> m = mStore.sigs.get(uin);
		return m == null ? null : m.get(appid);
	}

	/** Drops the signatures whose A2 has expired. */
	public void refresh_all_siginfo() {
		long now = request_global.get_server_cur_time();
		for (HashMap<Long, WloginSigInfo> m : mStore.sigs.values()) {
			for (Iterator<WloginSigInfo> it = m.values().iterator(); it.hasNext();) {
				if (it.next()._A2_expire_time < now) {
					it.remove();
				}
			}
		}
		save();
	}

	public WloginSimpleInfo get_simpleinfo(long uin) {
		return mStore.simple.get(uin);
	}

	/** Forgets the account name and everything kept for its uin. */
	public void remove_account(String name) {
		UinInfo ui = mStore.names.remove(name);
		if (ui != null) {
			mStore.sigs.remove(ui._uin);
			mStore.simple.remove(ui._uin);
		}
		save();
	}

	/** The flag is kept for the callers; the answer is the same either way. */
	public UinInfo get_account(String name, boolean flag) {
		return mStore.names.get(name);
	}

	public String get_account(long uin) {
		for (Map.Entry<String, UinInfo> e : mStore.names.entrySet()) {
			if (e.getValue()._uin == uin) {
				return e.getKey();
			}
		}
		return null;
	}

	/** The named accounts; with onlyWithSig, only those that still hold signatures. */
	public List<WloginLoginInfo> get_all_logined_account(boolean onlyWithSig) {
		List<WloginLoginInfo> list = new ArrayList<WloginLoginInfo>();
		for (Map.Entry<String, UinInfo> e : mStore.names.entrySet()) {
			Map<Long, WloginSigInfo> m = mStore.sigs.get(e.getValue()._uin);
			if (!onlyWithSig || (m != null && !m.isEmpty())) {
				list.add(new WloginLoginInfo(e.getKey(), e.getValue()._uin));
			}
		}
		return list;
	}

	public int put_randseed(long uin, long appid, byte[] randseed) {
		sig(uin, appid)._randseed = randseed;
		save();
		return 0;
	}

	public void clear_sig(long uin, long appid) {
		Map<Long, WloginSigInfo> m = mStore.sigs.get(uin);
		if (m != null) {
			m.remove(appid);
		}
		save();
	}

	public void put_account(String name, Long uin, boolean hasPassword) {
		mStore.names.put(name, new UinInfo(uin, hasPassword));
		save();
	}

	/** Forgets the account name only. */
	public void clear_account(String name) {
		mStore.names.remove(name);
		save();
	}
}
