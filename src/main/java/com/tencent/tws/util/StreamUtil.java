package com.tencent.tws.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Closes streams, ignoring null and errors on close. */
public class StreamUtil {
	public static void closeInputStream(InputStream oIn) {
		close(oIn);
	}

	public static void closeOutputStream(OutputStream oOut) {
		close(oOut);
	}

	private static void close(Closeable o) {
		if (o != null) {
			try {
				o.close();
			} catch (IOException e) {
				// already closed or broken: nothing more to do
			}
		}
	}
}
