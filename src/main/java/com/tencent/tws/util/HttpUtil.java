package com.tencent.tws.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

import qrom.component.log.QRomLog;

/**
 * Small helpers around HttpURLConnection; each returns false or null on failure and logs why.
 * <p>
 * The WeChat web API's address is a setting: when the system property {@code wechat.api.server}
 * is set (for example {@code http://127.0.0.1:8080}), URLs on {@code https://api.weixin.qq.com}
 * and {@code https://file.api.weixin.qq.com} go to that server instead (see {@link #serverUrl}).
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	public static final String WECHAT_API_SERVER = "wechat.api.server";
	private static final String[] WECHAT_HOSTS = { "https://api.weixin.qq.com", "https://file.api.weixin.qq.com" };

	/** The URL as it is to be opened: a WeChat API URL moved to the wechat.api.server setting, if set. */
	public static String serverUrl(String strUrl) {
		String strServer = System.getProperty(WECHAT_API_SERVER);
		if (strUrl == null || strServer == null || strServer.isEmpty()) {
			return strUrl;
		}
		for (String strHost : WECHAT_HOSTS) {
			if (strUrl.startsWith(strHost + "/")) {
				return strServer + strUrl.substring(strHost.length());
			}
		}
		return strUrl;
	}

	/**
	 * An unconnected connection with the method and timeouts set; POST connections are opened for
	 * output. nRetryTimes is how often opening is tried. Null when the URL is bad or can't be opened.
	 */
	public static HttpURLConnection createUrlCon(String strUrl, String strMethod, int nConnectTimeout,
			int nReadTimeout, int nRetryTimes) {
		for (int i = 0; i < Math.max(1, nRetryTimes); i++) {
			try {
				HttpURLConnection oCon = (HttpURLConnection) new URL(serverUrl(strUrl)).openConnection();
				oCon.setRequestMethod(strMethod);
				oCon.setConnectTimeout(nConnectTimeout);
				oCon.setReadTimeout(nReadTimeout);
				oCon.setUseCaches(false);
				oCon.setDoInput(true);
				oCon.setDoOutput("POST".equals(strMethod));
				return oCon;
			} catch (IOException e) {
				QRomLog.e(TAG, "createUrlCon fail: " + e);
			}
		}
		return null;
	}

	/** Writes the text as UTF-8 as the request body. */
	public static boolean writeOnCon(HttpURLConnection oCon, String strBody) {
		if (oCon == null || strBody == null) {
			return false;
		}
		OutputStream oOut = getOutStream(oCon);
		boolean bRet = writeOnOutStream(oOut, strBody.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		StreamUtil.closeOutputStream(oOut);
		return bRet;
	}

	/** Appends the response body to oBuf; false on a network error or an HTTP status other than 2xx. */
	public static boolean readFromCon(HttpURLConnection oCon, ByteArrayBuffer oBuf) {
		if (oCon == null || oBuf == null) {
			return false;
		}
		InputStream oIn = null;
		try {
			oIn = oCon.getInputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = oIn.read(buf)) != -1;) {
				oBuf.append(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			QRomLog.e(TAG, "readFromCon fail: " + e);
			return false;
		} finally {
			StreamUtil.closeInputStream(oIn);
			oCon.disconnect();
		}
	}

	public static OutputStream getOutStream(HttpURLConnection oCon) {
		try {
			return oCon.getOutputStream();
		} catch (IOException e) {
			QRomLog.e(TAG, "getOutStream fail: " + e);
			return null;
		}
	}

	public static boolean writeOnOutStream(OutputStream oOut, byte[] data) {
		return data != null && writeOnOutStream(oOut, data, 0, data.length);
	}

	public static boolean writeOnOutStream(OutputStream oOut, byte[] data, int nOffset, int nLen) {
		if (oOut == null || data == null) {
			return false;
		}
		try {
			oOut.write(data, nOffset, nLen);
			return true;
		} catch (IOException e) {
			QRomLog.e(TAG, "writeOnOutStream fail: " + e);
			return false;
		}
	}
}
