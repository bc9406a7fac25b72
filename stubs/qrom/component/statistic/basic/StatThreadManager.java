// Stand-in for the analytics SDK's StatThreadManager: one background thread with a Looper for the stat work.
package qrom.component.statistic.basic;

import android.os.HandlerThread;
import android.os.Looper;

public class StatThreadManager {
    private static StatThreadManager instance;
    private final HandlerThread thread = new HandlerThread("QStatThread");

    private StatThreadManager() {
        thread.start();
    }

    public static synchronized StatThreadManager getInstance() {
        if (instance == null) instance = new StatThreadManager();
        return instance;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }
}
