// Stand-in for the WUP SDK (qrom.component.wup.apiv2.WupException): a failed request.
package qrom.component.wup.apiv2;

/**
 * Carries an error code; getErrorMsg returns the message.
 */
public class WupException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int mErrorCode;

    public WupException(int errorCode, String errorMsg) {
        super(errorMsg);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return getMessage();
    }
}
