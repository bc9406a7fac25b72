// Stand-in for the WUP SDK (qrom.component.wup.apiv2.WupHandle): what an async call returns.
package qrom.component.wup.apiv2;

public class WupHandle {
    private final AsyncWupMethod mMethod;

    public WupHandle(AsyncWupMethod method) {
        mMethod = method;
    }

    public long getRequestId() {
        return mMethod.getRequestId();
    }
}
