package com.tencent.tws.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The bound API a client app calls to register for TWS API authorisation (AIDL style, written by
 * hand). asyncRegApp sends the request on; the answer comes later as command 2101.
 */
public interface ITwsAuthService extends IInterface {
    TwsAuthApiResult asyncRegApp(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements ITwsAuthService {
        private static final String DESCRIPTOR = "com.tencent.tws.api.ITwsAuthService";
        static final int TRANSACTION_asyncRegApp = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITwsAuthService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITwsAuthService) {
                return (ITwsAuthService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_asyncRegApp) {
                data.enforceInterface(DESCRIPTOR);
                TwsAuthApiResult result = asyncRegApp(data.readString());
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITwsAuthService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public TwsAuthApiResult asyncRegApp(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_asyncRegApp, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? TwsAuthApiResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
