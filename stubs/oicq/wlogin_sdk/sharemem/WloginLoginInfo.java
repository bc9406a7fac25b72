// Stand-in for the sign-in SDK's entry in the list of signed-in accounts.
package oicq.wlogin_sdk.sharemem;

public class WloginLoginInfo {
	public String mAccount;
	public long mUin;

	public WloginLoginInfo(String account, long uin) {
		mAccount = account;
		mUin = uin;
	}
}
