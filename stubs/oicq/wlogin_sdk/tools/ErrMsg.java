// Stand-in for the sign-in SDK's error message handed to WtloginListener callbacks.
package oicq.wlogin_sdk.tools;

public class ErrMsg {
	private final String mMessage;

	public ErrMsg(String message) {
		mMessage = message == null ? "" : message;
	}

	public String getMessage() {
		return mMessage;
	}
}
