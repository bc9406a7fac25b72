/*
 * Binder interface for a watch app's WeChat requests: registering for incoming messages, asking
 * for the current account, icon sync status, sending text or voice, fetching head icons and
 * marking messages read. Stub.onTransact checks the interface token and reads the caller string
 * that starts every call. It then reads the call's extra arguments, dispatches to the
 * implementation and writes the returned WeChatApiResult behind a presence marker. Transaction
 * codes run consecutively from FIRST_CALL_TRANSACTION in declaration order, and the proxy side
 * must use the same numbering and argument order.
 */
package com.tencent.tws.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The bound WeChat API a watch app calls (AIDL style, written by hand). Each call sends the request
 * on and answers at once with a WeChatApiResult; the request's own answer comes later as a command.
 */
public interface IWeChatApiService extends IInterface {
    WeChatApiResult registRecvMsg(String caller) throws RemoteException;

    WeChatApiResult unRegistRecvMsg(String caller) throws RemoteException;

    WeChatApiResult asyncGetCurrentAccount(String caller) throws RemoteException;

    WeChatApiResult sendNotificationIconSyncStatus(String caller, String iconKey, int flag) throws RemoteException;

    WeChatApiResult sendTextMsg(String caller, WeChatTextMsg msg) throws RemoteException;

    WeChatApiResult sendVoiceMsg(String caller, WeChatVoiceMsg msg) throws RemoteException;

    WeChatApiResult asyncGetHeadIcon(String caller, WeChatHeadIconReq req) throws RemoteException;

    WeChatApiResult asyncMsgSetReaded(String caller, WeChatMsgSetReaded req) throws RemoteException;

    abstract class Stub extends Binder implements IWeChatApiService {
        private static final String DESCRIPTOR = "com.tencent.tws.api.IWeChatApiService";
        /**
         * Codes are consecutive, and onTransact relies on the range from registRecvMsg to
         * asyncMsgSetReaded to tell its own calls from others. A new method therefore needs a code
         * at the end, and the range check must be updated.
         */
        static final int TRANSACTION_registRecvMsg = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unRegistRecvMsg = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_asyncGetCurrentAccount = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendNotificationIconSyncStatus = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_sendTextMsg = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_sendVoiceMsg = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_asyncGetHeadIcon = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_asyncMsgSetReaded = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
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
            // Codes outside the eight known ones go to Binder's default handling before the
            // interface token is checked.
            if (code < TRANSACTION_registRecvMsg || code > TRANSACTION_asyncMsgSetReaded) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Every call's first argument is the caller string, so it is read once here, before
            // the per-call arguments.
            String caller = data.readString();
            WeChatApiResult result;
            switch (code) {
                case TRANSACTION_registRecvMsg:
                    result = registRecvMsg(caller);
                    break;
                case TRANSACTION_unRegistRecvMsg:
                    result = unRegistRecvMsg(caller);
                    break;
                case TRANSACTION_asyncGetCurrentAccount:
                    result = asyncGetCurrentAccount(caller);
                    break;
                case TRANSACTION_sendNotificationIconSyncStatus:
                    // Arguments are read in the order the proxy wrote them: the icon key, then the
                    // flag.
                    result = sendNotificationIconSyncStatus(caller, data.readString(), data.readInt());
                    break;
                case TRANSACTION_sendTextMsg:
                    // A leading int marks whether a parcelable follows; 0 passes null to the
                    // implementation, and any other value reads the object through its CREATOR.
                    result = sendTextMsg(caller, data.readInt() != 0 ? WeChatTextMsg.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_sendVoiceMsg:
                    result = sendVoiceMsg(caller, data.readInt() != 0 ? WeChatVoiceMsg.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_asyncGetHeadIcon:
                    result = asyncGetHeadIcon(caller,
                            data.readInt() != 0 ? WeChatHeadIconReq.CREATOR.createFromParcel(data) : null);
                    break;
                // Only asyncMsgSetReaded can reach the default, because the range check above
                // already excluded every other code.
                default:
                    result = asyncMsgSetReaded(caller,
                            data.readInt() != 0 ? WeChatMsgSetReaded.CREATOR.createFromParcel(data) : null);
                    break;
            }
            reply.writeNoException();
            writeParcelable(reply, result);
            return true;
        }

        /**
         * Writes 1 then the object, or 0 for null, which is the same marker the argument reads
         * above expect.
         */
        private static void writeParcelable(Parcel p, Parcelable o) {
            if (o != null) {
                p.writeInt(1);
                o.writeToParcel(p, 0);
            } else {
                p.writeInt(0);
            }
        }
    }
}
