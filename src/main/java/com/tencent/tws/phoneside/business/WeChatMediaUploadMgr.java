/*
 * Uploads media files, here voice recordings, to the WeChat public platform and reports each
 * result through a callback supplied by the caller. asyncUploadVoiceFile wraps a file path in a
 * request, queues it and posts a message to a dedicated HandlerThread. The worker takes one
 * request per message and runs the whole upload synchronously. Each request fetches an access
 * token when none is cached, streams the file as a multipart POST, and turns the reply into a
 * media id or an error code. All requests share the cached token, and a token the server rejects
 * causes one refetch and retry before failure is reported.
 */
package com.tencent.tws.phoneside.business;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.util.FileUtils;
import com.tencent.tws.util.HttpUtil;
import com.tencent.tws.util.SeqGenerator;
import com.tencent.tws.util.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import qrom.component.log.QRomLog;

/**
 * Singleton whose Handler.Callback runs on its own worker thread, so both UploadCallBack methods
 * are invoked on that thread, not on the thread that queued the request.
 */
public class WeChatMediaUploadMgr implements Handler.Callback {
    private static final String TAG = "WECHAT.PHONE_DM.WeChatMediaUploadMgr";
    //define value of  Get access token
    private final int GET_ATOKEN_SUC = 0;
    /**
     * Result codes of updateAccessToken; uploadImpl treats any value other than the two failure
     * codes as success and goes on to upload.
     */
    private final int GET_ATOKEN_FAIL_WITH_NETWORK = 1;
    private final int GET_ATOKEN_FAIL_WITH_SECURITYREASON = 2;
    
    //the AToken request url
    private final String ATOKEN_URL = 
            "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=" 
            + WeChatAppInfo.getAppID(GlobalObj.g_appContext) 
            + "&secret=" 
            + WeChatAppInfo.getAppSecret(GlobalObj.g_appContext);
    //the timeout value for connect to url
    private final int CONNECT_TIMEOUT = 10000;
    /**
     * Both timeouts are passed to HttpUtil.createUrlCon for every connection this class opens, the
     * token request and the upload alike.
     */
    private final int READ_TIMEOUT = 20000;
    
    //the worker thread name
    private static final String WORKER_THREAD = "WeChatMediaUploadMgr_WorkerThread";
    /**
     * volatile is required by the double-checked locking in getInstance, so another thread can't
     * see a reference to a half-built instance.
     */
    private static volatile WeChatMediaUploadMgr g_instance = null;
    private static Object g_oLockOfInstance = new Object();
    
    //The callback class of Media upload result
    public interface UploadCallBack {
        /**
         * The GET_UPLOAD_ATOKEN codes come from the token fetch; the ATOKEN_EXPIRE, INVALID and
         * UNKNOW codes reach the caller only after the single retry with a fresh token has failed
         * as well.
         */
        enum UPLOAD_ERR_CODE {
            SUC,
            FAIL_WITH_GET_UPLOAD_ATOKEN_NETWORK,
            FAIL_WITH_GET_UPLOAD_ATOKEN_SECURITYREASON,
            FAIL_WITH_UPLOAD_FILE_ERROR,
            FAIL_WITH_UPLOAD_URL_ERROR,
            FAIL_WITH_UPLOAD_NETWORK_ERROR,
            FAIL_WITH_UPLOAD_NOTJSONRESP_ERROR,
            FAIL_WITH_UPLOAD_ATOKEN_EXPIRE,
            FAIL_WITH_UPLOAD_ATOKEN_INVALID,
            FAIL_WITH_UPLOAD_ATOKEN_UNKNOW,
            FAIL_WITH_UPLOAD_OTHER_ERROR,
        }
        
        /**
         * For each request that reaches the worker, exactly one of these two methods is called,
         * because every path through uploadImpl ends in a notify call or in the retry that ends in
         * one.
         */
        public abstract void onUploadSuc(long lReqId, String strMediaFilePath, String strMediaId);
        public abstract void onUploadFail(long lReqId, String strMediaFilePath, UPLOAD_ERR_CODE oErrCode);
    }
    
    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from building two workers.
     */
    public static WeChatMediaUploadMgr getInstance() {
        if (WeChatMediaUploadMgr.g_instance == null) {
            synchronized (WeChatMediaUploadMgr.g_oLockOfInstance) {
                if (WeChatMediaUploadMgr.g_instance == null) {
                    WeChatMediaUploadMgr.g_instance = new WeChatMediaUploadMgr();
                }
            }
        }
        return WeChatMediaUploadMgr.g_instance;
    }
    
    
    
    /**
     * @param strVoiceFile: The voice file which is uploaed 
     * @param oUploadCallBack: The result of upload will callback
     * @return: the req id of upload req, if value is equal to '-1', add the req to the queue is fail
     */
    public long asyncUploadVoiceFile(String strVoiceFile, 
            UploadCallBack oUploadCallBack) {
        // The id is generated before queuing so the caller can match it against the lReqId passed
        // to the later callback.
        long lReqId = SeqGenerator.getInstance().genSeq();
        
        VoiceUploadReq oReq = new VoiceUploadReq(lReqId, strVoiceFile, oUploadCallBack);
        // -1 is returned only when putting the request into the queue threw; an upload that later
        // fails still returns a valid id and reports through the callback.
        if (postReq(oReq)) {
            return lReqId;
        }
        
        return -1;
    }
        
        
    @Override
    public boolean handleMessage(Message msg) {
        // Each EVENT_ADD_UPLOADREQ message takes exactly one queued request. Returning false lets
        // the Handler's own handleMessage run as well, which does nothing for a plain Handler.
        switch(msg.what) {
            case EVENT_ADD_UPLOADREQ:
                handleUploadReqAdd();
            default:
                break;
        }
        
        return false;
    }
    
    /**
     * Construct
     */
    private WeChatMediaUploadMgr() {
        // getLooper blocks until the started thread has prepared its Looper, so the Handler below
        // is always bound to a live looper.
        m_oWorkerThread = new HandlerThread(WORKER_THREAD);
        m_oWorkerThread.start();
        m_oHandler = new Handler(m_oWorkerThread.getLooper(), this);
        m_oReqQue = new LinkedBlockingQueue<UploadReq>();
    }
    
    /**
     * Handle the upolad req
     */
    private void handleUploadReqAdd() {
        // poll does not wait, so a message that finds the queue empty only logs; this happens when
        // postReq sent a message after its put failed.
        UploadReq oReq = m_oReqQue.poll();
        if (oReq == null) {
            QRomLog.i(TAG, "cant get UploadReq, some thing may be wrong");
            return;
        }
        
        // The upload runs to completion here, token fetch and retry included, so requests are
        // handled one at a time in the order they were queued.
        oReq.doWork();
    }
    
    /**
     * Requests a new access token and caches it on success.
     * @return GET_ATOKEN_SUC, GET_ATOKEN_FAIL_WITH_NETWORK or GET_ATOKEN_FAIL_WITH_SECURITYREASON
     */
    private int updateAccessToken() {
        // The token request is a GET whose query string carries the app id and secret read when
        // the singleton was constructed.
        HttpURLConnection oCon = HttpUtil.createUrlCon(ATOKEN_URL, "GET", CONNECT_TIMEOUT, READ_TIMEOUT, 3);
        if (oCon == null) {
            QRomLog.e(TAG, "UpdateAccessToken fail, because cant create connection");
            return GET_ATOKEN_FAIL_WITH_NETWORK;
        }
        
        try {
            oCon.connect();
        } catch (IOException ex) {
            QRomLog.e(TAG, "UpdateAccessToken fail, con connect exception", ex);
            return GET_ATOKEN_FAIL_WITH_NETWORK;
        }
        
        
        // 1024 is only the starting capacity; readFromCon fills the buffer with the whole response
        // body.
        ByteArrayBuffer oRespBuf = new ByteArrayBuffer(1024);
        if (!HttpUtil.readFromCon(oCon, oRespBuf)) {
            QRomLog.e(TAG, "UpdateAccessToken fail, read from con fail");
            return GET_ATOKEN_FAIL_WITH_NETWORK;
        }
        
        //Parse Json Resp
        String strJson = new String(oRespBuf.buffer(), 0, oRespBuf.length());
        // The shared cache is replaced only after a successful parse, so a failed refresh leaves
        // the previous token, or null, in place.
        ATokenInfo oTokenInfo = new ATokenInfo();
        if (oTokenInfo.parseFromJson(strJson)) {
            m_oMediaUploadTokenInfo = oTokenInfo;
            return GET_ATOKEN_SUC;
        }
        
        //Is Err Rsp ?
        WeChatOpenPlatformErrRsp oErrRsp = WeChatOpenPlatformErrRsp.parseFrom(strJson);
        if (oErrRsp != null) {
            QRomLog.e(TAG, "UpdateAccessToken fail, err msg is " + oErrRsp.errMsg());
            return GET_ATOKEN_FAIL_WITH_SECURITYREASON;
        }
        
        //Other err
        QRomLog.e(TAG, "UpdateAccessToken fail, rsp not compatible with AToken info or ErrRsp");
        return GET_ATOKEN_FAIL_WITH_SECURITYREASON;
                
    }
    
    private boolean postReq(UploadReq oReq) {
        boolean bRet = true;
        try {
            // LinkedBlockingQueue with no capacity never waits for space here; put throws if the
            // thread is interrupted or the request is null.
            m_oReqQue.put(oReq);
        } catch (Exception ex) {
            QRomLog.e(TAG, "PostReq fail with exception " + ex.toString());
            bRet = false;
        }
        
        // The message is sent whether or not the put succeeded, so the number of messages can
        // exceed the number of queued requests.
        m_oHandler.sendEmptyMessage(EVENT_ADD_UPLOADREQ);
        return bRet;
    }
    
    private HandlerThread       m_oWorkerThread;
    
    private final int EVENT_ADD_UPLOADREQ = 1;
    private Handler             m_oHandler;
    private BlockingQueue<UploadReq> m_oReqQue;
    /**
     * Written only by updateAccessToken and read by uploadImpl, both on the worker thread, so
     * requests share the token without locking.
     */
    private ATokenInfo           m_oMediaUploadTokenInfo = null;
    
    //The access token info
    private class ATokenInfo {
        private String m_strToken;
                
        /**
         * Succeeds only when the top level is a JSON object holding an access_token field; a reply
         * whose top level is an array or plain value throws ClassCastException, which is caught
         * and returns false.
         */
        public boolean parseFromJson(String strJson) {
            if (strJson == null) {
                QRomLog.e(TAG, "GetATokenFromJsonRsp fail with strJson is null");
                return false;
            }
            
            JSONObject oJsonObject = null;
            try {
    
                JSONTokener oParser = new JSONTokener(strJson);
                oJsonObject = (JSONObject) oParser.nextValue();
            } catch (JSONException | ClassCastException ex) {
                QRomLog.e(TAG, "parse resp to json fail");
                return false;
            }

            try {
                m_strToken = oJsonObject.getString("access_token");
            } catch (JSONException ex) {
                QRomLog.e(TAG, "The json not compatible with the media upload token struct");
                return false;
            }

            return true;  
        }
        
        public String Token() {
            return m_strToken;
        }
    }
    
    /**
     *The upload req 
     */
    private abstract class UploadReq {
        private long                    m_lReqId;
        private String                  m_strMediaFilePath;
        private UploadCallBack          m_oCallBack;
        /**
         * Result codes of uploadMediaFileToServer, which uploadImpl maps to UPLOAD_ERR_CODE
         * values; the three ATOKEN codes are the only ones that lead to a retry.
         */
        private final int UPLOAD_FILE_SUC = 0;
        private final int UPLOAD_FILE_FAIL_WITH_ERR_URL = 10;
        private final int UPLOAD_FILE_FAIL_WITH_NETWORK = 11;
        private final int UPLOAD_FILE_FAIL_WITH_FILE_ERR = 13;
        private final int UPLOAD_FILE_FAIL_WITH_NOTJSONRESP = 14;
        private final int UPLOAD_FILE_FAIL_WITH_OTHER = 15;
        private final int UPLOAD_FILE_FAIL_WITH_ATOKEN_INVALID  = 16;
        private final int UPLOAD_FILE_FAIL_WITH_ATOKEN_EXPIRE = 17;
        private final int UPLOAD_FILE_FAIL_WITH_ATOKEN_UNKNOW = 18;
        
        /**
         * reqType names the multipart form field and getUploadServerUrl builds the upload URL from
         * the current token; these are the only per-media differences between subclasses.
         */
        protected abstract String reqType();
        protected abstract String getUploadServerUrl(String strAToken);
        
        public UploadReq(long lReqId, String strMediaFilePath, UploadCallBack oCallBack) {
            m_lReqId = lReqId;
            m_strMediaFilePath = strMediaFilePath;
            m_oCallBack = oCallBack;
        }
        
        /**
         * A token is fetched up front only when none is cached yet; otherwise the cached one is
         * tried first and refetched only if the server rejects it.
         */
        public void doWork() {
            boolean bNeedUpdateAToken = false;
            if (m_oMediaUploadTokenInfo == null) bNeedUpdateAToken = true;
            uploadImpl(bNeedUpdateAToken, true);
        }
        
        /**
         * Example: with a cached token, doWork calls uploadImpl(false, true); if the server
         * replies that the token expired, handleUploadWhenATokenInvalid calls uploadImpl(true,
         * false), which fetches a new token and uploads again; a second rejection reports
         * FAIL_WITH_UPLOAD_ATOKEN_EXPIRE.
         */
        private void uploadImpl(boolean bNeedUpdatAToken, boolean bCanRetryWhenATokenInvalid) {
            QRomLog.d(TAG + ".uploadImpl()",
                "bNeedUpdatAToken:" + bNeedUpdatAToken + "|bCanRetryWhenATokenInvalid:" + bCanRetryWhenATokenInvalid);
            int nRet = GET_ATOKEN_SUC;
            if (bNeedUpdatAToken) {
                nRet = updateAccessToken();
            }
            switch(nRet) {
                case GET_ATOKEN_FAIL_WITH_NETWORK:
                    notifyFailToCallBack(UploadCallBack.UPLOAD_ERR_CODE.FAIL_WITH_GET_UPLOAD_ATOKEN_NETWORK);
                    return;
                    
                case GET_ATOKEN_FAIL_WITH_SECURITYREASON:
                    notifyFailToCallBack(UploadCallBack.UPLOAD_ERR_CODE.FAIL_WITH_GET_UPLOAD_ATOKEN_SECURITYREASON);
                    return;
                    
                default:
                    StringBuffer oMediaIdBuf = new StringBuffer();
                    // Reads the shared cache rather than a local copy, so it uses the token that
                    // updateAccessToken may just have stored.
                    nRet = uploadMediaFileToServer(m_oMediaUploadTokenInfo, m_strMediaFilePath, oMediaIdBuf);
                    
                    switch (nRet) {
                        case UPLOAD_FILE_SUC:
                            notifySucToCallBack(oMediaIdBuf.toString());
                            return;
                        
                        case UPLOAD_FILE_FAIL_WITH_ATOKEN_EXPIRE:
                            handleUploadWhenATokenInvalid(bCanRetryWhenATokenInvalid,
                                UploadCallBack.UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_ATOKEN_EXPIRE);
                            return;
                            
                        case UPLOAD_FILE_FAIL_WITH_ATOKEN_INVALID:
                            handleUploadWhenATokenInvalid(bCanRetryWhenATokenInvalid,
                                UploadCallBack.UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_ATOKEN_INVALID);
                            return;
                            
                        case UPLOAD_FILE_FAIL_WITH_ATOKEN_UNKNOW:
                            handleUploadWhenATokenInvalid(bCanRetryWhenATokenInvalid,
                                UploadCallBack.UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_ATOKEN_UNKNOW);
                            return;
                            
                        case UPLOAD_FILE_FAIL_WITH_ERR_URL:
                            notifyFailToCallBack(UploadCallBack.UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_URL_ERROR);
                            return;
                            
                        case UPLOAD_FILE_FAIL_WITH_NETWORK:
                            notifyFailToCallBack(UploadCallBack.UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_NETWORK_ERROR);
                            return;
                            
                        case UPLOAD_FILE_FAIL_WITH_NOTJSONRESP:
                            notifyFailToCallBack(UploadCallBack.UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_NOTJSONRESP_ERROR);
                            return;
                            
                        case UPLOAD_FILE_FAIL_WITH_FILE_ERR:
                            notifyFailToCallBack(UploadCallBack.UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_FILE_ERROR);
                            return;
                            
                        default:
                            notifyFailToCallBack(UploadCallBack.UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_OTHER_ERROR);
                            return;
                    }
            }
        }
        
        /**
         * The retry flag passed to the recursive call is false, which bounds the recursion to one
         * extra attempt per request.
         */
        private void handleUploadWhenATokenInvalid(boolean bCanRetryWhenATokenInvalid,
            UploadCallBack.UPLOAD_ERR_CODE errorCode) {
            QRomLog.d(TAG + ".handleUploadWhenATokenInvalid()",
                "bCanRetryWhenATokenInvalid:" + bCanRetryWhenATokenInvalid);
            
            if (bCanRetryWhenATokenInvalid) {
                uploadImpl(true, false);
            } else {
                // The error code that was passed in is reported when present, and
                // FAIL_WITH_UPLOAD_OTHER_ERROR otherwise.
                notifyFailToCallBack(errorCode != null ? errorCode :
                    UploadCallBack.UPLOAD_ERR_CODE.FAIL_WITH_UPLOAD_OTHER_ERROR);
            }
        }
        
        private void notifyFailToCallBack(UploadCallBack.UPLOAD_ERR_CODE oErrCode) {
            m_oCallBack.onUploadFail(m_lReqId, m_strMediaFilePath, oErrCode);
        }
        
        private void notifySucToCallBack(String strMediaId) {
            m_oCallBack.onUploadSuc(m_lReqId, m_strMediaFilePath, strMediaId);
        }
        
        private InputStream getInputStreamFromMediaFile(File oFile) {
            // Rejects a null, missing or non-regular file, such as a directory, before any stream
            // is opened, so uploadMediaFileToServer returns FILE_ERR without touching the network.
            if ((oFile == null) || !oFile.exists() || !oFile.isFile()) {
                QRomLog.e(TAG, "getInputStreamFromMediaFile, fail because file err with path " +
                    (oFile == null ? "oFile is null" : oFile.getAbsolutePath()));
                return null;
            }
            InputStream oFileIn = FileUtils.getInputStream(oFile);
            if (null == oFileIn) {
                QRomLog.e(TAG, "getInputStreamFromMediaFile, fail with cant get inputstream of file");
                return null;
            }
            
            return  oFileIn;
        }
        
        /**
         * Opens the file first, then the connection, writes the multipart body, and parses the
         * reply. The media id is appended to oMediaIdBuf only on success, and the file stream is
         * closed on every path that opened it.
         */
        private int uploadMediaFileToServer(ATokenInfo oTokenInfo, String strFilePath, StringBuffer oMediaIdBuf) {
            File oFile = new File(strFilePath);
            InputStream oFileIn =  getInputStreamFromMediaFile(oFile);
            if (null == oFileIn) {
                QRomLog.e(TAG, "uploadMediaFileToServer, fail with cant get inputstream of file");
                return UPLOAD_FILE_FAIL_WITH_FILE_ERR;
            }
            
            String strUrl = getUploadServerUrl(oTokenInfo.Token());
            HttpURLConnection oCon = 
                    HttpUtil.createUrlCon(strUrl, "POST", CONNECT_TIMEOUT, READ_TIMEOUT, 3);
            if (oCon == null) {
                QRomLog.e(TAG, "uploadMediaFileToServer, fail because can create con with url");
                StreamUtil.closeInputStream(oFileIn);
                return UPLOAD_FILE_FAIL_WITH_ERR_URL;
            }
    
            // The boundary in Content-type has to match the one written between the parts below,
            // or the server cannot split the body.
            oCon.setRequestProperty("Connection", "keep-alive");
            oCon.setRequestProperty("Charsert", "UTF-8");
            oCon.setRequestProperty("Content-type", "multipart/form-data;boundary=" + BOUNDARYSTR);
            
            
            //Prepare Req data
            StringBuffer oSBuffer = new StringBuffer();
            // The part header carries the form field from reqType, the file name and its byte
            // length taken from File.length.
            oSBuffer.append("--" + BOUNDARYSTR + "\r\n");
            oSBuffer.append("Content-Disposition:form-data;name=\"" + reqType() + "\";filename=\"" + oFile.getName() + 
                "\";filelength=\"" + oFile.length() + "\"\r\n");
            // The blank line after the header ends it; the raw file bytes follow directly.
            oSBuffer.append("Content-type:application/octet-stream; \r\n\r\n");
    
            // Get output stream of connection
            OutputStream outStream = HttpUtil.getOutStream(oCon);
            if (null == outStream) {
                QRomLog.e(TAG, "uploadMediaFileToServer, fail with cant get outputstream");
                StreamUtil.closeInputStream(oFileIn);
                return UPLOAD_FILE_FAIL_WITH_NETWORK;
            }
            
            // Write head to output stream
            if (!HttpUtil.writeOnOutStream(outStream, oSBuffer.toString().getBytes())) {
                QRomLog.e(TAG, "uploadMediaFileToServer, fail with cant write");
                StreamUtil.closeInputStream(oFileIn);
                StreamUtil.closeOutputStream(outStream);
                return UPLOAD_FILE_FAIL_WITH_NETWORK;
            }
            
            // Write body to output stream
            byte[] buffer = new byte[1024];
            int nLen = 0;
            try {
                // A failed write is reported as a network error, while an IOException from reading
                // the file is reported as a file error.
                while ((nLen = oFileIn.read(buffer)) != -1) {
                    if (!HttpUtil.writeOnOutStream(outStream, buffer, 0, nLen)) {
                        QRomLog.e(TAG, "uploadMediaFileToServer, fail with write on con");
                        StreamUtil.closeInputStream(oFileIn);
                        StreamUtil.closeOutputStream(outStream);
                        return UPLOAD_FILE_FAIL_WITH_NETWORK;
                    }
                }
            } catch (IOException ex) {
                QRomLog.e(TAG, "uploadMediaFileToServer, fail with read file");
                StreamUtil.closeInputStream(oFileIn);
                StreamUtil.closeOutputStream(outStream);
                return UPLOAD_FILE_FAIL_WITH_FILE_ERR;
            }
            // Close file stream
            StreamUtil.closeInputStream(oFileIn);
    
            // Write end to output stream
            oSBuffer.setLength(0);
            // The CRLF ends the file part, and the boundary followed by -- marks the end of the
            // whole multipart body.
            oSBuffer.append("\r\n");
            oSBuffer.append("--" + BOUNDARYSTR + "--\r\n");
            if (!HttpUtil.writeOnOutStream(outStream, oSBuffer.toString().getBytes()) ) {
                QRomLog.e(TAG, "uploadMediaFileToServer, fail with write on con");
                StreamUtil.closeOutputStream(outStream);
                return UPLOAD_FILE_FAIL_WITH_NETWORK;
            }
    
            try {
                // The body has to be flushed and closed before the response is read, so the server
                // receives the complete request first.
                outStream.flush();
                outStream.close();
            } catch (IOException ex) {
                QRomLog.e(TAG, "uploadMediaFileToServer, fail with output stream flush");
                StreamUtil.closeOutputStream(outStream);
                return UPLOAD_FILE_FAIL_WITH_NETWORK;
            }
    
            ByteArrayBuffer oRespBuf = new ByteArrayBuffer(1024);
            if (false == HttpUtil.readFromCon(oCon, oRespBuf)) {
                QRomLog.e(TAG, "uploadMediaFileToServer, fail with read resp from con");
                StreamUtil.closeOutputStream(outStream);
                return UPLOAD_FILE_FAIL_WITH_NETWORK;
            }
            
            String strResp = new String(oRespBuf.buffer(), 0, oRespBuf.length());
            // A reply that is not a JSON object gives NOTJSONRESP without checking for a media id
            // or an error code.
            JSONObject oJsonObject =  getJsonObjectFromResp(strResp);
            if (null == oJsonObject) {
                QRomLog.e(TAG, "uploadMediaFileToServer, fail with no json rsp");
                StreamUtil.closeOutputStream(outStream);
                return UPLOAD_FILE_FAIL_WITH_NOTJSONRESP;
            }
            
            // The presence of media_id alone decides success; any other reply is checked as a
            // platform error below.
            String strMediaId =  getMediaIdFromJson(oJsonObject);
            if (strMediaId != null) {
                oMediaIdBuf.append(strMediaId);
                StreamUtil.closeOutputStream(outStream);
                return UPLOAD_FILE_SUC;
            }
            
            // The three token error codes each map to their own result so uploadImpl can refetch
            // the token; any other error code, or a reply that is not an error response, gives
            // UPLOAD_FILE_FAIL_WITH_OTHER.
            WeChatOpenPlatformErrRsp oErr = WeChatOpenPlatformErrRsp.parseFrom(strResp);
            if (oErr == null) {
                QRomLog.e(TAG, "uploadMediaFileToServer, fail with other reason");
                StreamUtil.closeOutputStream(outStream);
                return UPLOAD_FILE_FAIL_WITH_OTHER;
            }
            
            if (oErr.errCode() == WeChatOpenPlatformErrRsp.ERR_CODE_EXPIRE_ACCESSTOKEN) {
                QRomLog.e(TAG+"uploadMediaFileToServer", "-fail with atoken expire");
                QRomLog.e(TAG + ".uploadMediaFileToServer()",
                    "strUrl:" + strUrl.replaceAll("access_token=[^&]*", "access_token=***"));
                StreamUtil.closeOutputStream(outStream);
                
                return UPLOAD_FILE_FAIL_WITH_ATOKEN_EXPIRE;
            }
            if (oErr.errCode() == WeChatOpenPlatformErrRsp.ERR_CODE_INVALID_ACCESSTOKEN) {
                QRomLog.e(TAG+"uploadMediaFileToServer", "-fail with atoken invalid");
                QRomLog.e(TAG + ".uploadMediaFileToServer()",
                    "strUrl:" + strUrl.replaceAll("access_token=[^&]*", "access_token=***"));
                StreamUtil.closeOutputStream(outStream);
                
                return UPLOAD_FILE_FAIL_WITH_ATOKEN_INVALID;
            }
            if (oErr.errCode() == WeChatOpenPlatformErrRsp.ERR_CODE_UNKNOW_ACCESSTOKEN) {
                QRomLog.e(TAG+"uploadMediaFileToServer", "-fail with atoken unknow");
                QRomLog.e(TAG + ".uploadMediaFileToServer()",
                    "strUrl:" + strUrl.replaceAll("access_token=[^&]*", "access_token=***"));
                StreamUtil.closeOutputStream(outStream);
                
                return UPLOAD_FILE_FAIL_WITH_ATOKEN_UNKNOW;
            }

            StreamUtil.closeOutputStream(outStream);
            QRomLog.e(TAG, "uploadMediaFileToServer, fail with platform err, err code is " + oErr.errCode());
            return UPLOAD_FILE_FAIL_WITH_OTHER;
        }
        
        /**
         * The reply must be a JSON object at the top level; an array or plain value causes a
         * ClassCastException, which is caught and turned into null.
         */
        private JSONObject getJsonObjectFromResp(String strResp) {
            
            JSONTokener oJsonParser = new JSONTokener(strResp);;
            JSONObject oJson = null;
            try {
                oJson = (JSONObject) oJsonParser.nextValue();
            } catch (JSONException | ClassCastException ex) {
                QRomLog.e(TAG, "GetMediaIdFromResp, fail with rsp is not json");
                return null;
            }
    
            return oJson;
        }
       
        /**
         * Returns null when media_id is absent, which tells uploadMediaFileToServer to parse the
         * reply as a platform error.
         */
        private String    getMediaIdFromJson(JSONObject oJson) {
            String strMediaId = null;
            try {
                strMediaId = oJson.getString("media_id");
            } catch (JSONException ex) {
                QRomLog.i(TAG, "GetMediaIdFromJson, resp contains err, no media_id");
                return null;
            }
            
            return strMediaId;
        }
        
        /**
         * Written in the Content-type header and between the parts of the body; it only needs to
         * stay out of the uploaded file's bytes.
         */
        private static final String BOUNDARYSTR = "-----------------------TWS-c2f9499c-9aba-4893-a162-0fcb5bbf6882";
    }
    
    /**
     *The class of voice upload req 
     */
    private class VoiceUploadReq  extends UploadReq {
        /**
         * Voice-specific request: it gives the field name "voice" and the voice upload URL, and
         * leaves all of the upload logic to UploadReq.
         */
        public VoiceUploadReq(long lReqId, String strMediaFilePath, UploadCallBack oCallBack) {
            super(lReqId, strMediaFilePath, oCallBack);
        }
        
        @Override
        protected String reqType() {
            return "voice";
        }
        
        @Override 
        protected String getUploadServerUrl(String strAccessToken){
            if (strAccessToken != null) {
                QRomLog.d(TAG + ".getUploadServerUrl()",
                    "strAccessToken:***");
            }
                
            String strUrl = 
                String.format("https://file.api.weixin.qq.com/cgi-bin/media/upload?access_token=%s&type=voice", strAccessToken);
            
            return strUrl;
        }
    }
}
