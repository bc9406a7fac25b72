// Stand-in for the analytics SDK's StatLog: hands on to android.util.Log.
package qrom.component.statistic.basic.log;

import android.util.Log;

/**
 * Each level maps straight onto android.util.Log; trace and verbose both log at VERBOSE.
 */
public class StatLog {
    public static void trace(String tag, String msg) { Log.v(tag, msg); }
    public static void verbose(String tag, String msg) { Log.v(tag, msg); }
    public static void debug(String tag, String msg) { Log.d(tag, msg); }
    public static void debug(String tag, Exception e) { Log.d(tag, String.valueOf(e), e); }
    public static void info(String tag, String msg) { Log.i(tag, msg); }
    public static void info(String tag, String msg, Exception e) { Log.i(tag, msg, e); }
    public static void error(String tag, String msg) { Log.e(tag, msg); }
}
