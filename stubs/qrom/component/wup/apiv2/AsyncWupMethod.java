// Stand-in for the WUP SDK (qrom.component.wup.apiv2.AsyncWupMethod): one call of a servant's
// function, sent over HTTP to the WUP server of the setting (see WupTransport).
package qrom.component.wup.apiv2;

import android.os.Handler;

import com.qq.jce.wup.UniPacket;

import qrom.component.wup.base.WupTransport;

/**
 * start() packs the request (fillReqUniPacket) and sends it on a worker thread; the reply is
 * unpacked (fillFieldsByUniPacket) and reported through handleFinished, or a failure through
 * handleError, on the worker thread or on the option's callback looper.
 */
public abstract class AsyncWupMethod {
    public static final int ERR_NO_SERVER = -1;
    public static final int ERR_NETWORK = -2;
    public static final int ERR_DECODE = -3;

    protected final AsyncWupOption mWupOption;
    private final String mServantName;
    private final String mFuncName;
    private volatile long mRequestId;

    public AsyncWupMethod(String servantName, String funcName, AsyncWupOption option) {
        mServantName = servantName;
        mFuncName = funcName;
        mWupOption = option;
    }

    public long getRequestId() {
        return mRequestId;
    }

    protected abstract void fillReqUniPacket(UniPacket reqPacket);

    protected abstract void fillFieldsByUniPacket(UniPacket respPacket);

    protected void onFinished() {
    }

    protected void onError(int errorCode, String errorMsg) {
    }

    protected void handleFinished() {
        onFinished();
    }

    protected void handleError(int errorCode, String errorMsg) {
        onError(errorCode, errorMsg);
    }

    /** Throws when no server is set or the request can't be packed; later failures go to handleError. */
    public void start() throws WupException {
        if (WupTransport.serverUrl() == null) {
            throw new WupException(ERR_NO_SERVER, "no WUP server set (" + WupTransport.SETTING + ")");
        }
        final UniPacket req = new UniPacket(mWupOption.isUseUniPacketV3());
        req.setEncodeName("UTF-8");
        req.setServantName(mServantName);
        req.setFuncName(mFuncName);
        final byte[] body;
        try {
            fillReqUniPacket(req);
            mRequestId = WupTransport.nextRequestId();
            req.setRequestId((int) mRequestId);
            body = req.encode();
        } catch (RuntimeException e) {
            throw new WupException(ERR_DECODE, "cannot pack " + mFuncName + ": " + e);
        }
        WupTransport.execute(() -> {
            byte[] data;
            try {
                data = WupTransport.post(body);
            } catch (Exception e) {
                deliver(ERR_NETWORK, String.valueOf(e.getMessage()));
                return;
            }
            try {
                UniPacket rsp = new UniPacket(mWupOption.isUseUniPacketV3());
                rsp.setEncodeName("UTF-8");
                rsp.decode(data);
                fillFieldsByUniPacket(rsp);
            } catch (RuntimeException e) {
                deliver(ERR_DECODE, "bad reply to " + mFuncName + ": " + e);
                return;
            }
            deliver(0, null);
        });
    }

    private void deliver(final int errorCode, final String errorMsg) {
        Runnable r = () -> {
            if (errorCode == 0) {
                handleFinished();
            } else {
                handleError(errorCode, errorMsg);
            }
        };
        if (mWupOption.getCallbackLooper() != null) {
            new Handler(mWupOption.getCallbackLooper()).post(r);
        } else {
            r.run();
        }
    }
}
