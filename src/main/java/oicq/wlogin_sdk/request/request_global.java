/*
 * Holds login state at two levels. Static fields carry device identity, network details, clock
 * offset, the account signature map and the table of per-sequence async contexts, so all instances
 * share them. Instance fields carry per-request keys, sequence, timeout and sockets. set_context
 * must run before init and the account methods, because it sets the static _context and creates
 * _account_sig_info_map. init then gathers device identifiers, hashing most of them with MD5, and
 * packs change flags into _dev_report. Most account methods are synchronized wrappers that
 * delegate to _account_sig_info_map.
 */
package oicq.wlogin_sdk.request;

import android.app.ActivityManager;
import android.content.Context;

import java.net.Socket;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import oicq.wlogin_sdk.report.report_t;
import oicq.wlogin_sdk.report.report_t1;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSigInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tlv_type.tlv_t150;
import oicq.wlogin_sdk.tools.MD5;
import oicq.wlogin_sdk.tools.util;

public class request_global {

	/**
	 * initSR returns null if constructing SecureRandom throws, so _SR can be null when it reaches
	 * set_context.
	 */
	public static SecureRandom _SR = initSR();

	private static SecureRandom initSR() {
		try {
			return new SecureRandom();
		} catch (Throwable e) {
			return null;
		}
	}

	public byte[] _tgt_key = null; // 临时tgt key
	/**
	 * set_context overwrites this with 16 random bytes, and getClone copies it.
	 */
	public byte[] _rand_key = new byte[16];
	public tlv_t150 _t150 = null;

	// 其余全局变量
	static Boolean isUploading = Boolean.valueOf(false);

	public long _uin = 0;
	public String _name = "";
	public long _seqence = 0; // 包sequece
	public int _sso_seq = 0;
	public WFastLoginInfo _fast_login_info;
	public int _msf_transport_flag = 0; // 0 : 走直连 ； 1: 走msf
	public int _time_out = 10000; // 超时时间，单位毫秒
	public int _encrypt_type = 0;
	public byte[] _pub_key = new byte[16];
	public byte[] _share_key = new byte[16];
	public byte[] _t172_data = new byte[0];

	public int _cancel = 0;

	/**
	 * Statics such as _context are shared by every instance, so a change made through one instance
	 * affects all requests.
	 */
	public static Context _context = null;
	public static int _local_id = 0x804;
	public static String _last_date = "";

	static int _app_client_version = 0;
	static int _img_type = 1;
	static int _pic_type = 0;
	static int _reg_devlock_flag = 0;
	static byte[] _IMEI = new byte[0];
	static byte[] _IMEI_KEY = new byte[0];
	static byte[] _sim_operator_name = new byte[0];
	static int _network_type = 0;
	static byte[] _apk_id = new byte[0];
	static byte[] _apn = new byte[0];
	static byte[] _apk_v = new byte[0];
	static byte[] _apk_sig = new byte[0];
	static byte[] _device = new byte[0];
	static byte[] _imsi = new byte[0];
	static byte[] _real_imei = new byte[0];
	static byte[] _mac = new byte[0];
	static byte[] _android_id = new byte[0];
	static byte[] _brand = new byte[0];
	static byte[] _disp_name = new byte[0];

	static int _new_install = 0;
	static int _read_guid = 0;
	static int _guid_chg = 0;
	static int _guid_src = 0;
	static int _dev_chg = 0;
	public static int _dev_report = 0;
	static int _isroot = 0;

	static byte[] _ksid = new byte[0];

	static long _time_difference = 0; // 本地时间与服务器时间差
	static long _l_init_time = 0; // 与服务器时间差

	static byte[] _ip_addr = new byte[4]; // u32

	Socket _sk = null;
	Socket _transport_sk = null;

	public static account_sig_info_map _account_sig_info_map = null;

	static report_t1 _rt1 = new report_t1();

	public static long _cur_seqence = 0;
	/**
	 * Maps a sequence number to its async_context. Every read and write goes through datalock.
	 */
	public static TreeMap<Long, async_context> _async_data = new TreeMap<Long, async_context>();
	private static Object datalock = new Object();

	/**
	 * Makes a lightweight copy for a separate request. It keeps the transport flag and timeout,
	 * and clones the random, public and shared keys. _pub_key and _share_key are copied only when
	 * both are non-null. Sockets and names are not carried over.
	 */
	public request_global getClone(long seqence) {
		request_global req = new request_global(null);

		req._msf_transport_flag = _msf_transport_flag;
		req._time_out = _time_out;
		if (_rand_key != null) {
			req._rand_key = _rand_key.clone();
		}
		if (_pub_key != null && _share_key != null) {
			req._pub_key = _pub_key.clone();
			req._share_key = _share_key.clone();
		}

		// A sequence of zero or below means allocate a fresh one. Any positive value is used as
		// given.
		if (seqence <= 0) {
			req._seqence = allocSeqence();
		} else {
			req._seqence = seqence;
		}

		return req;
	}

	/**
	 * Cycles through 1 to 201. At 200 the check fails and 201 is returned. The next call sees 201
	 * > 200, resets the counter to 0, and returns 1.
	 */
	public static synchronized long allocSeqence() {
		if (_cur_seqence > 200) {
			_cur_seqence = 0;
		}

		return ++_cur_seqence;
	}

	/**
	 * Gets the context for a sequence, or creates and stores an empty one. Repeated calls with the
	 * same sequence return the same object until remove_async_data is called.
	 */
	public static async_context get_async_data(long sequence) {
		synchronized (datalock) {
			async_context data = null;
			data = _async_data.get(sequence);

			if (data == null) {
				try {
					data = new async_context();
					_async_data.put(sequence, data);
				} catch (Exception e) {
					util.printException(e, _context, "");
				}

			}

			return data;
		}
	}

	public static void remove_async_data(long sequence) {
		synchronized (datalock) {
			try {
				_async_data.remove(sequence);
			} catch (Exception e) {
				util.printException(e, _context, "");
			}
		}
	}

	// 删除过期日志
	public static void clear_sdk_log() {
		// The date string changes once per calendar day, so the log-deletion thread starts at most
		// once per day for each change of date seen by this process.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date();
		String curdate = formatter.format(curDate);
		if (curdate.compareTo(_last_date) != 0) {
			_last_date = curdate;

			delete_expire_log del_file = new delete_expire_log(_context);
			del_file.start();
		}
	}

	/**
	 * Hashes the current MAC, IMEI id and guid with MD5, and compares each against the last saved
	 * hash when a previous save is flagged. A mismatch ORs a bit into _dev_chg: 1 for MAC, 2 for
	 * IMEI, 4 for guid. A mismatch on MAC and guid gives 5. The bits are only ever added here,
	 * never cleared.
	 */
	public static void dev_compare() {
		byte[] current_mac = util.get_mac_addr(_context);
		if (current_mac != null && current_mac.length > 0) {
			current_mac = MD5.toMD5Byte(current_mac);
		}

		byte[] current_imei = util.get_imei_id(_context);
		if (current_imei != null && current_imei.length > 0) {
			current_imei = MD5.toMD5Byte(current_imei);
		}

		byte[] current_guid = util.get_IMEI(_context);
		if (current_guid != null && current_guid.length > 0) {
			current_guid = MD5.toMD5Byte(current_guid);
		}

		if (util.get_last_flag(_context) != 0) {
			byte[] last_mac = util.get_last_mac(_context);
			byte[] last_imei = util.get_last_imei(_context);
			byte[] last_guid = util.get_last_guid(_context);

			if (!Arrays.equals(current_mac, last_mac)) {
				_dev_chg |= 1;
			}

			if (!Arrays.equals(current_imei, last_imei)) {
				_dev_chg |= 2;
			}

			if (!Arrays.equals(current_guid, last_guid)) {
				_dev_chg |= 4;
			}
		}

		// The current values are saved after the comparison, so the next call compares against
		// this run.
		util.save_cur_flag(_context, 1);
		util.save_cur_mac(_context, current_mac);
		util.save_cur_imei(_context, current_imei);
		util.save_cur_guid(_context, current_guid);
	}

	/**
	 * Depends on _context from set_context. It chooses the device guid, records where it came from
	 * in _guid_src and whether it changed in _guid_chg, then collects the other device and app
	 * attributes.
	 */
	public static void init() {
		int last_network_type = util.get_saved_network_type(_context);

		// IMEI
		_dev_report = 0;
		byte[] save_imei, cur_imei;
		save_imei = util.get_file_imei(_context);
		cur_imei = util.get_IMEI(_context);

		// When a saved guid file exists, its content is kept as the guid even if the current value
		// differs. The difference is only reported through _guid_chg.
		if (save_imei != null && save_imei.length > 0) {
			// 有设备文件
			if (cur_imei == null || cur_imei.length <= 0) {
				cur_imei = new String("%4;7t>;28<fc.5*6").getBytes();
			}

			if (Arrays.equals(cur_imei, save_imei)) {
				_guid_chg = 0;
			} else {
				_guid_chg = 1;
			}

			cur_imei = save_imei;
			_read_guid = 1;
			_new_install = 0;
			_guid_src = 1;
		} else {
			// 无设备文件
			if (cur_imei != null && cur_imei.length > 0) {
				_read_guid = 1;
				_guid_src = 17;
			} else {
				cur_imei = new String("%4;7t>;28<fc.5*6").getBytes();
				_read_guid = 0;
				_guid_src = 20;
			}

			// With no saved file, the chosen value is written so later runs take the branch above.
			util.save_file_imei(_context, cur_imei);
			_guid_chg = 0;
			_new_install = 1;
		}

		dev_compare();

		// Packs _guid_src into the top byte and _dev_chg into bits 8 to 15. For example, _guid_src
		// 17 (0x11) and _dev_chg 5 give 0x11000500. Masks keep each field inside its byte.
		_dev_report |= ((_guid_src << 24) & 0xFF000000);
		_dev_report |= ((_dev_chg << 8) & 0xff00);

		_IMEI = cur_imei.clone();
		_IMEI_KEY = cur_imei.clone();

		// Each identifier is MD5-hashed only when present. A null or empty result is stored as
		// returned.
		_real_imei = util.get_imei_id(_context);
		if (_real_imei != null && _real_imei.length > 0) {
			_real_imei = MD5.toMD5Byte(_real_imei);
		}

		_mac = util.get_mac_addr(_context);
		if (_mac != null && _mac.length > 0) {
			_mac = MD5.toMD5Byte(_mac);
		}

		_android_id = util.get_android_id(_context);
		if (_android_id != null && _android_id.length > 0) {
			_android_id = MD5.toMD5Byte(_android_id);
		}

		_imsi = util.get_IMSI(_context);
		if (_imsi != null && _imsi.length > 0) {
			_imsi = MD5.toMD5Byte(_imsi);
		}
		_sim_operator_name = util.get_sim_operator_name(_context);
		_network_type = util.get_network_type(_context);

		// A change of network type resets the network retry type and saves the new type.
		if (last_network_type != _network_type) {
			util.set_net_retry_type(_context, 0);
			util.save_network_type(_context, _network_type);
		}

		_apn = util.get_apn_string(_context).getBytes();
		_ksid = util.get_ksid(_context);
		if (_ksid != null && _ksid.length > 0) {
			util.LOGD("ksid=" + util.buf_to_string(_ksid));
		} else {
			util.LOGD("ksid=null");
		}
		_apk_id = util.get_apk_id(_context);
		_apk_v = util.get_apk_v(_context, new String(_apk_id));
		_apk_sig = util.getPkgSigFromApkName(_context, _context.getPackageName());
		_disp_name = util.getAppName(_context);

		String device = android.os.Build.MODEL;
		if (device == null) {
			_device = new byte[0];
		} else {
			_device = device.getBytes();
		}

		String brand = android.os.Build.BRAND;
		if (brand == null) {
			_brand = new byte[0];
		} else {
			_brand = brand.getBytes();
		}

		// _isroot is 1 when any of the three su paths exists.
		boolean isroot = util.isFileExist("/system/bin/su") || util.isFileExist("/system/xbin/su")
				|| util.isFileExist("/sbin/su");
		_isroot = isroot ? 1 : 0;
		// Falls back to a new report when nothing can be read from file.
		_rt1 = report_t.read_fromfile(_context);
		if (_rt1 == null) {
			_rt1 = new report_t1();
		}
	}

	public boolean is_use_msf_transport() {
		return (_msf_transport_flag != 0);
	}

	public static long get_cur_time() {
		return System.currentTimeMillis() / 1000L;
	}

	/**
	 * Adds the offset stored by set_time_ip to local seconds. For example, a server time of 1000
	 * with a local time of 990 stores 10, and later calls return local seconds + 10.
	 */
	public static long get_server_cur_time() {
		return (System.currentTimeMillis() / 1000L + _l_init_time);
	}

	/**
	 * Reads the server time as an unsigned 32-bit value starting at offset 0 and subtracts local
	 * seconds. Both results are static, so they apply to all instances.
	 */
	public void set_time_ip(byte[] time, byte[] ip) {
		_time_difference = util.buf_to_int32(time, 0) & 0xFFFFFFFFL;
		_time_difference -= System.currentTimeMillis() / 1000L;
		_l_init_time = _time_difference;

		_ip_addr = ip;
	}

	/**
	 * Resets the offset and drops the stored server IP.
	 */
	public void clear_time_ip() {

		_ip_addr = null;
		_time_difference = 0;
		_l_init_time = 0;
	}

	public request_global(Context context) {
	}

	/**
	 * Fills the existing 16-byte _rand_key in place, and replaces the shared account map for every
	 * instance.
	 */
	public void set_context(Context context) {
		_context = context;
		_account_sig_info_map = new account_sig_info_map(context);

		byte[] randkey = util.get_rand_16byte(_SR);

		System.arraycopy(randkey, 0, _rand_key, 0, randkey.length);
	}

	/**
	 * Closes the direct socket, logging any close failure, and always clears the reference.
	 */
	public void close_connect() {
		util.LOGD("close_connect", "close_connect");

		if (_sk != null) {
			try {
				util.LOGD("close_connect", _sk.toString());
				_sk.close();
			} catch (Exception e) {
				util.printException(e, _context, "");
			}
			_sk = null;
		}
	}

	public void close_transport_connect() {
		util.LOGD("close_transport_connect", "close_transport_connect");

		if (_transport_sk != null) {
			try {
				util.LOGD("close_transport_connect", _transport_sk.toString());
				_transport_sk.close();
			} catch (Exception e) {
				util.printException(e, _context, "");
			}
			_transport_sk = null;
		}
	}

	/**
	 * The methods below synchronize on this instance while delegating to the static map.
	 */
	public synchronized int put_siginfo(long uin, long appid, long create_time, long expire, byte[] st, byte[] stkey) {
		util.LOGD("put st sig:" + uin + "," + appid + "," + create_time + "," + expire + "," + ","
				+ util.buf_len(st) + "," + util.buf_len(stkey));

		return _account_sig_info_map.put_siginfo(uin, appid, create_time, expire, st, stkey);
	}

	public synchronized WloginSigInfo get_siginfo(long uin, long appid) {
		util.LOGD("get_siginfo", "uin=" + uin + "appid=" + appid);

		WloginSigInfo info = _account_sig_info_map.get_siginfo(uin, appid);

		if (info == null) {
			return info;
		}

		return info;
	}

	public synchronized void refresh_all_siginfo() {
		_account_sig_info_map.refresh_all_siginfo();
	}

	public synchronized WloginSimpleInfo get_simpleinfo(long uin) {
		WloginSimpleInfo ret = _account_sig_info_map.get_simpleinfo(uin);
		if (ret == null) {
			return ret;
		}

		return ret;
	}
	
	public synchronized void remove_account(String name) {
		_account_sig_info_map.remove_account(name);
	}

	/**
	 * Returns null both when the name is unknown and when it maps to uin 0.
	 */
	public synchronized Long get_account(String name) {
		UinInfo ui = _account_sig_info_map.get_account(name, true);
		if ((ui == null) || (ui._uin == 0L)) {
			return null;
		}

		return ui._uin;
	}

	public synchronized UinInfo get_accountMore(String name) {
		return _account_sig_info_map.get_account(name, false);
	}

	public synchronized String get_userAccount(long uin) {
		return _account_sig_info_map.get_account(uin);
	}

	public synchronized List<WloginLoginInfo> get_all_logined_account() {
		List<WloginLoginInfo> ret = new ArrayList<WloginLoginInfo>();
		// The new list is replaced by the map's result.
		ret = _account_sig_info_map.get_all_logined_account(true);
		return ret;
	}

	public synchronized int put_siginfo(long uin, long sappid, byte[][] reserve_sappid, long appid, long app_pri,
			long create_time, long expire, long A2expire, byte[] face, byte[] age, byte[] gender, byte[] nick,
			byte[][] reserve_uin_info, byte[] TGT, byte[] TGTkey, byte[] st, byte[] stkey, byte[] stweb, byte[] a5,
			byte[] a8, byte[] lskey, byte[] skey, byte[] sig64, byte[] openid, byte[] openkey, byte[][] reserve,
			long[] reserve_valid, int login_bitmap) {
		int ret = _account_sig_info_map.put_siginfo(uin, sappid, reserve_sappid, appid, app_pri, create_time, expire,
				A2expire, face, age, gender, nick, reserve_uin_info, TGT, TGTkey, st, stkey, stweb, a5, a8, lskey, skey,
				sig64, openid, openkey, reserve, reserve_valid, login_bitmap);

		return ret;
	}
	public synchronized int put_randseed(long uin,long appid,byte[] randseed) {
		return _account_sig_info_map.put_randseed(uin, appid, randseed);
	}

	public synchronized void clear_sig(long uin, long appid) {
		_account_sig_info_map.clear_sig(uin, appid);
	}

	public synchronized void put_account(String name, Long uin) {
		_account_sig_info_map.put_account(name, uin, true);
	}

	public synchronized void put_account(String name, Long uin, boolean hasPassword) {
		_account_sig_info_map.put_account(name, uin, hasPassword);
	}

	public synchronized void clear_account(String name) {
		_account_sig_info_map.clear_account(name);
	}

	// 获取进程名
	public static String get_processinfo() {
		// Finds the running process whose pid matches this one and returns its name. It returns ""
		// when no process matches or when any Throwable is raised.
		try {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) _context.getSystemService("activity");
			Iterator iterator = mActivityManager.getRunningAppProcesses().iterator();
			ActivityManager.RunningAppProcessInfo appProcessInfo;
			while (iterator.hasNext()) {
				appProcessInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
				if (appProcessInfo.pid == pid) {
					return appProcessInfo.processName;
				}
			}

			return "";
		} catch (Throwable e) {
			util.printThrowable(e, _context, "");
			return "";
		}
	}
}
