// Stand-in for the sign-in SDK's basic user info of a signed-in account.
package oicq.wlogin_sdk.sharemem;

import java.io.Serializable;

public class WloginSimpleInfo implements Serializable {
	public long _uin;
	public byte[] _nick = new byte[0];
	public byte[] _img_url = new byte[0];
}
