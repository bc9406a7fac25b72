// Stand-in for the WUP SDK (qrom.component.wup.QRomQuaFactory): the QUA (phone and app identity
// string) and the ROM build values it is made of, read from android.os.Build and the app's package.
package qrom.component.wup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class QRomQuaFactory {

    /** "QV=3&PL=ADR&PB=brand&PM=model&PR=app package&VN=app version&BN=app version code&CH=channel". */
    public static String buildQua(Context ctx) {
        String vn = "";
        long bn = 0;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            vn = pi.versionName == null ? "" : pi.versionName;
            bn = pi.getLongVersionCode();
        } catch (Exception e) {
            // not installed as a package: version left empty
        }
        return "QV=3&PL=ADR&PB=" + Build.BRAND + "&PM=" + getPhoneModel() + "&PR=" + ctx.getPackageName()
                + "&VN=" + vn + "&BN=" + bn + "&CH=" + getCHIDConfigForSysRom(ctx);
    }

    /** The ROM's channel id; an ordinary phone's ROM has none, so "". */
    public static String getCHIDConfigForSysRom(Context ctx) {
        return "";
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** The ROM build type ("user", "eng", ...). */
    public static String getBuildTypeForSysRom(Context ctx) {
        return Build.TYPE;
    }

    /** The ROM version name. */
    public static String getBuildVNForSysRom(Context ctx) {
        return Build.VERSION.RELEASE;
    }

    /** The ROM build number. */
    public static String getBNForSysRom(Context ctx) {
        return Build.VERSION.INCREMENTAL;
    }
}
