/*
 * Binder interface through which a client asks for its package to be registered. Stub unpacks the
 * incoming transaction, calls the implementation's asyncRegApp and writes the result back. A null
 * result goes out as a 0 marker, and a present one as 1 followed by its parcel, which the caller's
 * proxy must read the same way.
 */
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

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_asyncRegApp) {
                // Rejects a parcel whose interface token is not this descriptor, before anything
                // else is read.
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
            // Any other code falls to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
