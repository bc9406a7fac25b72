/*
 * Bound service that exposes ITwsAuthService to other apps. asyncRegApp builds a caller token from
 * the given package name and the Binder calling uid, then sends a registration request to
 * LocalDevice. It returns before any reply, handing back the message id.
 */
package com.tencent.tws.phoneside.business;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.tws.api.ITwsAuthService;
import com.tencent.tws.api.TwsAuthApiResult;
import com.tencent.tws.framework.common.LocalDevice;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TokenHelper;
import com.tencent.tws.proto.TwsAuthRegAppReq;
import com.tencent.tws.proto.TwsCallerToken;

/**
 * 提供手表授权注册功能的service
 */
public class TwsAuthService extends Service {

    private static final String TAG = TwsAuthService.class.getName();

    @Override
    public IBinder onBind(Intent intent) {
        return m_oBinder;
    }

    private final ITwsAuthService.Stub m_oBinder = new ITwsAuthService.Stub() {
        @Override
        public TwsAuthApiResult asyncRegApp(String packageName) throws RemoteException {
            // getCallingUid is read inside the Binder call, so it is the uid of the remote caller,
            // not of this service.
            TwsCallerToken oToken = TokenHelper.getToken(packageName, getCallingUid());
            if (null == oToken) {
                Log.e(TAG, "regApp, cant get caller info, fail");
                // If no token can be built, it returns status 1 with id -1 and sends nothing.
                return new TwsAuthApiResult(1, -1L);
            }

            TwsAuthRegAppReq oReq = new TwsAuthRegAppReq(oToken);
            final long lMsgId = MsgSender.getInstance().sendCmd(LocalDevice.getInstance(), 2100, oReq, null);
            // The status is 0 together with whatever id sendCmd returned.
            return new TwsAuthApiResult(0, lMsgId);
        }
    };

}
