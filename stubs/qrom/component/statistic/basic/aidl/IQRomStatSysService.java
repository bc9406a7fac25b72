// Stand-in for the analytics SDK's AIDL interface IQRomStatSysService (the ROM stat service), written by hand in AIDL's shape.
package qrom.component.statistic.basic.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the stat service. asInterface returns the local Stub when the binder lives
 * in this process, and a Proxy otherwise. The Proxy writes the descriptor token, then an optional
 * int, then an optional Bundle. The Stub's onTransact reads them back in that order and calls the
 * method. It then writes no-exception, followed by a byte array for getDatas, a string for
 * getQIMEI and getTmsVersion, and an int for every other call.
 */
public interface IQRomStatSysService extends IInterface {
    int destroyStat(Bundle extraData) throws RemoteException;
    String getQIMEI() throws RemoteException;
    String getTmsVersion() throws RemoteException;
    int reportAllStatDatas() throws RemoteException;
    int initBeacon() throws RemoteException;
    int triggerStatisticUserData(Bundle data) throws RemoteException;
    int synStatisticData2Rom(int dataStatType, Bundle bundle) throws RemoteException;
    int saveStatCacheImmediatyly() throws RemoteException;
    byte[] getDatas(int reqType) throws RemoteException;
    int deleteRomInvalidData(Bundle extraValues) throws RemoteException;
    int triggerDataByType(int dataStatType, Bundle reqData) throws RemoteException;

    abstract class Stub extends Binder implements IQRomStatSysService {
        private static final String DESCRIPTOR = "qrom.component.statistic.basic.aidl.IQRomStatSysService";
        static final int DESTROY_STAT = FIRST_CALL_TRANSACTION, GET_QIMEI = DESTROY_STAT + 1,
                GET_TMS_VERSION = DESTROY_STAT + 2, REPORT_ALL = DESTROY_STAT + 3, INIT_BEACON = DESTROY_STAT + 4,
                TRIGGER_USER_DATA = DESTROY_STAT + 5, SYN_DATA = DESTROY_STAT + 6, SAVE_CACHE = DESTROY_STAT + 7,
                GET_DATAS = DESTROY_STAT + 8, DELETE_INVALID = DESTROY_STAT + 9, TRIGGER_BY_TYPE = DESTROY_STAT + 10;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQRomStatSysService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IQRomStatSysService) return (IQRomStatSysService) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < DESTROY_STAT || code > TRIGGER_BY_TYPE) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            ClassLoader cl = getClass().getClassLoader();
            Object result;
            switch (code) {
                case DESTROY_STAT: result = destroyStat(data.readBundle(cl)); break;
                case GET_QIMEI: result = getQIMEI(); break;
                case GET_TMS_VERSION: result = getTmsVersion(); break;
                case REPORT_ALL: result = reportAllStatDatas(); break;
                case INIT_BEACON: result = initBeacon(); break;
                case TRIGGER_USER_DATA: result = triggerStatisticUserData(data.readBundle(cl)); break;
                case SYN_DATA: { int type = data.readInt(); result = synStatisticData2Rom(type, data.readBundle(cl)); break; }
                case SAVE_CACHE: result = saveStatCacheImmediatyly(); break;
                case GET_DATAS: result = getDatas(data.readInt()); break;
                case DELETE_INVALID: result = deleteRomInvalidData(data.readBundle(cl)); break;
                default: { int type = data.readInt(); result = triggerDataByType(type, data.readBundle(cl)); break; }
            }
            reply.writeNoException();
            if (code == GET_DATAS) reply.writeByteArray((byte[]) result);
            else if (code == GET_QIMEI || code == GET_TMS_VERSION) reply.writeString((String) result);
            else reply.writeInt((Integer) result);
            return true;
        }

        /** The client side for a binder in another process: each call is a transact. */
        private static class Proxy implements IQRomStatSysService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends one call (an int and/or a Bundle argument, either may be absent) and returns the reply to read. */
            private Parcel call(int code, Integer i, Bundle b, boolean hasBundle, Parcel reply) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (i != null) data.writeInt(i);
                    // Bundles travel by writeBundle and readBundle with no leading null flag.
                    // AIDL-generated code writes an int marker before each parcelable, so this
                    // wire format does not match a generated peer.
                    if (hasBundle) data.writeBundle(b);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            private int callInt(int code, Integer i, Bundle b, boolean hasBundle) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(code, i, b, hasBundle, reply).readInt();
                } finally {
                    reply.recycle();
                }
            }

            private String callString(int code) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(code, null, null, false, reply).readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override public int destroyStat(Bundle b) throws RemoteException { return callInt(DESTROY_STAT, null, b, true); }
            @Override public String getQIMEI() throws RemoteException { return callString(GET_QIMEI); }
            @Override public String getTmsVersion() throws RemoteException { return callString(GET_TMS_VERSION); }
            @Override public int reportAllStatDatas() throws RemoteException { return callInt(REPORT_ALL, null, null, false); }
            @Override public int initBeacon() throws RemoteException { return callInt(INIT_BEACON, null, null, false); }
            @Override public int triggerStatisticUserData(Bundle b) throws RemoteException { return callInt(TRIGGER_USER_DATA, null, b, true); }
            @Override public int synStatisticData2Rom(int t, Bundle b) throws RemoteException { return callInt(SYN_DATA, t, b, true); }
            @Override public int saveStatCacheImmediatyly() throws RemoteException { return callInt(SAVE_CACHE, null, null, false); }
            @Override public int deleteRomInvalidData(Bundle b) throws RemoteException { return callInt(DELETE_INVALID, null, b, true); }
            @Override public int triggerDataByType(int t, Bundle b) throws RemoteException { return callInt(TRIGGER_BY_TYPE, t, b, true); }

            @Override
            public byte[] getDatas(int reqType) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(GET_DATAS, reqType, null, false, reply).createByteArray();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
