package com.tencent.tws.framework.global;

import android.content.Context;

/**
 * Process-wide objects. The application sets g_appContext when it starts.
 */
public class GlobalObj {
	public static Context g_appContext = null;
}
