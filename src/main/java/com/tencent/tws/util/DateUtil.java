package com.tencent.tws.util;

public class DateUtil {
	/** Now, in milliseconds since the epoch. */
	public static long getCurrentTimestamp() {
		return System.currentTimeMillis();
	}
}
