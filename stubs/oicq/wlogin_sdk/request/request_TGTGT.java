// Stand-in for the sign-in SDK's password sign-in request: only the web-verify flag the name-to-uin
// request sends (0: the client offers no web verification).
package oicq.wlogin_sdk.request;

public class request_TGTGT {
	public static int canWebVerify = 0;
}
