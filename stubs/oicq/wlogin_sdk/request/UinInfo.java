// Stand-in for the sign-in SDK's account-name entry: the uin an account name stands for.
package oicq.wlogin_sdk.request;

import java.io.Serializable;

public class UinInfo implements Serializable {
	public long _uin;
	public boolean _has_passwd;

	public UinInfo(long uin, boolean hasPasswd) {
		_uin = uin;
		_has_passwd = hasPasswd;
	}
}
