// Stand-in for the outside QRom log component, written from this project's callers.
package qrom.component.log;

import android.util.Log;

/** Static logging facade handing on to android.util.Log; null messages are logged as "null". */
public final class QRomLog {
    private QRomLog() {
    }

    private static String orNullText(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void v(String tag, String msg) { Log.v(tag, orNullText(msg)); }
    public static void d(String tag, String msg) { Log.d(tag, orNullText(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, orNullText(msg)); }
    public static void w(String tag, String msg) { Log.w(tag, orNullText(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, orNullText(msg)); }

    public static void v(String tag, String msg, Throwable t) { Log.v(tag, orNullText(msg), t); }
    public static void d(String tag, String msg, Throwable t) { Log.d(tag, orNullText(msg), t); }
    public static void i(String tag, String msg, Throwable t) { Log.i(tag, orNullText(msg), t); }
    public static void w(String tag, String msg, Throwable t) { Log.w(tag, orNullText(msg), t); }
    public static void e(String tag, String msg, Throwable t) { Log.e(tag, orNullText(msg), t); }

    public static void w(String tag, Throwable t) { Log.w(tag, String.valueOf(t), t); }
    public static void e(String tag, Throwable t) { Log.e(tag, String.valueOf(t), t); }
}
