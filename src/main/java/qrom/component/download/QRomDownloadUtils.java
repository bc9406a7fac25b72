/*
 * Carries download tasks between components as Android broadcasts: QRomDownloadData is flattened
 * into a Bundle under the QRomDownloadData KEY_ constants, and getDownloadDataFromBundle rebuilds
 * it. Two further helpers compute a progress fraction and percent-encode Chinese runs in URLs.
 * Both send methods put the same Bundle format under KEY_DOWNLOAD_DATA, so putDownloadDataToBundle
 * and getDownloadDataFromBundle must stay in step key for key.
 */
package qrom.component.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import qrom.component.download.db.DownloadProvider;

/**
 * 下载帮助类
 */
public final class QRomDownloadUtils {

    /**
     * Broadcast Action: This is broadcast when add the downloader  action
     */
    public static final String ACTION_START_DOWNLOAD   = new StringBuilder(String.valueOf(DownloadProvider.getPackageName())).append(".engine.action.START_DOWNLOAD")
                                                               .toString();

    /**
     * Broadcast Action: This is broadcast when downloader  has a change action
     */
    public static final String ACTION_DOWNLOAD_STATE   = new StringBuilder(String.valueOf(DownloadProvider.getPackageName())).append(".engine.action.DOWNLOAD_STATE")
                                                               .toString();

    /**
     *标识
     */
    public static final String KEY_INTENT_FLAG         = "KEY_INTENT_FLAG";

    /**
     * Extra key under which both broadcasts store the Bundle built by putDownloadDataToBundle.
     */
    public static final String KEY_DOWNLOAD_DATA       = "KEY_DOWNLOAD_DATA";
    public static final String KEY_PAGE_INDEX          = "KEY_EXPAND_INDEX";
    public static final String KEY_TASK_ID             = "KEY_TASK_ID";

    // Unicode value range of Chinese characters
    private static final String ZH_PATTERN             = "[\u4e00-\u9fa5]+";

    /**
     * Sends the intentFlag under KEY_INTENT_FLAG together with the task Bundle, and sends nothing
     * for a null task. The action text is built from DownloadProvider.getPackageName() once, when
     * this class loads.
     */
    public static void sendDownloadBroadcast(Context context, int intentFlag, QRomDownloadData downloadData) {
        if (downloadData == null) {
            return;
        }

        Intent intent = new Intent(ACTION_START_DOWNLOAD);
        intent.putExtra(KEY_INTENT_FLAG, intentFlag);
        intent.putExtra(KEY_DOWNLOAD_DATA, putDownloadDataToBundle(downloadData));

        context.sendBroadcast(intent);
    }

    /**
     * Works like sendDownloadBroadcast, but on ACTION_DOWNLOAD_STATE and without an intent flag.
     */
    public static void sendDownloadStateBroadcast(Context context, QRomDownloadData downloadData) {
        if (downloadData == null) {
            return;
        }

        Intent intent = new Intent(ACTION_DOWNLOAD_STATE);
        intent.putExtra(KEY_DOWNLOAD_DATA, putDownloadDataToBundle(downloadData));

        context.sendBroadcast(intent);
    }

    /**
     * 把下载任务的类的相关信息都打包成Bundle
     * @param downloadData
     * @return
     */
    public static Bundle putDownloadDataToBundle(QRomDownloadData downloadData) {
        if (downloadData == null)
            return null;

        Bundle bundle = new Bundle();

        // Only fields with a KEY_ constant travel. Create and modify times, host name, response
        // code, speed, remaining size, the must-save flag, process name, network rule and pause
        // reason are left out, so a rebuilt task holds their initial values.
        bundle.putInt(QRomDownloadData.KEY_ID, downloadData.getId());
        bundle.putString(QRomDownloadData.KEY_URL, downloadData.getUrl());
        // getTitle falls back to the file name when the title is empty, so after a round trip the
        // title field holds the file name instead of staying empty.
        bundle.putString(QRomDownloadData.KEY_TITLE, downloadData.getTitle());
        bundle.putString(QRomDownloadData.KEY_FILENAME, downloadData.getFileName());
        bundle.putString(QRomDownloadData.KEY_FILEFOLDER, downloadData.getFileFolder());
        bundle.putLong(QRomDownloadData.KEY_TOTALSIZE, downloadData.getTotalSize());
        bundle.putLong(QRomDownloadData.KEY_DOWNLOADSIZE, downloadData.getDownloadedSize());
        bundle.putInt(QRomDownloadData.KEY_STATUS, downloadData.getStatus());
        bundle.putInt(QRomDownloadData.KEY_TASKTYPE, downloadData.getTaskType());
        bundle.putBoolean(QRomDownloadData.KEY_ISPATCH, downloadData.isPatch());
        bundle.putString(QRomDownloadData.KEY_MD5, downloadData.getMd5());
        bundle.putString(QRomDownloadData.KEY_EXTRASTR, downloadData.getExtraStr());

        // 设置任务下载规则
        bundle.putBoolean(QRomDownloadData.KEY_ISCHECKEXIST, downloadData.isCheckExist());
        bundle.putBoolean(QRomDownloadData.KEY_ISAUTORENAME, downloadData.isAutoRename());
        bundle.putBoolean(QRomDownloadData.KEY_ISDELETEFILE, downloadData.isDeleteFile());
        bundle.putInt(QRomDownloadData.KEY_ERRCODE, downloadData.getErrCode());
        return bundle;
    }

    /**
     * 把打包的bundle转化成下载任务的类
     * @param bundle
     * @return
     */
    public static QRomDownloadData getDownloadDataFromBundle(Bundle bundle) {
        // Each read supplies the same default as the matching field initializer in
        // QRomDownloadDataBase (id -1, sizes 0, check-exist and auto-rename true, delete false,
        // error code 0). A missing key therefore leaves the field as a new object would have it.
        if (bundle == null)
            return null;

        QRomDownloadData downloadData = new QRomDownloadData();

        downloadData.setId(bundle.getInt(QRomDownloadData.KEY_ID, -1));
        // setUrl, setFileName and setFileFolder trim their input and ignore null, so absent keys
        // leave those fields null.
        downloadData.setUrl(bundle.getString(QRomDownloadData.KEY_URL));
        downloadData.setTitle(bundle.getString(QRomDownloadData.KEY_TITLE));
        downloadData.setFileName(bundle.getString(QRomDownloadData.KEY_FILENAME));
        downloadData.setFileFolder(bundle.getString(QRomDownloadData.KEY_FILEFOLDER));
        downloadData.setTotalSize(bundle.getLong(QRomDownloadData.KEY_TOTALSIZE, 0));
        downloadData.setDownloadedSize(bundle.getLong(QRomDownloadData.KEY_DOWNLOADSIZE, 0));
        downloadData.setStatus(bundle.getInt(QRomDownloadData.KEY_STATUS, 0));
        downloadData.setTaskType(bundle.getInt(QRomDownloadData.KEY_TASKTYPE, 0));
        downloadData.setIsPatch(bundle.getBoolean(QRomDownloadData.KEY_ISPATCH, false));
        downloadData.setMd5(bundle.getString(QRomDownloadData.KEY_MD5));
        downloadData.setExtraStr(bundle.getString(QRomDownloadData.KEY_EXTRASTR));

        // 设置任务下载规则
        downloadData.setIsCheckExist(bundle.getBoolean(QRomDownloadData.KEY_ISCHECKEXIST, true));
        downloadData.setIsAutoRename(bundle.getBoolean(QRomDownloadData.KEY_ISAUTORENAME, true));
        downloadData.setIsDeleteFile(bundle.getBoolean(QRomDownloadData.KEY_ISDELETEFILE, false));
        downloadData.setErrCode(bundle.getInt(QRomDownloadData.KEY_ERRCODE, QRomDownloadData.ERROR_CODE_UNKNOWN));

        return downloadData;
    }

    /**
     * 获取任务下载的百分比
     * @param downloadData
     * @return
     */
    public static float getProgress(QRomDownloadData downloadData) {
        if (downloadData == null) {
            return 0;
        }

        long current = downloadData.getDownloadedSize();
        long total = downloadData.getTotalSize();

        // A total of zero or below counts as unknown, and progress is then measured against 3 MB
        // (3,145,728 bytes) and capped at 0.95. For example, 1,572,864 bytes gives 0.5 and 4 MB
        // gives 0.95.
        if (total <= 0) {
            // 总大小未知时按3MB估算，最多到95%
            float progress = current / (float)(3 * 1024 * 1024);
            return progress > 0.95f ? 0.95f : progress;
        } else {
            // With a known total this is a plain ratio, for example 512 of 1024 gives 0.5. No cap
            // is applied, so a downloaded size above the total yields more than 1.
            return (float)current / (float)total;
        }
    }

    /**
     * 将URL中的中文按指定字符集编码
     * @param url
     * @param charsetName
     * @return
     */
    public static String replaceChinese(String url, String charsetName) {
        StringBuffer sb = new StringBuffer();
        try {
            // ZH_PATTERN matches runs of CJK ideographs from U+4E00 to U+9FA5. Each run is
            // replaced by its encoding and all other text is copied unchanged; with UTF-8, for
            // example, a two-character run becomes six %XX triples.
            Pattern p = Pattern.compile(ZH_PATTERN);
            Matcher m = p.matcher(url);
            while (m.find()) {
                // The encoded text holds only %XX triples, so appendReplacement finds no '$' or
                // backslash to treat as a group reference.
                m.appendReplacement(sb, URLEncoder.encode(m.group(0), charsetName));
            }
            m.appendTail(sb);
        } catch (Exception e) {
            // Any failure, such as an unsupported charsetName, returns the input untouched instead
            // of a partly encoded string.
            return url;
        }
        return sb.toString();
    }
}
