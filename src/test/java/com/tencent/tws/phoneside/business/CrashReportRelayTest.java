/*
 * Sends one crash report from the watch with command 9101 and checks, field by field, the first
 * entry recorded in QStatExecutor.crashes.
 */
package com.tencent.tws.phoneside.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.proto.CrashReportReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qrom.component.statistic.CrashItemData;
import qrom.component.statistic.QStatExecutor;

/** A crash report from the watch (cmd 9101) is handed to the crash statistics with its package, version and bytes. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportRelayTest {
    @Test
    public void watchCrashIsReported() {
        // The list is static and outlives a single test, so it is emptied so that index 0 is this
        // report.
        QStatExecutor.crashes.clear();
        WatchStandIn.get().sendToPhone(9101, new CrashReportReq("com.watch.app", "1.2", new byte[] {7, 8, 9}));
        // One idle of the main looper must deliver and handle the message, since the test does not
        // wait any longer.
        shadowOf(Looper.getMainLooper()).idle();

        CrashItemData crash = QStatExecutor.crashes.get(0);
        assertEquals("com.watch.app", crash.getAppPkg());
        assertEquals("1.2", crash.getAppVer());
        assertArrayEquals(new byte[] {7, 8, 9}, crash.getData());
    }
}
