/*
 * Downloads one byte section of a download task on a background thread, writing bytes into the
 * task and reporting progress, completion or failure back to it. start resets the per-run state
 * and spawns a thread that runs the loop in run. Each pass opens a fresh GET or HEAD request
 * through initConnection. Redirects, 413 and other non-2xx codes go through handleResponseCode,
 * and exceptions go through handleException; RET_CONTINUE reopens the connection and RET_RETURN
 * ends the thread. When the section end is unknown, the first response with a positive length is
 * reported to the task through onDetectRequestFinished. The volatile flags are read from other
 * threads, and each return in run calls notifyThreadQuit first.
 */
package qrom.component.download.core;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import qrom.component.download.QRomDownloadData;
import qrom.component.download.http.BaseApnInfo;
import qrom.component.download.http.QubeHttpUrlConnectionForDownload;
import qrom.component.download.utils.BaseHelper;

import tws.component.log.TwsLog;

/**
 * One instance is bound to one task; its section can be replaced with setSection, and each start
 * call spawns a new thread over the same fields.
 */
class QRomDownloader implements Runnable
{
    private static final String TAG = "QRomDownloader";
    private static final String ACCEPT = "application/vnd.wap.xhtml+xml,application/xml,text/vnd.wap.wml,text/html,application/xhtml+xml,image/jpeg;q=0.5,image/png;q=0.5,image/gif;q=0.5,image/*;q=0.6,video/*,audio/*,*/*;q=0.6";
    /**
     * Built lazily by getUserAgent and then shared by every instance in the process.
     */
    private static String USER_AGENT = null;
    /**
     * Both timeouts are in milliseconds, 30 seconds each.
     */
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 30000;
    
    /**
     * Results of handleResponseCode and handleException: RET_CONTINUE makes run open a new
     * connection and loop, and RET_RETURN makes run call notifyThreadQuit and leave.
     */
    private static final int RET_CONTINUE = 1;
    private static final int RET_RETURN = 2;
    
    /**
     * Matches a Content-Range value such as "bytes 0-1023/4096", capturing 0, 1023 and 4096; the
     * total may also be "*".
     */
    private static final Pattern CONTENT_RANGE_PATTERN =
            Pattern.compile("[^\\d]*(\\d+)\\-(\\d+)\\/(\\d+|\\*)");
    
    private static final int MAX_REDIRECT_TIMES = 10;
    private static final int MAX_RETRY_TIMES = 5;
    
    /**
     * Size of each read, and also the minimum SD-card free space below which an IOException is
     * reported as no space.
     */
    private static final int BUFFER_SIZE = 1024 * 8;
    /**
     * Under a WAP APN, each ranged request asks for at most 1 MiB. When that stream ends short of
     * the section end, run loops and requests the next chunk.
     */
    private static final int WAP_REQUEST_SIZE = 1024 * 1024;
    
    private static final byte METHOD_GET = 0;
    private static final byte METHOD_HEAD = 1;
    
    private QRomDownloadTask mTask;
    private QRomDownloadSection mSection;
    private Context mContext;
    
    /**
     * mIsFinished, mIsFailed and mIsTemporaryCanceled are polled by the read loop and by run
     * between passes, so setting any of them stops the download at its next check.
     */
    private volatile boolean mIsFinished = false;
    private volatile boolean mIsFailed = false;
    private volatile boolean mIsRuning = false;
    private volatile boolean mStartedOnce = false;
    private volatile boolean mIsTemporaryCanceled = false;
    
    /**
     * Switched to HEAD after a 413 while the end is unknown, and back to GET once a HEAD response
     * gives a length.
     */
    private byte mRequestMethod = METHOD_GET;
    
    /**
     * Both counters are reset only by start. The redirect count is capped at MAX_REDIRECT_TIMES. A
     * retry count of 3 or more makes initConnection drop the Range header when the end is unknown.
     */
    private int mRedirectTimes = 0;
    private int mRetryTimes = 0;
    
    public QRomDownloader(Context ctx, QRomDownloadTask task, QRomDownloadSection section)
    {
        mTask = task;
        mSection = section;
        mContext = ctx;
    }
    
    public void setSection(QRomDownloadSection section)
    {
        mSection = section;
    }
    
    public boolean isFinished()
    {
        return mIsFinished;
    }
    
    public boolean isFailed()
    {
        return mIsFailed;
    }
    
    public boolean isStartedOnce()
    {
        return mStartedOnce;
    }
    
    /**
     * Resets counters, method and flags before the thread exists, so isThreadRunning and
     * isStartedOnce read true as soon as start returns.
     */
    public void start()
    {
        mRequestMethod = METHOD_GET;
        mRedirectTimes = 0;
        mRetryTimes = 0;
        mIsFinished = false;
        mIsFailed = false;
        mIsTemporaryCanceled = false;
        mStartedOnce = true;
        mIsRuning = true;
        new Thread(this).start();
    }
    
    /**
     * Returns true only when a Content-Range header is present and its first byte position is 0.
     * For example, "bytes 0-99/100" gives true and "bytes 100-199/200" gives false. A first number
     * that fails to parse leaves 0, which also counts as true.
     */
    private boolean isSupportResume(HttpURLConnection urlConn)
    {
        String contentRangeStr = urlConn.getHeaderField("Content-Range");
        if (contentRangeStr != null)
        {
            Matcher m = CONTENT_RANGE_PATTERN.matcher(contentRangeStr);
            if (m.find())
            {
                long longStartRange = 0;
                try
                {
                    longStartRange = Long.parseLong(m.group(1));
                }
                catch (NumberFormatException nex)
                {
                    
                }
                if (longStartRange == 0)
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * A true flag stops the read loop at its next check. It also makes notifyThreadQuit skip the
     * task's recycle callback, so the task is not told the thread is free.
     */
    public void reqTemporaryCancel(boolean flag)
    {
    	if(flag)
    		TwsLog.i(TAG,"kytag Temporary Cancel taskid="+mTask.getDownloadData().getId()+" downloaderNum="+mTask.getDownloaderNum()+" thread id ="+Thread.currentThread().getId());
    	mIsTemporaryCanceled = flag;
    }
    public boolean isTemporaryCanceled()
    {
    	return mIsTemporaryCanceled;
    }
    
    /**
     * Marks the thread as stopped. Unless the stop was a temporary cancel, it hands this
     * downloader back to the task through notifyThreadRecycle.
     */
    public void notifyThreadQuit()
    {
    	TwsLog.i(TAG,"kytag taskid="+mTask.getDownloadData().getId()+" downloaderNum="+mTask.getDownloaderNum()+" thread quit id ="+Thread.currentThread().getId()+" mIsFailed="+mIsFailed+" mIsFinished="+mIsFinished+"mIsTemporaryCanceled="+mIsTemporaryCanceled);
        mIsRuning = false;
        if (!mIsTemporaryCanceled)
            mTask.notifyThreadRecycle(this, false);
    }
    
    public boolean isThreadRunning()
    {
        return mIsRuning;
    }
    
    @Override
    public void run()
    {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        TwsLog.d(TAG, "working for: " + mTask.getDownloadData().getUrl());
        TwsLog.i(TAG,"kytag start taskid="+mTask.getDownloadData().getId()+" downloaderNum="+mTask.getDownloaderNum()+" thread id ="+Thread.currentThread().getId());
        while (true)
        {
            HttpURLConnection urlConn = null;
            InputStream inputStream = null;
            
            try
            {
                // A new connection is built on every pass, so the Range header reflects the latest
                // mCurrentPos and the URL left by any redirect.
                urlConn = initConnection();
                if (urlConn == null)
                {
                    TwsLog.e(TAG, "urlConnection init error");
                    mIsFailed = true;
                    mTask.checkFailed(QRomDownloadData.ERROR_CODE_UNKNOWN, QRomDownloadData.RESPONSE_CODE_NORMAL);
                    TwsLog.i(TAG,"kytag quit 1 taskid="+mTask.getDownloadData().getId()+" downloaderNum="+mTask.getDownloaderNum()+" quit thread id ="+Thread.currentThread().getId());
                    notifyThreadQuit();
                    return;
                }
                
                urlConn.connect();
                int rspCode = urlConn.getResponseCode();
                // Only 200 and 206 go on to read a body; every other code is turned into a retry,
                // a switch of method, a finish or a failure.
                if (rspCode != HttpURLConnection.HTTP_OK &&
                        rspCode != HttpURLConnection.HTTP_PARTIAL)
                {
                    TwsLog.w(TAG, "response code: " + rspCode +
                                ", request method: " + getMethodName());
                    int ret = handleResponseCode(rspCode, urlConn);
                    if (ret == RET_CONTINUE)
                    {
                        continue;
                    }
                    else if (ret == RET_RETURN)
                    {
                    	TwsLog.i(TAG,"kytag quit 2 taskid="+mTask.getDownloadData().getId()+" downloaderNum="+mTask.getDownloaderNum()+" quit thread id ="+Thread.currentThread().getId());
                        notifyThreadQuit();
                        return;
                    }
                }
                
                // Length detection runs only while the section end is still unknown.
                if (mSection.mEndPos == QRomDownloadTask.UNKNOWN_END)
                {
                    int length = urlConn.getContentLength();
                    TwsLog.i(TAG, "urlConnection response length: " + length);
                    // getContentLength returns -1 when the length is unknown. Any length of 0 or
                    // less skips detection and leads to downloadNoContentLength, unless the
                    // request was HEAD.
                    if (length > 0)
                    {
                        boolean allowMultiThread = false;
                        if (mTask.isMultiThread())
                            allowMultiThread = isSupportResume(urlConn);
                        mTask.onDetectRequestFinished(length, allowMultiThread);
                        // A HEAD request exists only to learn the length, so once a length is
                        // known the loop goes back to GET to fetch the body.
                        if (mRequestMethod == METHOD_HEAD)
                        {
                            mRequestMethod = METHOD_GET;
                            continue;
                        }
                    }
                }
                
                // A HEAD probe that gave no length has no body to read.
                if (mRequestMethod == METHOD_HEAD)
                {
                    // Because the method is still HEAD, the 413 branch in handleResponseCode does
                    // not switch methods again. The call falls through to logging and reporting a
                    // network or WAP failure with code 413.
                    handleResponseCode(HttpURLConnection.HTTP_ENTITY_TOO_LARGE, urlConn);
                    notifyThreadQuit();
                    return;
                }
                inputStream = urlConn.getInputStream();
                
                // mEndPos is read again after the detection step, so the branch taken depends on
                // what the task stored in the section during onDetectRequestFinished.
                if (mSection.mEndPos == QRomDownloadTask.UNKNOWN_END)
                    downloadNoContentLength(inputStream);
                else
                    downloadHasContentLength(inputStream);

                //非手动触发退出的循环
                if (!mIsTemporaryCanceled && !mTask.isCancelled() && !mTask.isFailed() && !mIsFailed && !mIsFinished)
                	continue;
                // Reaching here means this section finished or failed, or the task or thread was
                // cancelled.
                TwsLog.i(TAG,"kytag quit 3 taskid="+mTask.getDownloadData().getId()+" downloaderNum="+mTask.getDownloaderNum()+" quit thread id ="+Thread.currentThread().getId());
                notifyThreadQuit();
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Once the thread or task is cancelled or the task has failed, an exception ends
                // the thread directly, with no retry or error classification.
                if (mIsTemporaryCanceled || mTask.isCancelled() || mTask.isFailed())
                {
                	mIsFailed = true;
                	TwsLog.i(TAG,"kytag quit 4 taskid="+mTask.getDownloadData().getId()+" downloaderNum="+mTask.getDownloaderNum()+" quit thread id ="+Thread.currentThread().getId());
                	notifyThreadQuit();
                	return;
                }
                
                int ret = handleException(e, urlConn);
                if (ret == RET_CONTINUE)
                {
                    continue;
                }
                else if (ret == RET_RETURN)
                {
                	mIsFailed = true;
                	TwsLog.i(TAG,"kytag nospace quit 5 taskid="+mTask.getDownloadData().getId()+" downloaderNum="+mTask.getDownloaderNum()+" quit thread id ="+Thread.currentThread().getId());
                	notifyThreadQuit();
                	return;
                }
            }
            finally
            {
                // finally also runs on continue, so each pass closes its stream and disconnects
                // before the next connection is opened.
                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                        inputStream = null;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (urlConn != null)
                {
                    urlConn.disconnect();
                }
            }
            break;
        }
    }

    /**
     * Composes the agent from the OS release, device model, build display string and screen pixels
     * as width*height. The size is 0*0 when no window manager or display is available.
     */
    private String getUserAgent()
    {
        if (USER_AGENT == null)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("MQQBrowser").append("/").append("4.2");
            sb.append(" (Linux; U; ").append(Build.VERSION.RELEASE);
            sb.append("; zh-cn; ").append(Build.MODEL).append(" Build/");
            sb.append(Build.DISPLAY).append(";");
            int screenWidth = 0;
            int screenHeight = 0;
            
            WindowManager manager =
                    (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null)
            {
                DisplayMetrics dm = new DisplayMetrics();
                Display display = manager.getDefaultDisplay();
                if (display != null)
                {
                    manager.getDefaultDisplay().getMetrics(dm);
                    screenWidth = dm.widthPixels;
                    screenHeight = dm.heightPixels;
                }
            }
            sb.append(screenWidth).append('*').append(screenHeight);
            sb.append(')');
            USER_AGENT = sb.toString();
        }
        return USER_AGENT;
    }
    
    /**
     * Returns null on any failure, including an exception while configuring the request. Redirects
     * are not followed automatically, so 3xx responses reach handleResponseCode, which counts
     * them.
     */
    public HttpURLConnection initConnection()
    {
        HttpURLConnection urlConn = null;
        try
        {
            urlConn = new QubeHttpUrlConnectionForDownload(mTask.getUrl()).openRequestConnect(mContext);
            if (urlConn == null)
            {
                TwsLog.w(TAG, "openRequestConnect is failed");
                return null;
            }

            urlConn.setRequestMethod(getMethodName());
            urlConn.setConnectTimeout(CONNECT_TIMEOUT);
            urlConn.setReadTimeout(READ_TIMEOUT);
            urlConn.setInstanceFollowRedirects(false);
            urlConn.setRequestProperty("Accept", ACCEPT);
            urlConn.setRequestProperty("User-Agent", getUserAgent());
            // 网络传输的数据采用编码规则identity，不需要gzip
            urlConn.setRequestProperty("Accept-Encoding", "identity");
            // Multi-thread tasks always send a Range header unless the fallback below applies;
            // single-thread tasks send one only when resuming past offset 0.
            if (mTask.isMultiThread())
            {
                String rangeStr = null;
                // After three retries with an unknown end, the request is sent with no Range
                // header and writing restarts at offset 0, so the whole body is fetched again.
                if (mSection.mEndPos == QRomDownloadTask.UNKNOWN_END && mRetryTimes >= 3)
                {
                    TwsLog.w(TAG, "request not set range");
                    mSection.mCurrentPos = 0;
                }
                else
                {
                    // A known end gives a closed range, with the end byte inclusive.
                    if (mSection.mEndPos != QRomDownloadTask.UNKNOWN_END &&
                            mSection.mCurrentPos < mSection.mEndPos)
                    {
                        if (BaseApnInfo.getApnType() == BaseApnInfo.APN_TYPE_WAP)
                        {
                            // For example, current 0 and end 5000000 give "bytes=0-1048575", while
                            // current 4500000 gives an end clamped to 5000000.
                            long endPos = (mSection.mCurrentPos + WAP_REQUEST_SIZE - 1);
                            if (endPos > mSection.mEndPos)
                                endPos = mSection.mEndPos;
                            rangeStr = new StringBuilder("bytes=")
                                    .append(mSection.mCurrentPos)
                                    .append("-").append(endPos).toString();
                        }
                        else
                        {
                            rangeStr = new StringBuilder("bytes=")
                                    .append(mSection.mCurrentPos)
                                    .append("-").append(mSection.mEndPos).toString();
                        }
                    }
                    else
                    {
                        // Reached when the end is unknown, or when the current position is at or
                        // past a known end. For example, current 100 gives "bytes=100-".
                        rangeStr = new StringBuilder("bytes=")
                                .append(mSection.mCurrentPos)
                                .append("-").toString();
                    }
                    urlConn.setRequestProperty("Range", rangeStr);
                    TwsLog.i(TAG, "request range is: " + rangeStr);
                }
            }
            else if (mSection.mCurrentPos > 0)
            {
                // A single-thread reconnect asks for the rest, which is written from the saved offset.
                urlConn.setRequestProperty("Range", "bytes=" + mSection.mCurrentPos + "-");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return urlConn;
    }
    
    private String getMethodName()
    {
        if (mRequestMethod == METHOD_HEAD)
            return "HEAD";
        return "GET";
    }
    
    /**
     * Handles redirects from 300 to 307 that carry a Location header, while fewer than 10
     * redirects have been followed, by storing the new URL in the task and looping. A 413 on a GET
     * with an unknown end switches to HEAD. A 416 counts as finished when the position is already
     * past the end. Every other case logs the response and reports failure with the HTTP code,
     * under the WAP or network error code.
     */
    private int handleResponseCode(int rspCode, HttpURLConnection urlConn)
    {
        if (rspCode >= HttpURLConnection.HTTP_MULT_CHOICE &&
                rspCode <= 307)
        {
            if (mRedirectTimes < MAX_REDIRECT_TIMES)
            {
                String locationStr = urlConn.getHeaderField("Location");
                if (locationStr != null)
                {
                    TwsLog.d(TAG, "old url: " + mTask.getUrl());
                    mTask.setUrl(locationStr);
                    TwsLog.d(TAG, "redirect to: " + locationStr);
                    mRedirectTimes += 1;
                    TwsLog.d(TAG, "redirect times: " + mRedirectTimes);
                    return RET_CONTINUE;
                }
            }
        }
        else if (rspCode == HttpURLConnection.HTTP_ENTITY_TOO_LARGE)
        {
            if (mSection.mEndPos == QRomDownloadTask.UNKNOWN_END && mRequestMethod == METHOD_GET)
            {
                mRequestMethod = METHOD_HEAD;
                return RET_CONTINUE;
            }
        }
        else if (rspCode == 416)
        {
            // The end is inclusive, so a position of mEndPos + 1 means every byte of the section
            // has been written.
            if (mSection.mEndPos > 0 &&
                    mSection.mCurrentPos > mSection.mEndPos)
            {
                mIsFinished = true;
                mTask.checkFinished();
                return RET_RETURN;
            }
        }
        printLog(urlConn);
        mIsFailed = true;
        if (BaseApnInfo.getApnType() == BaseApnInfo.APN_TYPE_WAP)
            mTask.checkFailed(QRomDownloadData.ERROR_CODE_WAP, rspCode);
        else
            mTask.checkFailed(QRomDownloadData.ERROR_CODE_NETWORK, rspCode);
        return RET_RETURN;
    }
    
    /**
     * A ConnectException fails at once if the host resolves to the loopback address, or if no
     * network is connected. Otherwise it is retried with the unknown error code. Socket errors and
     * timeouts set the codes that are reported only once retries run out. Other IOExceptions fail
     * at once when SD-card free space is under BUFFER_SIZE.
     */
    private int handleException(Exception e, HttpURLConnection urlConn)
    {
        int errCode = QRomDownloadData.ERROR_CODE_UNKNOWN;
        int rspCode = QRomDownloadData.RESPONSE_CODE_NORMAL;
        if (e instanceof ConnectException)
        {
            if (is127Exception())
            {
                mIsFailed = true;
                mTask.checkFailed(QRomDownloadData.ERROR_CODE_127, rspCode);
                return RET_RETURN;
            }
            if (!BaseHelper.isNetWorkConnected(mContext))
            {
                mIsFailed = true;
                mTask.checkFailed(QRomDownloadData.ERROR_CODE_NETWORK, rspCode);
                return RET_RETURN;
            }            
        }
        else if (e instanceof java.net.SocketException)
        {
            errCode = QRomDownloadData.ERROR_CODE_NETWORK;
            rspCode = QRomDownloadData.RESPONSE_CODE_SOCKET_ERROR;
        }
        else if (e instanceof java.net.SocketTimeoutException)
        {
            errCode = QRomDownloadData.ERROR_CODE_NETWORK;
            rspCode = QRomDownloadData.RESPONSE_CODE_SOCKET_TIMEOUT;
        }
        else if (e instanceof IOException)
        {
            if (BaseHelper.getSdcardFreeSpace() < BUFFER_SIZE)
            {
                mIsFailed = true;
                mTask.checkFailed(QRomDownloadData.ERROR_CODE_SDCARD_NO_SPACE, rspCode);
                return RET_RETURN;
            }
        }
        printLog(urlConn);
        // mRetryTimes counts retries already made, so a failure is reported on the sixth
        // exception, after five retries.
        if (mRetryTimes >= MAX_RETRY_TIMES)
        {
            mIsFailed = true;
            mTask.checkFailed(errCode, rspCode);
            return RET_RETURN;
        }
        
        try
        {
            // Waits 5 seconds before retrying; an interrupt just ends the wait early.
            Thread.sleep(5000L);
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }
        
        // A cancel or task failure during the wait returns RET_RETURN without counting a retry.
        if (!mIsTemporaryCanceled && !mTask.isCancelled() && !mTask.isFailed())
        {
	        mRetryTimes += 1;
	        TwsLog.i(TAG, "retry times: " + mRetryTimes);
	        return RET_CONTINUE;
        }
        return RET_RETURN;
        
    }
    
    /**
     * The loop checks the cancel and state flags before every read. The position advances only
     * when writeDataFromNet reports success. For example, with current 0 and end 99, a read of
     * 8192 bytes is cut to 100, which moves current to 100 and marks the section finished. A
     * stream that ends early just returns, and run loops to request the rest.
     */
    private void downloadHasContentLength(InputStream inputStream) throws Exception
    {
        byte[] buf = new byte[BUFFER_SIZE];
        int len = 0;
        while (!mIsTemporaryCanceled && !mTask.isCancelled() && !mTask.isFailed() && !mIsFailed && !mIsFinished && (len = inputStream.read(buf)) > 0)
        {
            
            int remainLen = (int) (mSection.mEndPos + 1 - mSection.mCurrentPos);
            if (len > remainLen)
            {
                len = remainLen;
            }
            if (mTask.writeDataFromNet(mSection.mCurrentPos, buf, len))
            {
                mSection.mCurrentPos += len;
            }
            if (mSection.mEndPos + 1 - mSection.mCurrentPos > 0)
            {
                mTask.updateProgress();
            }
            else
            {
                mIsFinished = true;
                mTask.checkFinished();
            }
        }
    }
    
    /**
     * Reads to end of stream with no size limit. Afterwards the final position becomes both the
     * downloaded size and the total size of the task data.
     */
    private void downloadNoContentLength(InputStream inputStream) throws Exception
    {
        byte[] buf = new byte[BUFFER_SIZE];
        int len = 0;
        while ((len = inputStream.read(buf)) > 0)
        {
            mTask.writeDataFromNet(mSection.mCurrentPos, buf, len);
            mSection.mCurrentPos += len;
        }
        
        // set the real file length and finished download.
        mTask.getDownloadData().setDownloadedSize(mSection.mCurrentPos);
        mTask.getDownloadData().setTotalSize(mSection.mCurrentPos);
        mIsFinished = true;
        mTask.checkFinished();
    }
    
    /**
     * Returns false when the host cannot be resolved, so lookup errors fall back to the ordinary
     * connect-failure handling.
     */
    private boolean is127Exception()
    {
        try
        {
            String hostName = mTask.getDownloadData().getHostName();
            String hostIp = InetAddress.getByName(hostName).getHostAddress();
            if ("127.0.0.1".equals(hostIp))
                return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    

    /**
     * Logs the resolved host address and every response header. Errors from either step are
     * swallowed, so logging cannot change how a failure is handled.
     */
    private void printLog(HttpURLConnection urlConn)
    {
        try
        {
            String hostName = mTask.getDownloadData().getHostName();
            String hostIp = InetAddress.getByName(hostName).getHostAddress();
            TwsLog.d(TAG, "host name: " + hostName + ", host ip: " + hostIp);
        }
        catch (Exception e)
        {
            
        }
        
        try
        {
            TwsLog.i(TAG, "------ server response start ------");
            Set<?> keys = urlConn.getHeaderFields().keySet();
            Iterator<?> itor = keys.iterator();
            while (itor.hasNext())
            {
                String key = (String) itor.next();
                String value = urlConn.getHeaderField(key);
                TwsLog.i(TAG, key + ": " + value);
            }
            TwsLog.i(TAG, "------ server response end ------");
        }
        catch (Exception e)
        {
            
        }
    }
}
