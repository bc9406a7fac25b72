// Stand-in for the analytics SDK's ExceptionReporter: caught exceptions go to the log (nothing is uploaded).
package qrom.component.statistic.basic.exception;

import android.util.Log;

public class ExceptionReporter {
    public static void report(Throwable t, String where, String extra) {
        Log.w("ExceptionReporter", where + (extra == null ? "" : " " + extra), t);
    }
}
