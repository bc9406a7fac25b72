/*
 * Checks push registration end to end through the app's "InfoRelatedWithPush" preferences. A token
 * must appear after start-up, be cleared by unRegPush, and come back after regPush even when the
 * first answer is empty. Every step waits on the "Token" key, which is the only signal the test
 * reads.
 */
package com.tencent.tws.phoneside.framework;

import static com.tencent.tws.phoneside.TestUtil.settleTimed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qrom.component.push.TCMManager;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	@Test
	public void registersAtStartRetriesAnEmptyTokenAndUnregisters() {
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("InfoRelatedWithPush",
				Context.MODE_PRIVATE);
		assertTrue(settleTimed(() -> !sp.getString("Token", "").isEmpty()));
		PushHelper.getInstance().unRegPush();
		// The default "x" makes a missing key count as non-empty, so only a stored empty string
		// passes this check.
		assertTrue(settleTimed(() -> sp.getString("Token", "x").isEmpty()));

		// the service answers an empty token first: registering is tried again 5 s later
		TCMManager.sNotReadyAnswers = 1;
		PushHelper.getInstance().regPush();
		assertTrue(settleTimed(() -> !sp.getString("Token", "").isEmpty()));
		// A counter back at 0 shows the one empty answer was used up, so the stored token came
		// from the retry.
		assertEquals(0, TCMManager.sNotReadyAnswers);
		assertEquals(TCMManager.tokenOf(RuntimeEnvironment.getApplication().getPackageName()), sp.getString("Token", ""));
	}
}
