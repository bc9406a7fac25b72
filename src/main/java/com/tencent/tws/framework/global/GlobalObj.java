package com.tencent.tws.framework.global;

import android.content.Context;

/**
 * Process-wide objects. The application sets g_appContext when it starts.
 */
public class GlobalObj {
	public static Context g_appContext = null;
	/** Held by this app alone (signature); receivers of its own broadcasts are registered with it. */
	public static final String INNER_BROADCAST_PERMISSION = "com.tencent.tws.gdevicemanager.permission.INNER_BROADCAST";
}
