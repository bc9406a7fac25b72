/*
 * Fetches an image of the watch from a server and stores it in a local folder. Construction starts
 * a worker thread, registers this singleton as DeviceWupManager's device-info listener, and fixes
 * the vendor, product and model id that form both the server query and the image file name.
 * asyncPullDeviceInfoFromServer queues a request on the worker; when the reply arrives,
 * onDeviceInfoReceived queues a download of its face icon URL and passes the URL to the optional
 * listener. getDeviceImg returns the expected local path whether or not the download has finished.
 */
package com.tencent.tws.phoneside.business;

import TRom.DeviceInfo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.tws.devicemanager.CommonDefine;
import com.tencent.tws.framework.common.WatchDeviceInfo;
import com.tencent.tws.phoneside.device.wup.DeviceInfoResponseListener;
import com.tencent.tws.phoneside.device.wup.DeviceInfoWupDataFactory;
import com.tencent.tws.phoneside.device.wup.DeviceWupManager;
import com.tencent.tws.phoneside.framework.WatchDeviceInfoHelper;
import com.tencent.tws.phoneside.utils.BitmapUtils;

import qrom.component.log.QRomLog;

public class CustomServiceBiz implements DeviceInfoResponseListener {

    private final String TAG = "CustomServiceBiz";

    /**
     * Guards lazy creation in getInstance; instance is volatile so the double-checked lock
     * publishes a fully built object.
     */
    private static Object  lockObject = new Object ();
    private static volatile CustomServiceBiz instance;

    /**
     * Start as empty strings; handlePullDeviceInfoFromServer skips the server request while vendor
     * or product is empty.
     */
    private String strVendorName = "";
    private String strProductName = "";
    private int iModelId = 0;

    /**
     * Folder plus "deviceImg_" plus vendor, product and model id run together;
     * handleDownloadDeviceImg writes the download under the same name.
     */
    private String mDeviceImgPath;
    private WatchDeviceInfo mWatchDeviceInfo;

    private Handler mWorkHandler;
    private HandlerThread mHandlerThread;

    /**
     * Holds one listener, replaced by each setCustomServiceListener call; while it is null, no one
     * is told the image URL.
     */
    private CustomServiceListener mCustomServiceListener;
    public interface CustomServiceListener {
        void onDeviceImgUrlGet(String deviceImgUrl);
    }

    /**
     * The first call runs the constructor, so that caller starts the worker thread and registers
     * with DeviceWupManager.
     */
    public static CustomServiceBiz getInstance(){

        if (instance == null){

            synchronized (lockObject){

                if (instance == null){
                    instance = new CustomServiceBiz();
                }
            }
        }

        return instance;
    }

    public void setCustomServiceListener(CustomServiceListener customServiceListener){
        mCustomServiceListener = customServiceListener;
    }

    public String getDeviceImg(){
        return mDeviceImgPath;
    }

    private CustomServiceBiz (){

        // The worker handler exists before registering as listener, because a reply to
        // onDeviceInfoReceived posts to mWorkHandler.
        initWorkHanlder();

        DeviceWupManager.getInstance().setDeviceInfoResponseListener(this);

        // The returned info is dereferenced directly below, so it must be non-null when the
        // singleton is first created.
        mWatchDeviceInfo = WatchDeviceInfoHelper.getInstance().getLastConnectedWatchDeviceInfo();
        printWatchDeviceInfo(mWatchDeviceInfo);

        strVendorName = TextUtils.isEmpty(mWatchDeviceInfo.m_strVendorName)? "" : mWatchDeviceInfo.m_strVendorName;
        strProductName = TextUtils.isEmpty(mWatchDeviceInfo.m_strProductName)? "" : mWatchDeviceInfo.m_strProductName;
        iModelId = mWatchDeviceInfo.m_nModelId;
        // Fixed device identity overrides the values read from the watch
        strVendorName = "TGoer";
        strProductName = "taishan_0001";
        iModelId = 1;

        // Example: with the fixed values the name is "deviceImg_" followed by vendor, product and
        // 1 run together, appended to CommonDefine.DEVICE_IMG_FOLDER with no separator added here.
        mDeviceImgPath = CommonDefine.DEVICE_IMG_FOLDER + "deviceImg_" + strVendorName + strProductName + iModelId;
    }

    /**
     * Only posts a message; the request runs on the worker thread, and its reply comes back
     * through onDeviceInfoReceived.
     */
    public void asyncPullDeviceInfoFromServer(){
        mWorkHandler.sendEmptyMessage(MSG_ASYNC_PULL_DEVICE_INFO_FROM_SERVER);
    }

    private void initWorkHanlder(){

        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();

        // Both message kinds run in order on one thread, so a pull and a download never overlap.
        // Returning false lets the Handler's own handleMessage run as well, which does nothing
        // since Handler is not subclassed.
        mWorkHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ASYNC_GET_DEVICE_IMG:{
                        
                        handleDownloadDeviceImg(msg);
                        
                        break;
                    }
                    case MSG_ASYNC_PULL_DEVICE_INFO_FROM_SERVER:{
                        handlePullDeviceInfoFromServer();
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void handlePullDeviceInfoFromServer(){

        if (!TextUtils.isEmpty(strVendorName) &&!(TextUtils.isEmpty(strProductName))){

            // A negative id means the request could not be issued; nothing retries it, so another
            // asyncPullDeviceInfoFromServer call is needed.
            int id = DeviceInfoWupDataFactory.getInstance().requestDeviceInfo(strVendorName, strProductName, iModelId);
            if (id < 0) {
                QRomLog.v(TAG, "requestDeviceInfo fail, network maybe is not valid!");
            }

        }else{
            QRomLog.v(TAG, "strVendorName or strProductName is empty, do not to request device img from server!");
        }
    }

    private void handleDownloadDeviceImg(Message msg){

        // msg.obj holds the URL that asyncDownLoadImage put there.
        String deviceImgUrl = (String)msg.obj;

        QRomLog.d(TAG, "handleDownLoadDeviceImg, deviceImgUrl = " + deviceImgUrl + ", local path = " + mDeviceImgPath);

        // Rebuilds the same file name used in mDeviceImgPath from the current fields.
        BitmapUtils.saveImgFileFromUrl(deviceImgUrl, CommonDefine.DEVICE_IMG_FOLDER, "deviceImg_" + strVendorName + strProductName + iModelId);
    }

    @Override
    public void onDeviceInfoReceived(DeviceInfo device) {

        if (device == null){
            QRomLog.e(TAG, "deviceInfoReceived, device info is null");
            return;
        }

        handleDeviceFaceIcon(device);
    }

    private void handleDeviceFaceIcon(DeviceInfo device){

        String sFaceIConUrl = device.sFaceIConUrl;

        if (TextUtils.isEmpty(sFaceIConUrl)){
            QRomLog.e(TAG, "handleDeviceFaceIcon, sFaceIConUrl is empty");
            return;
        }

        // The download is only queued before the listener is called, so the listener receives the
        // remote URL while the local file may not exist yet.
        asyncDownLoadImage(sFaceIConUrl);

        QRomLog.d(TAG, "handleDeviceFaceIcon, sFaceIConUrl = " + sFaceIConUrl);

        if (mCustomServiceListener != null){
            mCustomServiceListener.onDeviceImgUrlGet(sFaceIConUrl);
        }
    }

    private static final int MSG_ASYNC_GET_DEVICE_IMG = 1;
    private static final int MSG_ASYNC_PULL_DEVICE_INFO_FROM_SERVER = 4;
    private void asyncDownLoadImage(String sFaceIConUrl){

        Message msg = Message.obtain(mWorkHandler, MSG_ASYNC_GET_DEVICE_IMG, sFaceIConUrl);

        msg.sendToTarget();
    }

    /**
     * Null fields print a placeholder, but the passed object itself must be non-null.
     */
    private void printWatchDeviceInfo(WatchDeviceInfo watchDeviceInfo){

        StringBuilder watchDeviceInfoStringBuilder = new StringBuilder();

        watchDeviceInfoStringBuilder.append(" qua = ").append( watchDeviceInfo.m_strQua != null ? watchDeviceInfo.m_strQua : "not geted," )
                .append(", AndroidOsVer = ").append(watchDeviceInfo.m_strAndroidOsVer != null ? watchDeviceInfo.m_strAndroidOsVer : "not geted,")
                .append(", DevId = ").append(watchDeviceInfo.m_strDevId != null ? watchDeviceInfo.m_strDevId : "not geted,")
                .append(", TosVer = ").append(watchDeviceInfo.m_strTosVer != null ? watchDeviceInfo.m_strTosVer : "not geted")
                .append(", BuildNo = ").append(watchDeviceInfo.m_strBuildNo != null ? watchDeviceInfo.m_strBuildNo : "not geted")
                .append(", LC = ").append(watchDeviceInfo.m_strLC != null ? watchDeviceInfo.m_strLC : "not geted")
                .append(", LCID = ").append(watchDeviceInfo.m_strLCID != null ? watchDeviceInfo.m_strLCID : "not geted")
                .append(", VendorName = ").append(watchDeviceInfo.m_strVendorName != null ? watchDeviceInfo.m_strVendorName : "not geted")
                .append(", ProductName = ").append(watchDeviceInfo.m_strProductName != null ? watchDeviceInfo.m_strProductName : "not geted")
                .append(", CHID = ").append(watchDeviceInfo.m_strCHID != null ? watchDeviceInfo.m_strCHID : "not geted")
                .append(", Sn = ").append(watchDeviceInfo.m_strSn != null ? watchDeviceInfo.m_strSn : "not geted")
                .append(", WatchModel = ").append(watchDeviceInfo.m_strWatchModel != null ? watchDeviceInfo.m_strWatchModel : "not geted")
                .append(", TosBuildType = ").append(watchDeviceInfo.m_strTosBuildType != null ? watchDeviceInfo.m_strTosBuildType : "not geted")
                .append(", m_nModelId = ").append(watchDeviceInfo.m_nModelId);

        QRomLog.i(TAG, "printWatchDeviceInfo : " + watchDeviceInfoStringBuilder.toString());
    }
}
