/*
 * Runs one file download: it checks preconditions, then either resumes from a saved section file
 * or starts a detector request to learn the size, and splits the file into byte ranges.
 * QRomDownloader workers download those ranges and write them into a shared temporary file, each
 * at its own offset. Threads beyond the first come from an IDownloadThreadAdapter; the task tracks
 * which downloaders are running, gives freed threads to waiting or failed downloaders, and
 * otherwise returns the slots to the adapter. Workers call back into writeDataFromNet,
 * updateProgress, checkFinished, checkFailed and notifyThreadRecycle. Status changes pass through
 * one method that saves section progress and notifies the observer; on completion the section file
 * is deleted and the temporary file is renamed.
 */
package qrom.component.download.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import qrom.component.download.QRomDownloadData;
import qrom.component.download.QRomDownloadTaskObserver;
import qrom.component.download.QRomDownloadUtils;
import qrom.component.download.http.BaseApnInfo;
import qrom.component.download.utils.BaseHelper;

import tws.component.log.TwsLog;

public class QRomDownloadTask {

    private static final String TAG = "QRomDownloadTask";

    /**
     * Files smaller than this (128 KiB) get a single section from slicesPolicy.
     */
    private static final long MIN_SIZE_THRESHOLD = 128 * 1024;
    public static final int UNKNOWN_END = -1;
    /**
     * Minimum gap in milliseconds between two progress notifications in updateProgress.
     */
    private static final int FIRE_PROGRESS_THREHOLD = 100;

    /**
     * Each lock guards a separate resource: the progress throttle, the temporary data file, and
     * the section file. Writers to one file therefore never block on the other.
     */
    private final Object mLockUpdateProgress = new Object();
    private final Object mLockDownloadFile = new Object();
    private final Object mLockSectionFile = new Object();

    private long mLastFireTime;

    /**
     * Every downloader created for the current run, including ones still waiting for a thread;
     * mIsRunningDownloaderList holds only those actually started.
     */
    private List<QRomDownloader> mDownloaders = new ArrayList<QRomDownloader>();
    /**
     * Byte ranges keyed by section index 0..mDownloaderNum-1; this is what saveSectionData
     * persists and readSectionData restores.
     */
    private SparseArray<QRomDownloadSection> mSectionDatas = new SparseArray<QRomDownloadSection>();
    private int mDownloaderNum = 0;
    private boolean mIsMultiThread = true;

    private RandomAccessFile mDownloadFile;
    private RandomAccessFile mSectionFile;
    private long mStartSize = 0;
    private long mStartTime = 0;
    /**
     * Bytes written so far, including bytes restored from the section file; it is updated under
     * mLockDownloadFile in writeDataFromNet.
     */
    protected long mDownloadedSize = 0;
    private QRomDownloadTaskObserver mObserver;
    private QRomDownloadData mDownloadData;
    private String mUrl = null;

    private boolean mIsCancelled = false;
    private boolean mIsFinished = false;
    private boolean mIsFailed = false;
    private IDownloadThreadAdapter mThreadAdapterCB = null;

    // note: 正在运行的downloader列表
    private List<QRomDownloader> mIsRunningDownloaderList = new ArrayList<QRomDownloader>();
    /**
     * Guards iteration and mutation of mDownloaders; the running list is guarded by synchronizing
     * on the list object itself.
     */
    private Object mLockDownloaders = new Object();
    private Context mContext = null;

    public QRomDownloadTask(Context context, QRomDownloadData downloadData) {
        mDownloadData = downloadData;
        mContext = context;
    }

    public void setDownloadData(QRomDownloadData downloadData) {
        mDownloadData = downloadData;
    }

    public QRomDownloadData getDownloadData() {
        return mDownloadData;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * The URL is computed lazily from the download data. startTask clears it, so each start
     * recomputes it from the current data.
     */
    public String getUrl() {
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = QRomDownloadUtils.replaceChinese(mDownloadData.getUrl(), "utf-8");
        }
        return mUrl;
    }

    public void setMultiThread(boolean multiThread) {
        mIsMultiThread = multiThread;
    }

    public boolean isMultiThread() {
        return mIsMultiThread;
    }

    public boolean isCancelled() {
        return mIsCancelled;
    }

    public boolean isFailed() {
        return mIsFailed;
    }

    public boolean isFinished() {
        return mIsFinished;
    }

    /**
     * Resets the terminal flags so a previously cancelled or failed task can run again, then
     * performs all setup on the calling thread.
     */
    public void startTask() {
        TwsLog.i(TAG, "-- startTask taskid=" + mDownloadData.getId() + " -- apn name: " + BaseApnInfo.getCurApnDetailName());
        mUrl = null;
        mIsCancelled = false;
        mIsFinished = false;
        mIsFailed = false;
        doNetConnect();
    }

    /**
     * A finished task cannot be cancelled.
     */
    public void cancelTask() {
        if (mIsFinished) {
            TwsLog.i(TAG, "-- cancelTask -- task is finished: url=" + mDownloadData.getUrl());
            return;
        }
        TwsLog.i(TAG, "-- cancelTask -- taskid=" + mDownloadData.getId());
        // The flag is set before stopping workers, so the snatch helpers and notifyHasFreeThread
        // stop reviving downloaders.
        mIsCancelled = true;
        synchronized (mLockDownloaders) {
            for (QRomDownloader downloader : mDownloaders) {
                if (!downloader.isFailed() && !downloader.isFinished()) {
                    downloader.reqTemporaryCancel(true);
                }
            }
        }
        // The data file is closed before the CANCELED notification, so any later writeDataFromNet
        // call sees a null file and returns false. The notification then saves sections through a
        // reopened section file, which is closed last.
        closeDownloadedFile();
        notifyDownloadTaskStatusChanged(QRomDownloadData.TASK_STATUS_CANCELED);
        closeSectionFile();
    }

    // note: 将一个running的downloader停掉
    public boolean setTemporaryCancelOneThread() {
        // Acts only when more than one downloader is running, so the task always keeps at least
        // one. The most recently added downloader is the one paused, and it stays in mDownloaders
        // so it can be revived later.
        if (mIsRunningDownloaderList.size() > 1) {
            QRomDownloader downloader = mIsRunningDownloaderList.get(mIsRunningDownloaderList.size() - 1);
            downloader.reqTemporaryCancel(true);
            removeFromIsRunningDownloaderList(downloader);
            TwsLog.d(TAG, "kytag taskid=" + getDownloadData().getId() + "setTemporaryCancelOneThread removeFromIsRunningDownloaderList...");
            return true;
        }
        return false;
    }

    public void setThreadAdapterCB(IDownloadThreadAdapter cb) {
        mThreadAdapterCB = cb;
    }

    public int getTaskThreadCnt() {
        return mIsRunningDownloaderList.size();
    }

    /**
     * Returns how many threads were granted: 0 when the downloader already runs or there is no
     * adapter, otherwise the adapter's answer. Callers start a downloader only when exactly 1 is
     * returned.
     */
    public int reqGetThreads(QRomDownloader downloader, int n) {
        if (mIsRunningDownloaderList.contains(downloader)) {
            // note: 拿一个已经在运行的downloader申请多线程, 走这个,没有意义, 直接返回0
            return 0;
        }
        if (mThreadAdapterCB != null) {
            int result = mThreadAdapterCB.requestThread(n);
            if (0 == result && 0 == getTaskThreadCnt()) {
                TwsLog.i("kytag", "kytag reqGetThreads no any one thread, please optimize");
            }
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Called when the adapter has a spare thread. It returns true only if this task claimed it by
     * starting a waiting downloader.
     */
    public boolean notifyHasFreeThread() {
        if (!mIsCancelled && checkHasNotCompletedDownloaderWithSnatch()) {
            return true;
        }
        return false;
    }

    /**
     * Starts the first idle, unfailed, unfinished downloader, but only after the adapter grants it
     * a thread; it stops after one.
     */
    private boolean checkHasNotCompletedDownloaderWithSnatch() {
        synchronized (mLockDownloaders) {
            for (QRomDownloader downloader : mDownloaders) {
                if (!mIsCancelled && !downloader.isFailed() && !downloader.isFinished() && !downloader.isThreadRunning()) {
                    if (reqGetThreads(downloader, 1) == 1) {
                        TwsLog.d(TAG, "kytag taskid=" + getDownloadData().getId() + "checkHasNotCompletedDownloaderWithSnatch...");
                        downloader.reqTemporaryCancel(false);
                        downloader.start();
                        addToIsRunningDownloaderList(downloader);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same as the unfailed variant but picks a failed, unfinished, idle downloader, which restarts
     * it. checkFinished uses this to retry failed ranges before deciding the task is done.
     */
    private boolean checkHasFailedDownloaderWithSnatch() {
        synchronized (mLockDownloaders) {
            for (QRomDownloader downloader : mDownloaders) {
                if (!mIsCancelled && downloader.isFailed() && !downloader.isFinished() && !downloader.isThreadRunning()) {
                    if (reqGetThreads(downloader, 1) == 1) {
                        TwsLog.d(TAG, "kytag taskid=" + getDownloadData().getId() + "checkHasFailedDownloaderWithSnatch...");
                        downloader.reqTemporaryCancel(false);
                        downloader.start();
                        addToIsRunningDownloaderList(downloader);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Starts a waiting downloader without asking the adapter. It is used only in
     * notifyThreadRecycle, where the thread just released by another downloader is reused.
     */
    private boolean checkHasNotCompletedDownloaderWithNoSnatch() {
        synchronized (mLockDownloaders) {
            for (QRomDownloader downloader : mDownloaders) {
                if (!mIsCancelled && !downloader.isFailed() && !downloader.isFinished() && !downloader.isThreadRunning()) {
                    TwsLog.d(TAG, "kytag taskid=" + getDownloadData().getId() + "checkHasNotCompletedDownloaderWithNoSnatch...");
                    downloader.reqTemporaryCancel(false);
                    downloader.start();
                    addToIsRunningDownloaderList(downloader);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks the number of sections from the file length; files over 20 MB use the adapter's total
     * thread count, or 4 without an adapter. Example: 3,000,000 bytes is above 1310720 (1.25 MB)
     * and at most 5 MB, so 3 is returned.
     */
    private int slicesPolicy(long nFileLength) {
        final int MB = 1024 * 1024;
        int nums = 4;
        // note: nums总线程池
        if (null != mThreadAdapterCB) {
            nums = mThreadAdapterCB.getTotalThreadNums();
        }
        if (nFileLength < MIN_SIZE_THRESHOLD) {
            nums = 1;
        } else if (nFileLength <= 1310720) {
            nums = 2;
        } else if (nFileLength <= 5 * MB) {
            nums = 3;
        } else if (nFileLength <= 10 * MB) {
            nums = 4;
        } else if (nFileLength <= 15 * MB) {
            nums = 5;
        } else if (nFileLength <= 20 * MB) {
            nums = 6;
        }
        return nums;
    }

    private void addToIsRunningDownloaderList(QRomDownloader downloader) {
        if (null == downloader) {
            return;
        }
        synchronized (mIsRunningDownloaderList) {
            mIsRunningDownloaderList.add(downloader);
        }
    }

    /**
     * Returns false when the downloader was not in the list. notifyThreadRecycle relies on this so
     * a downloader reported twice releases its slot only once.
     */
    private boolean removeFromIsRunningDownloaderList(QRomDownloader downloader) {
        if (null == downloader) {
            return false;
        }
        synchronized (mIsRunningDownloaderList) {
            if (mIsRunningDownloaderList.contains(downloader)) {
                mIsRunningDownloaderList.remove(downloader);
            } else {
                return false;
            }
        }
        return true;
    }

    private void clearIsRunningDownloaderList() {
        // note: notifyThreadRecycle会从列表中移除, 所以遍历副本
        for (QRomDownloader downloader : new ArrayList<QRomDownloader>(mIsRunningDownloaderList)) {
            if (null != downloader) {
                TwsLog.i(TAG, "clearIsRunningDownloaderList downloader=" + downloader);
                notifyThreadRecycle(downloader, true);
            }
        }
    }

    /**
     * 开始失败通知
     */
    private void notifyTaskThreadStartFailed() {
        // Releases the thread slot this task was holding when setup fails or nothing is left to
        // download.
        if (null != mThreadAdapterCB) {
            mThreadAdapterCB.notifyRecycleOneThread();
        }
    }

    /**
     * 回收一个线程, 或者复活未完成的downloader
     */
    public void notifyThreadRecycle(QRomDownloader downloader, boolean recycleAllThread) {
        // The last codes recorded by checkFailed are re-checked first, since removing this
        // downloader may leave exactly one running and so allow a failure decision.
        TwsLog.d(TAG, "kytag taskid=" + getDownloadData().getId() + "entry notifyThreadRecycle 0...");
        synchronized (this) {
            checkFailed(mErrCode, mRspCode);
            // An unknown or already removed downloader returns here without releasing anything.
            if (!removeFromIsRunningDownloaderList(downloader)) {
                TwsLog.d(TAG, "kytag taskid=" + getDownloadData().getId() + "notifyThreadRecycle removeFromIsRunningDownloaderList return false...");
                return;
            }
            TwsLog.d(TAG, "kytag taskid=" + getDownloadData().getId() + "entry notifyThreadRecycle 1...");
            // 还有线程可以用, 但是线程里面有已经放弃掉的, 所以复活去执行
            if (!recycleAllThread && !mIsCancelled && checkHasNotCompletedDownloaderWithNoSnatch()) {
                TwsLog.d(TAG, "kytag taskid=" + getDownloadData().getId() + "entry notifyThreadRecycle 2...");
                return;
            }
        }
        TwsLog.d(TAG, "kytag taskid=" + getDownloadData().getId() + "entry notifyThreadRecycle 3...");
        if (null != mThreadAdapterCB) {
            mThreadAdapterCB.notifyRecycleOneThread();
        }
    }

    public int getDownloaderNum() {
        return mDownloaderNum;
    }

    /**
     * The synchronized check-and-set makes completion run once even when several downloaders call
     * checkFinished at the same moment.
     */
    protected void finishedTask() {
        if (mIsCancelled) {
            TwsLog.i(TAG, "-- finishedTask -- task is cancelled: url=" + mDownloadData.getUrl());
            return;
        }
        TwsLog.i(TAG, "taskid=" + getDownloadData().getId() + "-- finishedTask --");
        synchronized (this) {
            if (mIsFinished) {
                return;
            }
            mIsFinished = true;
        }
        // The section file is deleted before renaming so a completed download is not resumed. If
        // the rename fails, the task is reported failed with code 6 even though mIsFinished is
        // already true.
        deleteSectionFile();
        closeDownloadedFile();
        if (!renameDownloadFileWhenFinish()) {
            failedTask(6, 0);
            return;
        }
        notifyDownloadTaskStatusChanged(QRomDownloadData.TASK_STATUS_COMPLETED);
    }

    /**
     * Runs at most once per start and never after a cancel. Error codes are stored on the data
     * before the FAILED notification so the observer sees them. Section progress is saved by that
     * notification, and the section file is closed afterwards.
     */
    private void failedTask(int errCode, int rspCode) {
        if (!mIsCancelled && !mIsFailed) {
            TwsLog.e(TAG, "taskid=" + getDownloadData().getId() + "-- failedTask -- error code: " + errCode + ", rspCode: " + rspCode + " status=" + getDownloadData().getStatus());
            mIsFailed = true;
            closeDownloadedFile();
            mDownloadData.setErrCode(errCode);
            mDownloadData.setRspCode(rspCode);
            notifyDownloadTaskStatusChanged(QRomDownloadData.TASK_STATUS_FAILED);
            closeSectionFile();
        } else {
            TwsLog.i(TAG, "taskid=" + getDownloadData().getId() + "-- failedTask -- task is cancelled or already failed: url=" + mDownloadData.getUrl());
        }
    }

    /**
     * Treats a network-rule refusal as a cancellation with an automatic pause reason rather than a
     * failure.
     */
    private void blockTaskByNetWorkRule() {
        if (!mIsCancelled && !mIsFailed) {
            mIsCancelled = true;
            closeSectionFile();
            closeDownloadedFile();
            mDownloadData.setPauseReason(QRomDownloadData.TASK_PAUSE_REASON_NET_AUTO);
            notifyDownloadTaskStatusChanged(QRomDownloadData.TASK_STATUS_CANCELED);
        }
    }

    /**
     * 查看任务是否已经结束
     */
    public void checkFinished() {
        // note: 优先复活失败的downloader
        if ((!mIsCancelled && checkHasFailedDownloaderWithSnatch())) {
            return;
        }

        boolean isAllFinished = true;
        synchronized (mLockDownloaders) {
            for (QRomDownloader downloader : mDownloaders) {
                if (!downloader.isFinished()) {
                    isAllFinished = false;
                    break;
                }
            }
        }
        if (isAllFinished) {
            finishedTask();
        }
    }

    /**
     * Last codes passed to checkFailed, kept so notifyThreadRecycle can repeat the check with
     * them.
     */
    private int mErrCode = 0;
    private int mRspCode = 0;
    /**
     * 查看任务是否已经失败
     */
    public void checkFailed(int errCode, int rspCode) {
        mErrCode = errCode;
        mRspCode = rspCode;
        TwsLog.e(TAG, "-- checkFailed -- taskid=" + getDownloadData().getId() + " thead id=" + Thread.currentThread().getId());
        // note: 只要有一个没有start的, 都不触发
        synchronized (mLockDownloaders) {
            for (QRomDownloader downloader : mDownloaders) {
                if (!downloader.isStartedOnce()) {
                    return;
                }
            }
        }
        boolean isAllFailed = false;

        // note: 此刻如果还有>1个线程在下载，表示失败了也可以继续确认下去
        int taskTheadCnt = getTaskThreadCnt();
        TwsLog.e(TAG, "taskid=" + getDownloadData().getId() + "-- checkFailed -- taskTheadCnt=" + taskTheadCnt);
        if (taskTheadCnt != 1) {
            return;
        }

        synchronized (mLockDownloaders) {
            for (QRomDownloader downloader : mDownloaders) {
                if (downloader.isFailed() && !downloader.isFinished()) {
                    isAllFailed = true;
                    break;
                }
            }
        }
        if (isAllFailed) {
            failedTask(errCode, rspCode);
        }
    }

    /**
     * Returns false when the temporary file is missing or renameTo fails. An existing file with
     * the final name is deleted first.
     */
    private boolean renameDownloadFileWhenFinish() {
        boolean result = false;
        File downloadFile = getDownloadedFile();
        if (downloadFile.exists()) {
            File destFile = new File(mDownloadData.getFileFolder(), mDownloadData.getFileName());
            if (destFile.exists()) {
                destFile.delete();
            }
            result = downloadFile.renameTo(destFile);
        }
        return result;
    }

    /**
     * DELETED suppresses every notification, and COMPLETED is dropped after CANCELED. PROGRESS,
     * CANCELED and FAILED first save sections, so a PROGRESS arriving after a cancel still
     * persists offsets but does not overwrite the CANCELED status.
     */
    private void notifyDownloadTaskStatusChanged(byte status) {
        if (mDownloadData.getStatus() == QRomDownloadData.TASK_STATUS_DELETED) {
            TwsLog.e(TAG, "taskid=" + getDownloadData().getId() + "-- notifyDownloadTaskStatusChanged return by QRomDownloadData.TASK_STATUS_DELETED--");
            return;
        }

        if (status == QRomDownloadData.TASK_STATUS_COMPLETED && mDownloadData.getStatus() == QRomDownloadData.TASK_STATUS_CANCELED) {
            TwsLog.e(TAG, "taskid=" + getDownloadData().getId() + "-- notifyDownloadTaskStatusChanged return by QRomDownloadData.TASK_STATUS_CANCELED--");
            return;
        }

        if (status == QRomDownloadData.TASK_STATUS_PROGRESS || status == QRomDownloadData.TASK_STATUS_CANCELED || status == QRomDownloadData.TASK_STATUS_FAILED) {
            saveSectionData();
        }

        if (status == QRomDownloadData.TASK_STATUS_PROGRESS && mDownloadData.getStatus() == QRomDownloadData.TASK_STATUS_CANCELED) {
            TwsLog.e(TAG, "taskid=" + getDownloadData().getId() + ", status: " + status + " -- notifyDownloadTaskStatusChanged return by QRomDownloadData.TASK_STATUS_CANCELED--");
            return;
        }
        
        mDownloadData.setStatus(status);
        fireObserverEvent();
    }

    /**
     * Used when sections were restored. The previous running downloaders are released and the
     * downloader list rebuilt, with one downloader per section that still has bytes left.
     */
    private void startDownloaders() {
        boolean isAllFinish = true;
        // note: 首先, 清除掉之前在运行的downloader
        clearIsRunningDownloaderList();
        boolean hasOneThread = false;
        synchronized (mLockDownloaders) {
            mDownloaders.clear();
        }
        for (int i = 0; i < mDownloaderNum; i++) {
            QRomDownloadSection section = mSectionDatas.get(i);
            // A section is skipped when nothing remains: with mEndPos 99 and mCurrentPos 100, 99 +
            // 1 - 100 = 0.
            if (section == null || section.mEndPos + 1 - section.mCurrentPos <= 0) {
                continue;
            }

            QRomDownloader downloader = new QRomDownloader(mContext, QRomDownloadTask.this, section);
            synchronized (mLockDownloaders) {
                mDownloaders.add(downloader);
            }
            isAllFinish = false;
            // note: 至少先来一个线程
            if (!hasOneThread) {
                hasOneThread = true;
                downloader.start();
                addToIsRunningDownloaderList(downloader);
            } else {
                if (reqGetThreads(downloader, 1) == 1) {
                    downloader.start();
                    addToIsRunningDownloaderList(downloader);
                }
            }
        }
        // When no section had bytes left, the held slot is released and the task finishes at once.
        if (isAllFinish) {
            notifyTaskThreadStartFailed();
            finishedTask();
        }
    }

    /**
     * Each downloader writes at its absolute file position, so sections can arrive in any order. A
     * false return means the task is cancelled or failed or the file is closed, and the writer
     * should stop.
     */
    public boolean writeDataFromNet(long pos, byte[] data, int len) throws IOException {
        synchronized (mLockDownloadFile) {
            if (mIsCancelled || mIsFailed) {
                return false;
            }
            if (mDownloadFile != null) {
                mDownloadFile.seek(pos);
                mDownloadFile.write(data, 0, len);
                mDownloadedSize += len;
                mDownloadData.setDownloadedSize(mDownloadedSize);
                return true;
            }
        }
        return false;
    }

    /**
     * Throttled under its own lock: calls less than 100 ms after the last fired one return without
     * notifying.
     */
    public void updateProgress() {
        synchronized (mLockUpdateProgress) {
            if (mIsCancelled || mIsFailed) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            if (currentTime - mLastFireTime < FIRE_PROGRESS_THREHOLD) {
                return;
            }
            mLastFireTime = currentTime;
        }
        float speed = getSpeed();
        mDownloadData.setSpeed(speed);
        mDownloadData.setRemainSize(mDownloadData.getTotalSize() - mDownloadedSize);
        notifyDownloadTaskStatusChanged(QRomDownloadData.TASK_STATUS_PROGRESS);
    }

    /**
     * Checks run in order: URL, connectivity, network rule, storage. The free-space check is
     * skipped when the total size is not yet known (0 or less).
     */
    private boolean isReadyForDownload() {
        if (TextUtils.isEmpty(mDownloadData.getUrl())) {
            TwsLog.e(TAG, "url is empty");
            failedTask(0, 0);
            return false;
        } else {
            TwsLog.i(TAG, "url is: " + mDownloadData.getUrl());
        }

        if (!BaseHelper.isNetWorkConnected(mContext)) {
            TwsLog.e(TAG, "network is not available");
            failedTask(4, 0);
            return false;
        }
        if (!BaseHelper.isNetWorkRuleAllow(mContext, mDownloadData)) {
            TwsLog.e(TAG, "network rule is not allow to download");
            blockTaskByNetWorkRule();
            return false;
        }

        long fileSize = mDownloadData.getTotalSize();
        if (!BaseHelper.isExternalStorageAvailable()) {
            TwsLog.e(TAG, "sdcard is not available");
            failedTask(1, 0);
            return false;
        } else if (fileSize > 0 && BaseHelper.getSdcardFreeSpace() < fileSize) {
            TwsLog.e(TAG, "sdcard is no space, fileSize is: " + fileSize);
            failedTask(2, 0);
            return false;
        }

        return true;
    }

    /**
     * Every early return releases the thread slot through notifyTaskThreadStartFailed, because no
     * downloader was started to release it later.
     */
    private void doNetConnect() {
        if (!isReadyForDownload()) {
            notifyTaskThreadStartFailed();
            return;
        }

        // Restoring first lets mStartSize hold the resumed byte count, so getSpeed measures only
        // bytes fetched in this run.
        readSectionData();
        mDownloadData.setSpeed(0.0f);
        mDownloadData.setRemainSize(0L);
        notifyDownloadTaskStatusChanged(QRomDownloadData.TASK_STATUS_STARTED);
        mStartSize = mDownloadedSize;
        mStartTime = System.currentTimeMillis();
        mLastFireTime = mStartTime;

        if (!openDownloadedFile()) {
            notifyTaskThreadStartFailed();
            return;
        }
        // Saved sections resume directly; otherwise a detector request learns the size and range
        // support first.
        if (mSectionDatas.size() > 0) {
            startDownloaders();
        } else {
            startDetectDownloader();
        }
    }

    private void startDetectDownloader() {
        // The detector covers the file from offset 0 with an unknown end. It is placed at index 0
        // because setSectionsAndStartDownload takes mDownloaders.get(0) as the first section's
        // downloader.
        QRomDownloadSection section = new QRomDownloadSection(0, UNKNOWN_END, 0);
        QRomDownloader downloader = new QRomDownloader(mContext, QRomDownloadTask.this, section);
        synchronized (mLockDownloaders) {
            mDownloaders.add(0, downloader);
        }
        downloader.start();
        addToIsRunningDownloaderList(downloader);
    }

    /**
     * Without range support the whole file becomes one section handled by the detector downloader.
     */
    public void onDetectRequestFinished(long totalSize, boolean isSupportRanges) {
        mDownloadData.setTotalSize(totalSize);
        if (isSupportRanges) {
            mDownloaderNum = slicesPolicy(totalSize);
        } else {
            mDownloaderNum = 1;
        }
        setSectionsAndStartDownload();
    }

    /**
     * The length is split into equal blocks, and the last section absorbs the remainder. Example:
     * 10 bytes with 3 sections gives blockSize 3 and ranges 0-2, 3-5, 6-9.
     */
    private void setSectionsAndStartDownload() {
        mSectionDatas.clear();
        long blockSize = mDownloadData.getTotalSize() / mDownloaderNum;
        TwsLog.i(TAG, "download num is: " + mDownloaderNum + ", block size is: " + blockSize);
        for (int i = 0; i < mDownloaderNum; i++) {
            long startPos = i * blockSize;
            long currentPos = startPos;
            long endPos = 0;
            if (i == (mDownloaderNum - 1)) {
                endPos = mDownloadData.getTotalSize() - 1;
            } else {
                endPos = (i + 1) * blockSize - 1;
            }
            if (i == 0) {
                // note: 第一个位置的downloader是detector downloader
                QRomDownloadSection section = new QRomDownloadSection(startPos, endPos, currentPos);
                mSectionDatas.put(i, section);
                // The detector keeps running with a narrowed section instead of being replaced, so
                // its open connection continues on section 0.
                QRomDownloader downloader = mDownloaders.get(0);
                downloader.setSection(section);
            } else {
                QRomDownloadSection section = new QRomDownloadSection(startPos, endPos, currentPos);
                mSectionDatas.put(i, section);
                QRomDownloader downloader = new QRomDownloader(mContext, QRomDownloadTask.this, section);
                synchronized (mLockDownloaders) {
                    mDownloaders.add(downloader);
                }
                // Sections not granted a thread stay in mDownloaders unstarted until a thread
                // becomes free.
                if (reqGetThreads(downloader, 1) == 1) {
                    downloader.start();
                    addToIsRunningDownloaderList(downloader);
                }
            }
        }
    }

    public void setObserver(QRomDownloadTaskObserver observer) {
        mObserver = observer;
    }

    private void fireObserverEvent() {
        if (mObserver != null) {
            mObserver.onTaskStateChanged(mDownloadData);
        }
    }

    /**
     * Bytes per second since start, counting only this run. Example: 512000 new bytes over 2000 ms
     * gives 256000.
     */
    private float getSpeed() {
        float result = 0.0f;
        // get the speed (Byte/s)
        long usedTime = System.currentTimeMillis() - mStartTime;
        if (usedTime > 0) {
            result = (float) (mDownloadedSize - mStartSize) / (usedTime / 1000.0f);
        }
        return result;
    }

    /**
     * Creates the target folder as a side effect. Data goes to the file name plus ".qdltmp" until
     * renameDownloadFileWhenFinish moves it.
     */
    private File getDownloadedFile() {
        String dir = mDownloadData.getFileFolder();
        File destDir = new File(dir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        String fileName = mDownloadData.getFileName();
        return new File(destDir, fileName + ".qdltmp");
    }

    /**
     * Opens the file only if it is not already open. A failure fails the task with code 3 and
     * returns false so doNetConnect releases its slot.
     */
    private boolean openDownloadedFile() {
        synchronized (mLockDownloadFile) {
            if (mDownloadFile == null) {
                try {
                    File file = getDownloadedFile();
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    mDownloadFile = new RandomAccessFile(file, "rw");
                } catch (Exception e) {
                    e.printStackTrace();
                    failedTask(3, 0);
                    return false;
                }
            }
            return true;
        }
    }

    private void closeDownloadedFile() {
        synchronized (mLockDownloadFile) {
            if (mDownloadFile != null) {
                try {
                    mDownloadFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDownloadFile = null;
            }
        }
    }

    /**
     * The section file sits beside the data as a dot-prefixed name ending in ".qstmp".
     */
    private File getSectionFile() {
        String dir = mDownloadData.getFileFolder();
        File destDir = new File(dir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        String fileName = mDownloadData.getFileName();
        return new File(destDir, '.' + fileName + ".qstmp");
    }

    /**
     * Opens the file only if it is not already open. Unlike the data file, a failure here only
     * returns false and does not fail the task.
     */
    protected boolean openSectionFile() {
        synchronized (mLockSectionFile) {
            if (mSectionFile == null) {
                try {
                    File file = getSectionFile();
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    mSectionFile = new RandomAccessFile(file, "rw");
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }
    }

    private void closeSectionFile() {
        synchronized (mLockSectionFile) {
            if (mSectionFile != null) {
                try {
                    mSectionFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSectionFile = null;
            }
        }
    }

    /**
     * Does nothing before sections exist (mDownloaderNum 0). The layout is downloaded size as a
     * long, section count as an int, then each section's own record, always written from offset 0.
     */
    private void saveSectionData() {
        synchronized (mLockSectionFile) {
            if (mDownloaderNum == 0 || !openSectionFile()) {
                return;
            }
            if (mSectionFile != null) {
                try {
                    mSectionFile.seek(0L);
                    mSectionFile.writeLong(mDownloadedSize);
                    mSectionFile.writeInt(mDownloaderNum);
                    QRomDownloadSection section;
                    for (int i = 0; i < mDownloaderNum; i++) {
                        section = mSectionDatas.get(i);
                        if (section != null) {
                            section.write(mSectionFile);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * State is reset first, so a missing temporary data file, an empty section file, or any read
     * error leaves zero sections and doNetConnect falls back to detection.
     */
    private void readSectionData() {
        synchronized (mLockSectionFile) {
            mDownloadedSize = 0;
            mDownloaderNum = 0;
            mSectionDatas.clear();
            File destFile = getDownloadedFile();
            if (!destFile.exists() || !openSectionFile()) {
                return;
            }
            if (mSectionFile != null) {
                try {
                    if (mSectionFile.length() <= 0) {
                        return;
                    }
                    mSectionFile.seek(0L);
                    mDownloadedSize = mSectionFile.readLong();
                    mDownloaderNum = mSectionFile.readInt();
                    QRomDownloadSection section;
                    for (int i = 0; i < mDownloaderNum; i++) {
                        section = new QRomDownloadSection();
                        section.read(mSectionFile);
                        mSectionDatas.put(i, section);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mDownloadedSize = 0;
                    mDownloaderNum = 0;
                    mSectionDatas.clear();
                }
            }
        }
    }

    /**
     * The file is closed before deleting so no open handle remains on it.
     */
    private void deleteSectionFile() {
        closeSectionFile();
        File file = getSectionFile();
        if (file.exists()) {
            file.delete();
        }
    }
}
