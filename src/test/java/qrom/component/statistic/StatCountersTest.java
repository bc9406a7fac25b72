package qrom.component.statistic;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app coming to the foreground (DmActivityLifecycle, registered by the start) is counted. */
@RunWith(RobolectricTestRunner.class)
public class StatCountersTest {
    @Test
    public void foregroundIsCounted() throws Exception {
        QStatExecutor.counts.clear();
        Robolectric.buildActivity(Activity.class).setup();
        for (int i = 0; i < 200 && !QStatExecutor.counts.contains("TWS_DM_WIFI_COUNT_34"); i++) {
            Thread.sleep(10); // counted on DmActivityLifecycle's own thread
        }
        assertTrue(QStatExecutor.counts.contains("TWS_DM_WIFI_COUNT_34"));
    }
}
