package com.tencent.tws.phoneside.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import qrom.component.log.QRomLog;

public class BitmapUtils {
	private static final String TAG = "BitmapUtils";

	/**
	 * Downloads url into dir/fileName (dir is created if missing), through a temporary file so a
	 * failed download leaves any earlier file in place. Blocks; call it off the main thread.
	 * @return whether the file was saved
	 */
	public static boolean saveImgFileFromUrl(String url, String dir, String fileName) {
		if (url == null || dir == null || fileName == null) {
			return false;
		}
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			QRomLog.e(TAG, "saveImgFileFromUrl, cannot create " + dir);
			return false;
		}
		File tmp = new File(folder, fileName + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				QRomLog.e(TAG, "saveImgFileFromUrl, HTTP " + conn.getResponseCode() + " for " + url);
				return false;
			}
			try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				for (int n; (n = is.read(buf)) > 0; ) {
					os.write(buf, 0, n);
				}
			}
			return tmp.renameTo(new File(folder, fileName));
		} catch (Exception e) {
			QRomLog.e(TAG, "saveImgFileFromUrl, " + url + " failed: " + e);
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
