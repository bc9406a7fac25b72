// Stand-in for the push service client (qrom.component.push) and the push service behind it (in
// process, not rebuilt): registering gives the app a token (the same one until it unregisters),
// unregistering a token the service issued drops it. Like the service, it answers later on a thread
// of its own, once the caller has gone to wait for the answer.
package qrom.component.push;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TCMManager {
	/** The answer to unregistering a token the service did not issue. */
	public static final int ERR_UNKNOWN_TOKEN = 101;
	/** The answer to registering without a QUA (the service does not know the client). */
	public static final int ERR_NO_QUA = 102;
	/** The next this many registrations get an empty token, as while the service is not ready yet. */
	public static int sNotReadyAnswers = 0;

	private static final Map<String, String> sTokens = new HashMap<String, String>(); // package -> token
	private static TCMManager sInstance;
	private Context mContext;
	private String mQua;

	public static synchronized TCMManager initInstance(Context context, String qua) {
		if (sInstance == null) {
			sInstance = new TCMManager();
		}
		sInstance.mContext = context;
		sInstance.mQua = qua;
		return sInstance;
	}

	public void register(final TCMRegisterCallback callback) {
		final String pkg = mContext.getPackageName();
		final boolean hasQua = mQua != null && !mQua.isEmpty();
		answerLater(() -> {
			if (!hasQua) {
				callback.onFailed(ERR_NO_QUA);
				return;
			}
			String token = "";
			synchronized (sTokens) {
				if (sNotReadyAnswers > 0) {
					sNotReadyAnswers--;
				} else {
					token = sTokens.get(pkg);
					if (token == null) {
						token = UUID.randomUUID().toString().replace("-", "");
						sTokens.put(pkg, token);
					}
				}
			}
			callback.onSuccess(token);
		});
	}

	public void unRegister(final String tokenId, final TCMUnRegisterCallback callback) {
		final String pkg = mContext.getPackageName();
		answerLater(() -> {
			boolean known;
			synchronized (sTokens) {
				known = tokenId != null && tokenId.equals(sTokens.get(pkg));
				if (known) {
					sTokens.remove(pkg);
				}
			}
			if (known) {
				callback.onSuccess();
			} else {
				callback.onFailed(ERR_UNKNOWN_TOKEN);
			}
		});
	}

	/** The token the service holds for the package, null when none (what a push sender would address). */
	public static String tokenOf(String pkg) {
		synchronized (sTokens) {
			return sTokens.get(pkg);
		}
	}

	private static void answerLater(Runnable answer) {
		final Thread caller = Thread.currentThread();
		Thread t = new Thread(() -> {
			long deadline = System.currentTimeMillis() + 2000;
			while (caller.getState() != Thread.State.WAITING && caller.getState() != Thread.State.TIMED_WAITING
					&& System.currentTimeMillis() < deadline) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
			answer.run();
		}, "push-service");
		t.setDaemon(true);
		t.start();
	}
}
