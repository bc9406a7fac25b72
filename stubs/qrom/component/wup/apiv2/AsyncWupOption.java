// Stand-in for the WUP SDK (qrom.component.wup.apiv2.AsyncWupOption): a WupOption plus the thread
// the callbacks run on.
package qrom.component.wup.apiv2;

import android.os.Looper;

public class AsyncWupOption extends WupOption {
    private final Looper mCallbackLooper;

    public AsyncWupOption(WupType wupType) {
        this(wupType, null);
    }

    /** callbackLooper: the callbacks are posted to it; null runs them on the request's worker thread. */
    public AsyncWupOption(WupType wupType, Looper callbackLooper) {
        super(wupType);
        mCallbackLooper = callbackLooper;
    }

    public AsyncWupOption(WupOption option, Looper callbackLooper) {
        super(option);
        mCallbackLooper = callbackLooper;
    }

    public Looper getCallbackLooper() {
        return mCallbackLooper;
    }
}
