// Stand-in for the analytics SDK's QStatExecutor: nothing is uploaded; every event it is given is kept, in order, for tests to read.
package qrom.component.statistic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QStatExecutor {
    /** Counted events: "KEY" from triggerUserActionCntByWifi, "KEY=VALUE" from triggerCountContent. */
    public static final List<String> counts = Collections.synchronizedList(new ArrayList<String>());
    /** Crash reports handed over by triggerExternalCrashData. */
    public static final List<CrashItemData> crashes = Collections.synchronizedList(new ArrayList<CrashItemData>());

    public static void triggerUserActionCntByWifi(String key) {
        counts.add(key);
    }

    public static void triggerCountContent(String key, String value) {
        counts.add(key + "=" + value);
    }

    public static void triggerExternalCrashData(CrashItemData data) {
        crashes.add(data);
    }
}
