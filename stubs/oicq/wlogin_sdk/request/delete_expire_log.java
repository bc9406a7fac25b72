// Stand-in for the sign-in SDK's log cleaner: deletes files older than a week from its log dir.
package oicq.wlogin_sdk.request;

import android.content.Context;

import java.io.File;

public class delete_expire_log extends Thread {
	private final Context mContext;

	public delete_expire_log(Context context) {
		mContext = context;
	}

	@Override
	public void run() {
		File[] files = mContext.getDir("wlogin_log", Context.MODE_PRIVATE).listFiles();
		long limit = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
		for (File f : files == null ? new File[0] : files) {
			if (f.lastModified() < limit) {
				f.delete();
			}
		}
	}
}
