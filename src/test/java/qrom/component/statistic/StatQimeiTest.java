/*
 * Walks QStatisticUserActionEngine.getQIMEI through its fallbacks by adding sources one at a time.
 * With nothing set it returns "-10006". An ANDROID_ID is used next, and an IMEI readable with
 * READ_PHONE_STATE takes precedence over that. Once the stat thread's looper has run the delayed
 * SDK start, UserAction's own QIMEI wins over all of them.
 */
package qrom.component.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.beacon.event.UserAction;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qrom.component.statistic.basic.StatThreadManager;
import qrom.component.statistic.rom.qimei.QStatisticUserActionEngine;

/** QIMEI: the analytics SDK's id once it has started, else the IMEI, else the local device id, else "-10006". */
@RunWith(RobolectricTestRunner.class)
public class StatQimeiTest {
    @Test
    public void qimeiFallsBackInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        QStatisticUserActionEngine engine = new QStatisticUserActionEngine();
        engine.release();
        engine.startUp(app);

        // No SDK id, no IMEI and no ANDROID_ID yet, so the last fallback is returned.
        assertEquals("-10006", engine.getQIMEI());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "local-id");
        assertEquals("local-id", engine.getQIMEI());
        // The permission is granted before the IMEI is set, so the engine can read it on the next
        // call.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000001");
        assertEquals("860000000000001", engine.getQIMEI());

        // The SDK is started 6 s after the first ask, on the stat thread.
        shadowOf(StatThreadManager.getInstance().getLooper()).idleFor(Duration.ofSeconds(6));
        // After the SDK start, its QIMEI is non-null and getQIMEI returns it instead of the IMEI.
        assertNotNull(UserAction.getQIMEI());
        assertEquals(UserAction.getQIMEI(), engine.getQIMEI());
    }
}
