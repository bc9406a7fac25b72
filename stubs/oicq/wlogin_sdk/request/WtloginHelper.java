// Stand-in for the sign-in SDK's facade: quick login through the QQ app (an intent to the QQ app,
// its answer resolved into the account and the A1 it hands over), sign-in with that A1
// (request_change_a1), refreshing the A2 with the kept A2 (request_change_sig), and the signatures and
// user info the sign-ins kept. The requests run one at a time on a worker thread against the
// stand-in sign-in server (oicq.wlogin_sdk.stub.WloginStandIn); the listener hears on the main thread.
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oicq.wlogin_sdk.sharemem.WloginSigInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class WtloginHelper {
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final String ACTION_QLOGIN = "com.tencent.mobileqq.action.QLOGIN";
	// extras of the intent to the QQ app
	public static final String EXTRA_APPID = "appid";
	public static final String EXTRA_SUB_APPID = "sub_appid";
	public static final String EXTRA_VERSION = "version";
	public static final String EXTRA_PACKAGE = "package";
	// extras of the QQ app's answer
	public static final String EXTRA_ACCOUNT = "account";
	public static final String EXTRA_A1 = "a1";
	/** What the Get* calls return: the result comes later through the listener. */
	public static final int E_PENDING = -1001;
	public static final int A2_TYPE = 64;

	private final request_global _g;
	private WtloginListener mListener;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "wtlogin");
		t.setDaemon(true);
		return t;
	});

	public WtloginHelper(Context context) {
		_g = new request_global(context);
		_g.set_context(context);
		request_global.init();
	}

	public void SetImgType(int type) {
		request_global._img_type = type;
	}

	public void SetListener(WtloginListener listener) {
		mListener = listener;
	}

	/** The intent that asks the QQ app to sign this app in; null when the QQ app is not installed. */
	public Intent PrepareQloginIntent(long appid, long subAppid, String version) {
		Context ctx = request_global._context;
		try {
			ctx.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		return new Intent(ACTION_QLOGIN).setPackage(QQ_PACKAGE).putExtra(EXTRA_APPID, appid)
				.putExtra(EXTRA_SUB_APPID, subAppid).putExtra(EXTRA_VERSION, version)
				.putExtra(EXTRA_PACKAGE, ctx.getPackageName());
	}

	/** The account and A1 from the QQ app's answer; null when the answer carries none. */
	public WUserSigInfo ResolveQloginIntent(Intent data) {
		String account = data.getStringExtra(EXTRA_ACCOUNT);
		byte[] a1 = data.getByteArrayExtra(EXTRA_A1);
		if (account == null || a1 == null) {
			return null;
		}
		WUserSigInfo sig = new WUserSigInfo();
		sig.uin = account;
		sig._a1 = a1;
		return sig;
	}

	/** Signs the account in with the A1 of a quick login (a password sign-in is not offered here). */
	public int GetStWithPasswd(final String account, final long appid, final long subAppid, final int mainSigMap,
			final String passwd, WUserSigInfo sig) {
		final WUserSigInfo s = sig == null ? new WUserSigInfo() : sig;
		mWorker.execute(() -> {
			int ret = -1;
			String msg = "sign-in with a password is not offered, use the QQ app's quick login";
			Long uin = uinOf(account);
			if (s._a1 != null && uin == null) {
				msg = "unknown account: " + account;
			} else if (s._a1 != null) {
				_g._uin = uin;
				_g._name = account;
				_g._seqence = request_global.allocSeqence();
				request_change_a1 req = new request_change_a1(_g);
				ret = req.make_request(uin, appid, subAppid, request_global._app_client_version, mainSigMap, s._a1,
						null, 0, 0, null, request_global._disp_name, 0, appid, subAppid, request_global._apk_v,
						request_global._apk_sig, s);
				msg = req._err_msg;
				request_global.remove_async_data(_g._seqence);
				fillTickets(s, uin, appid, ret);
			}
			final int r = ret;
			final ErrMsg err = new ErrMsg(ret != 0 && msg.isEmpty() ? "sign-in failed (" + ret + ")" : msg);
			post(() -> mListener.OnGetStWithPasswd(account, appid, mainSigMap, subAppid, passwd, s, r, err));
		});
		return E_PENDING;
	}

	/** Trades the kept A2 of the account for new signatures; a refused A2 is forgotten. */
	public int GetStWithoutPasswd(final String account, final long srcAppid, final long dstAppid,
			final long subDstAppid, final int mainSigMap, WUserSigInfo sig) {
		final WUserSigInfo s = sig == null ? new WUserSigInfo() : sig;
		mWorker.execute(() -> {
			int ret = -1;
			String msg = "not signed in: " + account;
			Long uin = uinOf(account);
			WloginSigInfo si = uin == null ? null : _g.get_siginfo(uin, dstAppid);
			if (si != null && si._TGT != null) {
				_g._uin = uin;
				_g._name = account;
				_g._tgt_key = si._TGTKey;
				_g._seqence = request_global.allocSeqence();
				request_change_sig req = new request_change_sig(_g);
				ret = req.make_request(uin, dstAppid, subDstAppid, request_global._app_client_version, mainSigMap,
						si._TGT, 0, 0, null, null, s);
				msg = req._err_msg;
				request_global.remove_async_data(_g._seqence);
				if (ret > 0) {
					_g.clear_sig(uin, dstAppid); // the server refused the A2
				}
				fillTickets(s, uin, dstAppid, ret);
			}
			final int r = ret;
			final ErrMsg err = new ErrMsg(ret != 0 && msg.isEmpty() ? "refresh failed (" + ret + ")" : msg);
			post(() -> mListener.OnGetStWithoutPasswd(account, srcAppid, dstAppid, mainSigMap, subDstAppid, s, r, err));
		});
		return E_PENDING;
	}

	/** True when no A2 is kept for the account and appid, or it has expired. */
	public boolean IsNeedLoginWithPasswd(String account, long appid) {
		Long uin = uinOf(account);
		WloginSigInfo si = uin == null ? null : _g.get_siginfo(uin, appid);
		return si == null || si._TGT == null || si._A2_expire_time <= request_global.get_server_cur_time();
	}

	/** Fills info with what the last sign-in of the account brought; false when there is none. */
	public boolean GetBasicUserInfo(String account, WloginSimpleInfo info) {
		Long uin = uinOf(account);
		WloginSimpleInfo kept = uin == null ? null : _g.get_simpleinfo(uin);
		if (kept == null) {
			return false;
		}
		info._uin = kept._uin;
		info._nick = kept._nick;
		info._img_url = kept._img_url;
		return true;
	}

	public static Ticket GetUserSigInfoTicket(WUserSigInfo sig, int type) {
		for (Ticket t : sig._tickets) {
			if (t._type == type) {
				return t;
			}
		}
		return null;
	}

	private Long uinOf(String account) {
		return util.check_uin_account(account) ? Long.valueOf(account) : _g.get_account(account);
	}

	private void fillTickets(WUserSigInfo s, long uin, long appid, int ret) {
		s._tickets.clear();
		WloginSigInfo si = ret == 0 ? _g.get_siginfo(uin, appid) : null;
		if (si != null) {
			s._tickets.add(new Ticket(A2_TYPE, si._TGT, si._create_time, si._A2_expire_time));
		}
	}

	private void post(Runnable r) {
		mMain.post(() -> {
			if (mListener != null) {
				r.run();
			}
		});
	}
}
