/*
 * Reads and writes download task rows through the ContentResolver at DownloadProvider.CONTENT_URI,
 * turning each row into a QRomDownloadData and back. The two list queries and both deletes keep to
 * the calling process by matching the processname column against getCurProcessName. Inserts and
 * full updates stamp that same name onto the row, so each process lists and removes only its own
 * tasks. Every query result passes through readModelFromCursor, which builds the list and closes
 * the cursor. Insert and both update methods stamp lastmodifytime with the current clock, which
 * drives the newest-first order of the completed list and the URL lookup.
 */
package qrom.component.download.core;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.LinkedList;
import java.util.List;

import qrom.component.download.QRomDownloadData;
import qrom.component.download.db.DownloadDBHelper;
import qrom.component.download.db.DownloadProvider;

import tws.component.log.TwsLog;

public class QRomDownloadProviderManager {

    public static final String TAG = "QRomDownloadProviderManager";

    /**
     * 获取当前进程中还没有完成的下载任务列表
     */
    public static List<QRomDownloadData> getNotCompletedTaskDataList(final Context ctx) {
        // Selects this process's rows whose status is anything other than 3, binding the process
        // name through the ? placeholder. Sorting by createtime ascending returns tasks oldest
        // first, in the order they were inserted.
        final String select = "status!=3 AND processname=?";
        final String[] selectArgs = new String[]{
                getCurProcessName(ctx)
        };
        final String order = "createtime ASC";
        final Cursor cur = ctx.getContentResolver().query(DownloadProvider.CONTENT_URI, null, select, selectArgs, order);
        return readModelFromCursor(cur);
    }

    /**
     * 获取当前进程中已经完成的列表
     */
    public static List<QRomDownloadData> getCompletedTaskDataList(final Context ctx) {
        // Only this process's status 3 rows, sorted newest lastmodifytime first, so the most
        // recently touched completed task is at index 0.
        final String select = "status=3 AND processname=?";
        final String[] selectArgs = new String[]{
                getCurProcessName(ctx)
        };
        final String order = "lastmodifytime DESC";
        final Cursor cur = ctx.getContentResolver().query(DownloadProvider.CONTENT_URI, null, select, selectArgs, order);
        return readModelFromCursor(cur);
    }

    /**
     * 通过下载url获取最近修改的下载数据
     */
    public static QRomDownloadData getDownloadDataByUrl(final Context ctx, final String url) {
        // The URL match is not limited to the current process, so a row written by any process can
        // be returned.
        final String where = "url=?";
        final String[] arg = new String[]{url};
        final String order = "lastmodifytime DESC";
        final Cursor cur = ctx.getContentResolver().query(DownloadProvider.CONTENT_URI, null, where, arg, order);
        List<QRomDownloadData> list = readModelFromCursor(cur);
        // Because rows are sorted by lastmodifytime descending, index 0 is the most recently
        // modified row for this URL and any other rows with the same URL are ignored. An empty
        // result gives null.
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 新增下载任务数据，返回新记录的id，失败返回-1
     */
    public static int insertDownloadData(final Context ctx, final QRomDownloadData downloadData) {
        // A null task returns the same -1 as a rejected insert.
        if (downloadData == null) {
            return -1;
        }
        // The current process name is written into the caller's object as well as the row, so the
        // in-memory task matches what the per-process queries and deletes filter on.
        downloadData.setProcessName(getCurProcessName(ctx));
        TwsLog.i(TAG," insertDownloadData PROCESS NAME :" +getCurProcessName(ctx));
        final ContentValues cv = new ContentValues();
        cv.put(DownloadDBHelper.DownloadColumns.URL, downloadData.getUrl());
        cv.put(DownloadDBHelper.DownloadColumns.TITLE, downloadData.getTitle());
        cv.put(DownloadDBHelper.DownloadColumns.FILENAME, downloadData.getFileName());
        cv.put(DownloadDBHelper.DownloadColumns.FILEFOLDER, downloadData.getFileFolder());
        cv.put(DownloadDBHelper.DownloadColumns.TOTALSIZE, downloadData.getTotalSize());
        cv.put(DownloadDBHelper.DownloadColumns.DOWNLOADEDSIZE, downloadData.getDownloadedSize());
        cv.put(DownloadDBHelper.DownloadColumns.STATUS, downloadData.getStatus());
        cv.put(DownloadDBHelper.DownloadColumns.TASKTYPE, downloadData.getTaskType());
        // The boolean is stored as integer 1 or 0; readModelFromCursor reads any nonzero value
        // back as true.
        cv.put(DownloadDBHelper.DownloadColumns.ISPATCH, downloadData.isPatch() ? 1 : 0);
        cv.put(DownloadDBHelper.DownloadColumns.MD5, downloadData.getMd5());
        cv.put(DownloadDBHelper.DownloadColumns.EXTRASTR, downloadData.getExtraStr());
        cv.put(DownloadDBHelper.DownloadColumns.PROCESSNAME, downloadData.getProcessName());
        cv.put(DownloadDBHelper.DownloadColumns.NETWORKRULE, downloadData.getNetWorkRule());
        cv.put(DownloadDBHelper.DownloadColumns.PAUSEREASON, downloadData.getPauseReason());

        // One timestamp serves as both creation and last-modified time, in the row and in the
        // object, so a new task starts with the two values equal.
        long currentTime = System.currentTimeMillis();
        cv.put(DownloadDBHelper.DownloadColumns.CREATETIME, currentTime);
        downloadData.setCreateTime(currentTime);
        cv.put(DownloadDBHelper.DownloadColumns.LASTMODIFYTIME, currentTime);
        downloadData.setLastModifyTime(currentTime);
        final Uri uri = ctx.getContentResolver().insert(DownloadProvider.CONTENT_URI, cv);
        if (uri == null) {
            return -1;
        }
        // The second path segment of the returned URI is taken as the new id, so a path such as
        // /table/42 yields 42. A segment that is not a decimal int makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(uri.getPathSegments().get(1));
    }

    /**
     * 更新下载数据
     */
    public static int updateDownloadData(final Context ctx, final QRomDownloadData downloadData) {
        // Rows are addressed by id, so a null task or an id of 0 or below returns -1 without
        // contacting the provider.
        if (downloadData == null || downloadData.getId() <= 0) {
            return -1;
        }
        // A full update also reassigns the row to the calling process, whichever process created
        // it.
        downloadData.setProcessName(getCurProcessName(ctx));
        final ContentValues cv = new ContentValues();
        cv.put(DownloadDBHelper.DownloadColumns.URL, downloadData.getUrl());
        cv.put(DownloadDBHelper.DownloadColumns.TITLE, downloadData.getTitle());
        cv.put(DownloadDBHelper.DownloadColumns.FILENAME, downloadData.getFileName());
        cv.put(DownloadDBHelper.DownloadColumns.FILEFOLDER, downloadData.getFileFolder());
        cv.put(DownloadDBHelper.DownloadColumns.TOTALSIZE, downloadData.getTotalSize());
        cv.put(DownloadDBHelper.DownloadColumns.DOWNLOADEDSIZE, downloadData.getDownloadedSize());
        cv.put(DownloadDBHelper.DownloadColumns.STATUS, downloadData.getStatus());
        cv.put(DownloadDBHelper.DownloadColumns.TASKTYPE, downloadData.getTaskType());
        cv.put(DownloadDBHelper.DownloadColumns.ISPATCH, downloadData.isPatch() ? 1 : 0);
        cv.put(DownloadDBHelper.DownloadColumns.MD5, downloadData.getMd5());
        cv.put(DownloadDBHelper.DownloadColumns.EXTRASTR, downloadData.getExtraStr());
        cv.put(DownloadDBHelper.DownloadColumns.PROCESSNAME, downloadData.getProcessName());
        cv.put(DownloadDBHelper.DownloadColumns.NETWORKRULE, downloadData.getNetWorkRule());
        cv.put(DownloadDBHelper.DownloadColumns.PAUSEREASON, downloadData.getPauseReason());

        // Only lastmodifytime is refreshed and createtime is left alone, so the task keeps its
        // place in the oldest-first not-completed list.
        final long currentTime = System.currentTimeMillis();
        cv.put(DownloadDBHelper.DownloadColumns.LASTMODIFYTIME, currentTime);
        downloadData.setLastModifyTime(currentTime);
        // The where clause has no processname condition, so the row is updated whichever process
        // owns it. The result is the number of rows the provider reports as changed, which is 0
        // when no row has this id.
        final String where = "id=" + downloadData.getId();
        return ctx.getContentResolver().update(DownloadProvider.CONTENT_URI, cv, where, null);
    }

    /**
     * 更新下载进度数据
     */
    public static int updateProgress(final Context ctx, final QRomDownloadData downloadData) {
        // This uses the same guard as updateDownloadData, so a null task or a non-positive id
        // returns -1.
        if (downloadData == null || downloadData.getId() <= 0) {
            return -1;
        }
        // Only sizes, status, pause reason and the timestamp are written. URL, file fields and the
        // process name stay as they are in the row.
        final ContentValues cv = new ContentValues();
        cv.put(DownloadDBHelper.DownloadColumns.TOTALSIZE, downloadData.getTotalSize());
        cv.put(DownloadDBHelper.DownloadColumns.DOWNLOADEDSIZE, downloadData.getDownloadedSize());
        cv.put(DownloadDBHelper.DownloadColumns.STATUS, downloadData.getStatus());
        cv.put(DownloadDBHelper.DownloadColumns.PAUSEREASON, downloadData.getPauseReason());

        final long currentTime = System.currentTimeMillis();
        cv.put(DownloadDBHelper.DownloadColumns.LASTMODIFYTIME, currentTime);
        downloadData.setLastModifyTime(currentTime);
        final String where = "id=" + downloadData.getId();
        return ctx.getContentResolver().update(DownloadProvider.CONTENT_URI, cv, where, null);
    }

    /**
     * 根据taskid删除当前进程的下载数据
     */
    public static int deleteDownloadData(final Context ctx, final int taskId) {
        // Deletes by id only when the row belongs to the calling process. A task owned by another
        // process stays in place, and the returned count is 0.
        final String where = "id=" + taskId + " AND " + DownloadDBHelper.DownloadColumns.PROCESSNAME + "=?";
        final String[] whereArgs = new String[]{getCurProcessName(ctx)};
        return ctx.getContentResolver().delete(DownloadProvider.CONTENT_URI, where, whereArgs);
    }

    /**
     * 删除当前进程中tasktype不为5的所有下载数据
     */
    public static int deleteAllDownloadData(final Context ctx) {
        // The result is the number of rows deleted. Rows owned by other processes are never
        // matched.
        final String where = "tasktype!=5 AND processname=?";
        final String[] whereArgs = new String[]{getCurProcessName(ctx)};
        return ctx.getContentResolver().delete(DownloadProvider.CONTENT_URI, where, whereArgs);
    }

    /**
     * Converts every cursor row into a QRomDownloadData and always closes the cursor, so callers
     * must not use it afterwards. A null or empty cursor gives an empty list, never null. Any
     * exception, such as getColumnIndexOrThrow failing on a missing column, is printed and
     * swallowed, and the rows read before it are still returned.
     */
    private static List<QRomDownloadData> readModelFromCursor(final Cursor cur) {
        final List<QRomDownloadData> tempList = new LinkedList<>();
        try {
            if (cur == null) {
                return tempList;
            } else if (!cur.moveToFirst()) {
                return tempList;
            }
            // Column indexes are looked up once before the loop. Every listed column must exist,
            // or no rows are read at all.
            final int indexId = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.ID);
            final int indexUrl = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.URL);
            final int indexTitle = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.TITLE);
            final int indexFileName = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.FILENAME);
            final int indexFolder = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.FILEFOLDER);
            final int indexDownloadedSize = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.DOWNLOADEDSIZE);
            final int indexTotalSize = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.TOTALSIZE);
            final int indexTimeStamp = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.LASTMODIFYTIME);
            final int indexCreateTime = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.CREATETIME);
            final int indexStatus = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.STATUS);
            final int indexTaskType = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.TASKTYPE);
            final int indexIsPatch = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.ISPATCH);
            final int indexMd5 = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.MD5);
            final int indexExtrStr = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.EXTRASTR);
            final int indexProcessName = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.PROCESSNAME);
            final int indexNetworkRule = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.NETWORKRULE);
            final int indexPauseReason = cur.getColumnIndexOrThrow(DownloadDBHelper.DownloadColumns.PAUSEREASON);
            do {
                QRomDownloadData downloadData = new QRomDownloadData();
                downloadData.setId(cur.getInt(indexId));
                downloadData.setUrl(cur.getString(indexUrl));
                downloadData.setTitle(cur.getString(indexTitle));
                downloadData.setFileName(cur.getString(indexFileName));
                downloadData.setFileFolder(cur.getString(indexFolder));
                downloadData.setDownloadedSize(cur.getLong(indexDownloadedSize));
                downloadData.setTotalSize(cur.getLong(indexTotalSize));
                downloadData.setLastModifyTime(cur.getLong(indexTimeStamp));
                downloadData.setCreateTime(cur.getLong(indexCreateTime));
                downloadData.setStatus(cur.getInt(indexStatus));
                downloadData.setTaskType(cur.getInt(indexTaskType));
                // Any nonzero value reads as true, matching the 1 or 0 written by insert and
                // update.
                downloadData.setIsPatch(cur.getInt(indexIsPatch) != 0);
                downloadData.setMd5(cur.getString(indexMd5));
                downloadData.setExtraStr(cur.getString(indexExtrStr));
                downloadData.setProcessName(cur.getString(indexProcessName));
                downloadData.setNetWorkRule(cur.getInt(indexNetworkRule));
                downloadData.setPauseReason(cur.getInt(indexPauseReason));
                tempList.add(downloadData);
            } while (cur.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return tempList;
    }

    /**
     * 将数据库中状态为0、1、2的下载任务复位为状态5，暂停原因为2
     */
    public static void resetOngoingDownloadStatus(final Context ctx) {
        // The clause has no processname condition, so matching rows of every process are reset,
        // not just this one's.
        ContentValues values = new ContentValues();
        values.put(DownloadDBHelper.DownloadColumns.STATUS, QRomDownloadData.TASK_STATUS_CANCELED);
        values.put(DownloadDBHelper.DownloadColumns.PAUSEREASON, QRomDownloadData.TASK_PAUSE_REASON_INTERNAL);
        String where = "status=0 OR status=1 OR status=2";
        ctx.getContentResolver().update(DownloadProvider.CONTENT_URI,
                values,
                where,
                null);
    }

    /**
     * This process-name cache is shared by every method above. It stays null until the first
     * lookup and holds unknown when no name was found.
     */
    private static String mCurProcessName = null;

    /**
     * 获取当前进程名称，找不到时返回"unknown"
     */
    public static String getCurProcessName(final Context context) {
        // A cached unknown is not reused, so the lookup repeats on each call until a real name is
        // found. Only a successful result short-circuits later calls.
        if (mCurProcessName != null && !mCurProcessName.equalsIgnoreCase("unknown")) {
            return mCurProcessName;
        }
        final int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running app processes for the entry whose pid equals this process's pid.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                mCurProcessName = appProcess.processName;
                // A matching entry with a null name does not end the scan. If no entry yields a
                // name, the cache is set to unknown.
                if (mCurProcessName != null) {
                    return mCurProcessName;
                }
            }
        }
        mCurProcessName = "unknown";
        return mCurProcessName;
    }
}
