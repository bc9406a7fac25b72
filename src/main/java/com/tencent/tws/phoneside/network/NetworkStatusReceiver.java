/*
 * Reduces the active network to one of three codes: NONE when there is no service, no active
 * network or it is not connected, WIFI for Wi-Fi, and MOBILE for any other connected type.
 */
package com.tencent.tws.phoneside.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's network as the watch is told of it.
 */
public class NetworkStatusReceiver {
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	public static int getConnectedNetworkType(Context context) {
		ConnectivityManager oManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo oInfo = oManager == null ? null : oManager.getActiveNetworkInfo();
		if (oInfo == null || !oInfo.isConnected()) {
			return NETWORK_NONE;
		}
		return oInfo.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}
}
