package com.tencent.tws.phoneside.notification.management.data.whitelist.remote;

import TRom.DeviceBaseInfo;
import TRom.GetWhiteListReq;
import TRom.GetWhiteListRsp;
import TRom.NotificationManagerLogicStubAndroid;
import TRom.PkgInfo;
import TRom.RomBaseInfo;

import com.tencent.tws.phoneside.device.wup.DeviceInfoWupDataFactory;
import com.tencent.tws.phoneside.utils.BranchUtil;

import java.util.List;

import qrom.component.log.QRomLog;
import qrom.component.wup.apiv2.AsyncWupOption;
import qrom.component.wup.apiv2.RomBaseInfoBuilder;
import qrom.component.wup.apiv2.WupException;
import qrom.component.wup.apiv2.WupHandle;
import qrom.component.wup.apiv2.WupOption;
import qrom.component.wup.base.RunEnvType;

/**
 * 限制类App白名单列表的控制数据WUP。
 * 远程管理器。
 *
 */
public class NotificationWupManager {
    private static final String TAG = "NotificationWupManager";

    /** 运营后台服务名 */
    private static final String SERVANT_NAME = "watchMarketLogic";

    /**
     * Read once when the class loads, so the environment chosen in the constructor stays fixed for
     * the life of the process.
     */
    private static final boolean RUN_TEST_ENV = BranchUtil.isDev();

    private NotificationManagerLogicStubAndroid mWatchMarketLogicStubAndroid;

    // 使用普通的WUP请求类型WUP_NORMAL_REQUEST
    private AsyncWupOption mAsyncWupOption;

    static {
        QRomLog.v(TAG, "RUN_TEST_ENV = " + RUN_TEST_ENV);
    }

    /** 使用静态内部类的形式创建 */
    private static class SingletonHolder{
        /**
         * The holder class loads on the first getInstance call, and class initialisation
         * guarantees a single instance without explicit locking.
         */
        private static NotificationWupManager INSTANCE = new NotificationWupManager();
    }

    /** 获取NotificationWupManager的实例*/
    public static NotificationWupManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /** 创建NotificationWupManager对象 */
    private NotificationWupManager(){
        mWatchMarketLogicStubAndroid = new NotificationManagerLogicStubAndroid(SERVANT_NAME);
        mAsyncWupOption = new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST, null);
        // Dev builds go to Gamma, all others to IDC.
        mAsyncWupOption.setRequestEnvType(RUN_TEST_ENV ? RunEnvType.Gamma : RunEnvType.IDC);
    }

    /**
     * Returns at once; results arrive later in IGetWhiteListCallbackImpl. If the call throws
     * WupException, only the trace is printed and no callback runs, so nothing is stored and
     * nothing retries.
     */
    public void getWhiteList(){
        GetWhiteListReq reqData = buildGetWhiteListReq();

        long requestId = 0;
        try {
            WupHandle wupHandle = mWatchMarketLogicStubAndroid.asyncGetWhiteList(reqData, new IGetWhiteListCallbackImpl(), mAsyncWupOption);
            requestId = wupHandle.getRequestId();
            QRomLog.v(TAG, "getWatchList requestId = " + requestId + ", RUN_TEST_ENV = " + RUN_TEST_ENV);
        } catch (WupException e) {
            e.printStackTrace();
        }
    }

    private GetWhiteListReq buildGetWhiteListReq(){
        GetWhiteListReq reqData = new GetWhiteListReq();

        // 设置请求数据
        DeviceBaseInfo stBaseInfo = getDeviceBaseInfo();
        // stBaseInfo is null when either phone or watch info is missing, and it is passed to the
        // request as is.
        reqData.setStBaseInfo(stBaseInfo);

        return reqData;
    }

    /**
     * 通过sdk获取当前手机和手表的设备信息。
     * @return
     */
    public static DeviceBaseInfo getDeviceBaseInfo(){
        RomBaseInfo stPhoneBaseInfo = new RomBaseInfoBuilder().build();
        RomBaseInfo stWatchBaseInfo = DeviceInfoWupDataFactory.getInstance().getWatchRomBaseInfo();

        // Both halves are required. If either is missing, the method returns null instead of a
        // partial DeviceBaseInfo.
        if(stPhoneBaseInfo == null) {
            QRomLog.d(TAG, "getDeviceBaseInfo stPhoneBaseInfo is NULL");
            return null;
        }

        if(stWatchBaseInfo == null) {
            QRomLog.d(TAG, "getDeviceBaseInfo stWatchBaseInfo is NULL");
            return null;
        }

        DeviceBaseInfo stBaseInfo = new DeviceBaseInfo(stPhoneBaseInfo, stWatchBaseInfo);
        QRomLog.d(TAG, "phone: " + stPhoneBaseInfo.getSQUA());
        QRomLog.i(TAG, "watch: " + stWatchBaseInfo.getSQUA());
        return stBaseInfo;
    }

    /**
     * 获取数据回调。
     */
    private class IGetWhiteListCallbackImpl implements NotificationManagerLogicStubAndroid.IGetWhiteListCallback{
        @Override
        public void onGetWhiteListCallback(NotificationManagerLogicStubAndroid.GetWhiteListResult result) {
            // SDK处理后用户层逻辑返回码 0代表处理成功 非0代表用户层逻辑出错，需要根据逻辑去自行查询
            int ret = result.getRet();
            long requestId = result.getRequestId();
            int errorCode = result.getErrorCode();
            // 具体错误异常 用于代码定位 为空代表无错误
            String errorMsg = result.getErrorMsg();
            QRomLog.v(TAG, "onGetWhiteListCallback ret = " + ret + ", requestId = " + requestId + ", errorCode = " + errorCode + ", errorMsg = " + errorMsg);
            // Both the transport error code and the service result must be 0. Any other response
            // leaves the stored values untouched.
            if (errorCode == 0 && ret == 0) {
                // 响应数据
                GetWhiteListRsp rsp = result.getStRsp();

                List<PkgInfo> list = rsp.getVList();
                // Only true is ever written and no key is cleared, so a package stays enabled once
                // any successful response has listed it, even if later responses drop it.
                for(PkgInfo pkgInfo : list){
                    String packageName = pkgInfo.getSPackageName();
                    // 远程返回的包名全部写入白名单。
                    NotificationRemoteWhiteListPreferences.setValue(packageName, true);
                }
            }
        }
    }



}
