package qrom.component.download.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;

import qrom.component.download.QRomDownloadData;

/**
 * Network, file-name and storage checks used by the download manager and its tasks.
 */
public class BaseHelper {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetWorkConnected(Context context) {
        return getActiveNetwork(context) != null;
    }

    public static boolean isWifiNetWork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobieNetWork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Rule 0 runs on any network. Wi-Fi-only (1) and mobile-reminder (2) tasks are refused on
     * mobile data; without any network the rule does not decide (the task fails on its own).
     */
    public static boolean isNetWorkRuleAllow(Context context, QRomDownloadData data) {
        if (data == null || data.getNetWorkRule() == QRomDownloadData.TASK_NET_WORK_RULE_DEFAULT) {
            return true;
        }
        return !isMobieNetWork(context);
    }

    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    /**
     * Returns fileName when neither it nor its ".qdltmp" exists in folder, otherwise the first
     * free "name(n).ext", e.g. "a.apk" gives "a(1).apk".
     */
    public static String renameFileIfExist(String folder, String fileName) {
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        String name = fileName;
        for (int n = 1; new File(folder, name).exists()
                || new File(folder, name + QRomDownloadData.DOWNLOAD_NAME_SUFFIX).exists(); n++) {
            name = base + "(" + n + ")" + ext;
        }
        return name;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Bytes this app may still write on external storage. */
    public static long getSdcardFreeSpace() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
