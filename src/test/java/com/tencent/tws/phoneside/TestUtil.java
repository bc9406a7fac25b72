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
		return settle(oDone, 20000);
	}

	/**
	 * Lets time pass on the main looper, 250 ms a step (the code's delayed retries), until the
	 * condition holds.
	 */
	public static boolean settleTimed(BooleanSupplier oDone) {
		for (int i = 0; i < 800; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
			if (oDone.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Runs what is queued now, and what that queues, for a short while. */
	public static void settle() {
		settle(() -> false, 300);
	}
}
