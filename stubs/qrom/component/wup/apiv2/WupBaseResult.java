// Stand-in for the WUP SDK (qrom.component.wup.apiv2.WupBaseResult): base of the results handed to
// async callbacks; error code 0 means the request went through.
package qrom.component.wup.apiv2;

public class WupBaseResult {
    private long mRequestId;
    private int mErrorCode;
    private String mErrorMsg;

    public WupBaseResult() {
    }

    public WupBaseResult(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(long requestId) {
        mRequestId = requestId;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
