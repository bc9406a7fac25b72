/*
 * Fetches a URL with HttpURLConnection and streams the body to a file through FileUtils.writeFile,
 * returning false instead of throwing on a null argument or a directory, HTTP or I/O failure.
 */
package com.tencent.tws.phoneside.utils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import com.tencent.tws.util.FileUtils;

import qrom.component.log.QRomLog;

public class BitmapUtils {
	private static final String TAG = "BitmapUtils";

	/**
	 * Downloads url into dir/fileName (dir is created if missing). Blocks; call it off the main thread.
	 * @return whether the file was saved
	 */
	public static boolean saveImgFileFromUrl(String url, String dir, String fileName) {
		if (url == null || dir == null || fileName == null) {
			return false;
		}
		File folder = new File(dir);
		// An existing directory is used as is; mkdirs is tried only when it is missing, and fails
		// if dir is a regular file.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			QRomLog.e(TAG, "saveImgFileFromUrl, cannot create " + dir);
			return false;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Only 200 counts as success; any other code, such as 404, returns false.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				QRomLog.e(TAG, "saveImgFileFromUrl, HTTP " + conn.getResponseCode() + " for " + url);
				return false;
			}
			return FileUtils.writeFile(new File(folder, fileName).getPath(), conn.getInputStream(), false);
		} catch (Exception e) {
			QRomLog.e(TAG, "saveImgFileFromUrl, " + url + " failed: " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
