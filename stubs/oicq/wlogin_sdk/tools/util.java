// Stand-in for the sign-in SDK's static tools: logging, big-endian buffer reading and writing, the
// device data the requests carry (read through Android's APIs; identifiers Android no longer hands
// to apps come back empty) and the device state the SDK keeps in its preferences.
package oicq.wlogin_sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.security.SecureRandom;
import java.util.Random;

public class util {
	private static final String TAG = "wlogin_sdk";

	public static void LOGI(String msg, Context context, String account) {
		Log.i(TAG, account + ": " + msg);
	}

	public static void LOGD(String msg) {
		Log.d(TAG, msg);
	}

	public static void LOGD(String tag, String msg) {
		Log.d(TAG, tag + ": " + msg);
	}

	public static void printException(Exception e, Context context, String account) {
		Log.w(TAG, account, e);
	}

	public static void printThrowable(Throwable e, Context context, String account) {
		Log.w(TAG, account, e);
	}

	public static void int8_to_buf(byte[] buf, int pos, int v) {
		buf[pos] = (byte) v;
	}

	public static void int16_to_buf(byte[] buf, int pos, int v) {
		buf[pos] = (byte) (v >> 8);
		buf[pos + 1] = (byte) v;
	}

	public static void int32_to_buf(byte[] buf, int pos, int v) {
		int16_to_buf(buf, pos, v >> 16);
		int16_to_buf(buf, pos + 2, v);
	}

	public static void int64_to_buf32(byte[] buf, int pos, long v) {
		int32_to_buf(buf, pos, (int) v);
	}

	public static void int64_to_buf(byte[] buf, int pos, long v) {
		int32_to_buf(buf, pos, (int) (v >> 32));
		int32_to_buf(buf, pos + 4, (int) v);
	}

	public static int buf_to_int8(byte[] buf, int pos) {
		return buf[pos] & 0xFF;
	}

	public static int buf_to_int16(byte[] buf, int pos) {
		return ((buf[pos] & 0xFF) << 8) | (buf[pos + 1] & 0xFF);
	}

	public static int buf_to_int32(byte[] buf, int pos) {
		return (buf_to_int16(buf, pos) << 16) | buf_to_int16(buf, pos + 2);
	}

	public static long buf_to_int64(byte[] buf, int pos) {
		return ((long) buf_to_int32(buf, pos) << 32) | (buf_to_int32(buf, pos + 4) & 0xFFFFFFFFL);
	}

	public static byte[] get_os_type() {
		return "android".getBytes();
	}

	public static byte[] get_os_version() {
		return String.valueOf(Build.VERSION.RELEASE).getBytes();
	}

	/** True for a QQ number (5 to 10 digits, fits 32 bits); false for a mobile number or a name. */
	public static boolean check_uin_account(String account) {
		return account != null && account.matches("[0-9]{5,10}") && Long.parseLong(account) <= 0xFFFFFFFFL;
	}

	/** Upper-case hex; "" for null. */
	public static String buf_to_string(byte[] buf) {
		StringBuilder sb = new StringBuilder();
		if (buf != null) {
			for (byte b : buf) {
				sb.append(String.format("%02X", b & 0xFF));
			}
		}
		return sb.toString();
	}

	public static int buf_len(byte[] buf) {
		return buf == null ? 0 : buf.length;
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	public static byte[] get_rand_16byte(SecureRandom sr) {
		byte[] b = new byte[16];
		(sr != null ? sr : new Random()).nextBytes(b);
		return b;
	}

	// ---- device data ----

	/** Android hands apps no MAC address (only a fixed placeholder), so none is sent. */
	public static byte[] get_mac_addr(Context context) {
		return new byte[0];
	}

	/** The IMEI needs a privileged permission on current Android, so none is sent. */
	public static byte[] get_imei_id(Context context) {
		return new byte[0];
	}

	/** The device guid: the MD5 of ANDROID_ID, empty when there is none. */
	public static byte[] get_IMEI(Context context) {
		byte[] id = get_android_id(context);
		return id.length == 0 ? id : MD5.toMD5Byte(id);
	}

	public static byte[] get_android_id(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? new byte[0] : id.getBytes();
	}

	/** The IMSI needs a privileged permission on current Android, so none is sent. */
	public static byte[] get_IMSI(Context context) {
		return new byte[0];
	}

	public static byte[] get_sim_operator_name(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getSimOperatorName();
		return name == null ? new byte[0] : name.getBytes();
	}

	/** 0 without a network, 1 mobile, 2 Wi-Fi. */
	public static int get_network_type(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}

	public static String get_apn_string(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		return info.getExtraInfo() == null ? "" : info.getExtraInfo();
	}

	private static NetworkInfo activeNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] get_apk_id(Context context) {
		return context.getPackageName().getBytes();
	}

	public static byte[] get_apk_v(Context context, String pkg) {
		try {
			String v = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
			return v == null ? new byte[0] : v.getBytes();
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/** MD5 of the package's first signing certificate; empty when the package is not installed. */
	public static byte[] getPkgSigFromApkName(Context context, String pkg) {
		try {
			return MD5.toMD5Byte(context.getPackageManager()
					.getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
		} catch (Exception e) {
			return new byte[0];
		}
	}

	public static byte[] getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString().getBytes();
	}

	// ---- device state kept between runs ----

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("wlogin_device", Context.MODE_PRIVATE);
	}

	private static byte[] getBytes(Context context, String key) {
		return Base64.decode(prefs(context).getString(key, ""), Base64.NO_WRAP);
	}

	private static void putBytes(Context context, String key, byte[] value) {
		prefs(context).edit().putString(key, value == null ? "" : Base64.encodeToString(value, Base64.NO_WRAP)).apply();
	}

	/** The sign-in server hands out no ksid here, so the saved one stays empty. */
	public static byte[] get_ksid(Context context) {
		return getBytes(context, "ksid");
	}

	public static byte[] get_file_imei(Context context) {
		return getBytes(context, "file_imei");
	}

	public static void save_file_imei(Context context, byte[] imei) {
		putBytes(context, "file_imei", imei);
	}

	public static int get_last_flag(Context context) {
		return prefs(context).getInt("last_flag", 0);
	}

	public static void save_cur_flag(Context context, int flag) {
		prefs(context).edit().putInt("last_flag", flag).apply();
	}

	public static byte[] get_last_mac(Context context) {
		return getBytes(context, "last_mac");
	}

	public static void save_cur_mac(Context context, byte[] mac) {
		putBytes(context, "last_mac", mac);
	}

	public static byte[] get_last_imei(Context context) {
		return getBytes(context, "last_imei");
	}

	public static void save_cur_imei(Context context, byte[] imei) {
		putBytes(context, "last_imei", imei);
	}

	public static byte[] get_last_guid(Context context) {
		return getBytes(context, "last_guid");
	}

	public static void save_cur_guid(Context context, byte[] guid) {
		putBytes(context, "last_guid", guid);
	}

	public static int get_saved_network_type(Context context) {
		return prefs(context).getInt("network_type", 0);
	}

	public static void save_network_type(Context context, int type) {
		prefs(context).edit().putInt("network_type", type).apply();
	}

	public static void set_net_retry_type(Context context, int type) {
		prefs(context).edit().putInt("net_retry_type", type).apply();
	}
}
