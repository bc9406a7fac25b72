package com.tencent.tws.phoneside;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Lets the main looper and the program's worker threads run until a condition holds.
 */
public class TestUtil {
	public static boolean settle(BooleanSupplier oDone, long lTimeoutMs) {
		long lEnd = System.currentTimeMillis() + lTimeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (oDone.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > lEnd) {
				return false;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public static boolean settle(BooleanSupplier oDone) {
		return settle(oDone, 5000);
	}

	/** Runs what is queued now, and what that queues, for a short while. */
	public static void settle() {
		settle(() -> false, 300);
	}
}
