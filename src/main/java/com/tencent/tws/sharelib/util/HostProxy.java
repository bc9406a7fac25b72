package com.tencent.tws.sharelib.util;

import android.app.Application;

/**
 * The application that hosts the shared library code; set when the application starts.
 */
public class HostProxy {
	private static Application g_oApplication;

	public static void setApplication(Application oApplication) {
		g_oApplication = oApplication;
	}

	public static Application getApplication() {
		return g_oApplication;
	}
}
