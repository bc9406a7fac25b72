// Stand-in for the outside Tws log component, written from this project's callers.
package tws.component.log;

import qrom.component.log.QRomLog;

/** Same static facade as QRomLog (android.util.Log underneath). */
public final class TwsLog {
    private TwsLog() {
    }

    public static void v(String tag, String msg) { QRomLog.v(tag, msg); }
    public static void d(String tag, String msg) { QRomLog.d(tag, msg); }
    public static void i(String tag, String msg) { QRomLog.i(tag, msg); }
    public static void w(String tag, String msg) { QRomLog.w(tag, msg); }
    public static void e(String tag, String msg) { QRomLog.e(tag, msg); }

    public static void v(String tag, String msg, Throwable t) { QRomLog.v(tag, msg, t); }
    public static void d(String tag, String msg, Throwable t) { QRomLog.d(tag, msg, t); }
    public static void i(String tag, String msg, Throwable t) { QRomLog.i(tag, msg, t); }
    public static void w(String tag, String msg, Throwable t) { QRomLog.w(tag, msg, t); }
    public static void e(String tag, String msg, Throwable t) { QRomLog.e(tag, msg, t); }

    public static void w(String tag, Throwable t) { QRomLog.w(tag, t); }
    public static void e(String tag, Throwable t) { QRomLog.e(tag, t); }
}
